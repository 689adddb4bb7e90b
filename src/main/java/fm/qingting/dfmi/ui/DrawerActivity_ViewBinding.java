/*
 * Fills DrawerActivity's three view fields from the inflated layout by id and expected class, and
 * nulls them again in unbind. A lookup fails if a required view is missing or has the wrong class.
 * unbind may run only once; a second call throws IllegalStateException.
 */
package fm.qingting.dfmi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.widget.drawer.DrawerLeftView;

import butterknife.internal.Utils;

public class DrawerActivity_ViewBinding implements Unbinder {
    private DrawerActivity target;
    @UiThread
    public DrawerActivity_ViewBinding(DrawerActivity target, View source) {
        this.target = target;
        target.drawer_layout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer_layout'", DrawerLayout.class);
        target.fl_content = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'fl_content'", FrameLayout.class);
        target.drawer_view = Utils.findRequiredViewAsType(source, R.id.drawer_view, "field 'drawer_view'", DrawerLeftView.class);
    }
    @Override
    @CallSuper
    public void unbind() {
        DrawerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so the null check above catches any repeat call.
        this.target = null;
        target.drawer_layout = null;
        target.fl_content = null;
        target.drawer_view = null;
    }
}
