// Stand-in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout) ProgressLayout: the spinner shown while refreshing.
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressLayout extends FrameLayout {

    public ProgressLayout(Context context) {
        super(context);
        addView(new ProgressBar(context));
    }
}
