/*
 * Butter Knife binding for the transaction list screen. It stores the back view so unbind can
 * remove its listener, and looks up the refresh layout and recycler view as required views.
 */
package fm.qingting.dfmi.ui.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import fm.qingting.dfmi.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds TransRecordsActivity's back button and list views. unbind() clears them.
 */
public class TransRecordsActivity_ViewBinding implements Unbinder {
    private TransRecordsActivity target;

    private View rlBackView;

    @UiThread
    public TransRecordsActivity_ViewBinding(final TransRecordsActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onViewClicked'");
        target.rlBack = Utils.castView(view, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        rlBackView = view;
        // Back clicks call the no-argument onViewClicked, so the clicked view isn't passed on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source0) {
                target.onViewClicked();
            }
        });
        // The refresh layout must exist in the layout and be a TwinklingRefreshLayout, or binding
        // throws.
        target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", TwinklingRefreshLayout.class);
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TransRecordsActivity target = this.target;
        // A second unbind throws instead of acting on fields already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlBack = null;
        // After this, TransRecordsActivity.finishRefresh sees null and skips closing the
        // indicator.
        target.refresh_layout = null;
        target.recycler_view = null;

        rlBackView.setOnClickListener(null);
        rlBackView = null;
    }
}
