/*
 * Adds nothing to LinearLayoutManager; the constructor passes orientation and reverse layout
 * straight through.
 */
package fm.qingting.dfmi.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class LinearLayoutManagerWrapperManager extends LinearLayoutManager {
    public LinearLayoutManagerWrapperManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
