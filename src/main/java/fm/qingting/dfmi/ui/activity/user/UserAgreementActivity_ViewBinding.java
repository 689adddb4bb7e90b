/*
 * Butter Knife binding for the user agreement screen. The constructor looks up the back layout and
 * the text view, both as required views, and routes back clicks to onViewClicked. unbind clears
 * both fields and the listener.
 */
package fm.qingting.dfmi.ui.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import fm.qingting.dfmi.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserAgreementActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, so it also marks whether the bindings are still
     * live.
     */
    private UserAgreementActivity target;

    private View rlBackView;

    @UiThread
    public UserAgreementActivity_ViewBinding(final UserAgreementActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onViewClicked'");
        target.rlBack = Utils.castView(view, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        rlBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source0) {
                target.onViewClicked();
            }
        });
        target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserAgreementActivity target = this.target;
        // A second unbind throws instead of acting on fields already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlBack = null;
        target.text = null;

        // Removing the listener drops the anonymous class that captures the activity.
        rlBackView.setOnClickListener(null);
        rlBackView = null;
    }
}
