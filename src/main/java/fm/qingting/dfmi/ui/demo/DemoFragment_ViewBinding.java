/*
 * Connects DemoFragment's two view fields to the inflated view tree and later clears them. The
 * constructor looks up each view by id and casts it to the field's type. unbind nulls its own
 * target reference first, so a second call throws IllegalStateException, and then nulls both
 * fields.
 */
package fm.qingting.dfmi.ui.demo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.widget.irecyclerview.IRecyclerView;

import butterknife.internal.Utils;

public class DemoFragment_ViewBinding implements Unbinder {
    private DemoFragment target;

    @UiThread
    public DemoFragment_ViewBinding(DemoFragment target, View source) {
        this.target = target;
        // The description string names the field in the error thrown when the view is missing or
        // has the wrong type.
        target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", TwinklingRefreshLayout.class);
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", IRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DemoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refresh_layout = null;
        target.recycler_view = null;
    }
}
