/*
 * Fills SearchActivity's six view fields by id and class, and routes clicks on the back and search
 * views to onViewClicked through debouncing listeners. unbind reverses both steps. The two
 * clickable views also get their own fields, so their listeners can still be detached after the
 * target's fields are nulled.
 */
package fm.qingting.dfmi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import fm.qingting.dfmi.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;
    private View rlBackView;
    private View tvSearchView;
    @UiThread
    public SearchActivity_ViewBinding( final SearchActivity target,  View source) {
        this.target = target;
        View view;
        // findRequiredView fails when the id is absent, and castView then checks the class. The
        // description names both the field and the click method, for the failure message.
        view = Utils.findRequiredView(source, R.id.rlBack, "field 'rlBack' and method 'onViewClicked'");
        target.rlBack = Utils.castView(view, R.id.rlBack, "field 'rlBack'", RelativeLayout.class);
        rlBackView = view;
        // The debouncing listener ignores quick repeat clicks, so a fast double tap on back or
        // search reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick( View v) {
                target.onViewClicked(v);
            }
        });
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tvSearch, "field 'tvSearch' and method 'onViewClicked'");
        target.tvSearch = Utils.castView(view, R.id.tvSearch, "field 'tvSearch'", TextView.class);
        tvSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick( View v) {
                target.onViewClicked(v);
            }
        });
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
        target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", TwinklingRefreshLayout.class);
        target.ll_noResult_header = Utils.findRequiredViewAsType(source, R.id.ll_noResult_header, "field 'll_noResult_header'", LinearLayout.class);
    }
    @Override
    @CallSuper
    public void unbind() {
        SearchActivity target = this.target;
        // A second unbind throws, since the target is cleared on the line below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rlBack = null;
        target.etSearch = null;
        target.tvSearch = null;
        target.recycler_view = null;
        target.refresh_layout = null;
        target.ll_noResult_header = null;
        // Detaching the listeners drops the views' references to the activity, which each
        // anonymous listener holds through target.
        rlBackView.setOnClickListener(null);
        rlBackView = null;
        tvSearchView.setOnClickListener(null);
        tvSearchView = null;
    }
}
