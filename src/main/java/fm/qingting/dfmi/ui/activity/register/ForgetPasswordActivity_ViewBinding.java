/*
 * Connects ForgetPasswordActivity to its inflated layout through Butter Knife. The constructor
 * looks up each view by id and stores it in the matching activity field. It gives the four
 * clickable views debounced listeners that all call onViewClicked, and copies six string resources
 * into the activity. unbind reverses this by nulling the fields and detaching the listeners, and
 * may run only once.
 */
package fm.qingting.dfmi.ui.activity.register;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import fm.qingting.dfmi.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which nulls it; a null value marks the bindings as already cleared.
   */
  private ForgetPasswordActivity target;

  /**
   * Clickable views are kept here so unbind can remove their listeners after the activity fields
   * have been nulled.
   */
  private View llBackView;

  private View tvRegisterSendVcodeView;

  private View tvRegisterBtnView;

  private View ivEyeSwitchView;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, using the description in its
    // message; castView then checks that the view has the field's type.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    llBackView = view;
    // Each listener forwards the clicked view, so onViewClicked tells the four buttons apart by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.etLoginName = Utils.findRequiredViewAsType(source, R.id.et_login_name, "field 'etLoginName'", EditText.class);
    target.etLoginVcode = Utils.findRequiredViewAsType(source, R.id.et_login_vcode, "field 'etLoginVcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_register_send_vcode, "field 'tvRegisterSendVcode' and method 'onViewClicked'");
    target.tvRegisterSendVcode = Utils.castView(view, R.id.tv_register_send_vcode, "field 'tvRegisterSendVcode'", TextView.class);
    tvRegisterSendVcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.etLoginPassWord = Utils.findRequiredViewAsType(source, R.id.et_login_pass_word, "field 'etLoginPassWord'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_register_btn, "field 'tvRegisterBtn' and method 'onViewClicked'");
    target.tvRegisterBtn = Utils.castView(view, R.id.tv_register_btn, "field 'tvRegisterBtn'", TextView.class);
    tvRegisterBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_eye_switch, "field 'iv_eye_switch' and method 'onViewClicked'");
    target.iv_eye_switch = Utils.castView(view, R.id.iv_eye_switch, "field 'iv_eye_switch'", ImageView.class);
    ivEyeSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });

    // Strings are read once at bind time from the layout's resources, so the activity fields hold
    // plain values used for toasts and the countdown label.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.resend = res.getString(R.string.resend);
    target.second = res.getString(R.string.second);
    target.login_email_check = res.getString(R.string.login_email_check);
    target.login_email_check_format = res.getString(R.string.login_email_check_format);
    target.login_name_password_check = res.getString(R.string.login_name_password_check);
    target.login_name_hint_ver = res.getString(R.string.login_name_hint_ver);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // A second unbind reaches this check and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBack = null;
    target.etLoginName = null;
    target.etLoginVcode = null;
    target.tvRegisterSendVcode = null;
    target.etLoginPassWord = null;
    target.tvRegisterBtn = null;
    target.iv_eye_switch = null;

    // Listeners are detached before the references are dropped, so the views no longer call back
    // into the activity.
    llBackView.setOnClickListener(null);
    llBackView = null;
    tvRegisterSendVcodeView.setOnClickListener(null);
    tvRegisterSendVcodeView = null;
    tvRegisterBtnView.setOnClickListener(null);
    tvRegisterBtnView = null;
    ivEyeSwitchView.setOnClickListener(null);
    ivEyeSwitchView = null;
  }
}
