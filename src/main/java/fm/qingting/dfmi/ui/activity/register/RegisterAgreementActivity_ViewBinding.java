/*
 * Binds RegisterAgreementActivity's views with Butter Knife. The constructor finds the back view
 * and the text view in source, and a debounced click on the back view calls onViewClicked, which
 * finishes the activity. unbind clears both activity fields and removes the listener.
 */
package fm.qingting.dfmi.ui.activity.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import fm.qingting.dfmi.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterAgreementActivity_ViewBinding implements Unbinder {
  private RegisterAgreementActivity target;

  private View backView;

  @UiThread
  public RegisterAgreementActivity_ViewBinding(final RegisterAgreementActivity target,
      View source) {
    this.target = target;

    View view;
    // The back view is kept in backView as well as rlBack, so unbind can still remove its listener
    // after the activity field is nulled.
    view = Utils.findRequiredView(source, 2131296555, "field 'rlBack' and method 'onViewClicked'");
    target.rlBack = Utils.castView(view, 2131296555, "field 'rlBack'", RelativeLayout.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked();
      }
    });
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    RegisterAgreementActivity target = this.target;
    // A second unbind throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.text = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
