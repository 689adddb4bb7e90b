/*
 * Butter Knife binding for the delete-account screen, created with the activity and its root view;
 * it keeps the target and both clickable views so that unbind can detach them.
 */
package fm.qingting.dfmi.ui.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import fm.qingting.dfmi.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds DeleteAccountActivity's views and forwards both clicks to onViewClicked. unbind() undoes this.
 */
public class DeleteAccountActivity_ViewBinding implements Unbinder {
    private DeleteAccountActivity target;

    private View llBackView;
    private View tvSubmitView;

    @UiThread
    public DeleteAccountActivity_ViewBinding(final DeleteAccountActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout, using the description
        // string to name the field and method in the error.
        view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
        target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
        llBackView = view;
        // The debouncing listener ignores repeat clicks within the same frame. The submit path in
        // onViewClicked adds its own ClickGuard check on top.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source0) {
                target.onViewClicked(source0);
            }
        });
        target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
        target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        tvSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source0) {
                target.onViewClicked(source0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DeleteAccountActivity target = this.target;
        // A second unbind throws here instead of failing later on the already-nulled view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llBack = null;
        target.tvText = null;
        target.tvSubmit = null;

        // Removing the listeners drops the anonymous classes that capture the activity, so the
        // views no longer reach it after unbinding.
        llBackView.setOnClickListener(null);
        llBackView = null;
        tvSubmitView.setOnClickListener(null);
        tvSubmitView = null;
    }
}
