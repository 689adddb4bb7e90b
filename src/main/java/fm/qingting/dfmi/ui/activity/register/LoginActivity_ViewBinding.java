/*
 * Connects LoginActivity to its layout through Butter Knife. The constructor finds each view by id
 * and stores it in the activity's fields. It attaches debounced click listeners to seven views
 * that all call onViewClicked, and loads three string resources. unbind undoes this once, nulling
 * the fields and detaching every listener; a second call throws.
 */
package fm.qingting.dfmi.ui.activity.register;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import fm.qingting.dfmi.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; its null state marks the bindings as cleared.
   */
  private LoginActivity target;

  /**
   * The clickable views are kept in their own fields so unbind can detach their listeners,
   * including ll_back, which has no activity field.
   */
  private View tvLoginBtnView;

  private View tvLoginForgetPasswordView;

  private View tvLoginGoRegisterView;

  private View tvLoginFacebookView;

  private View tvLoginTwitterView;

  private View ivEyeSwitchView;

  private View llBackView;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The two text fields get no click listener here; the activity attaches its own text watcher
    // to them in initData.
    target.etLoginName = Utils.findRequiredViewAsType(source, R.id.et_login_name, "field 'etLoginName'", EditText.class);
    target.etLoginPassWord = Utils.findRequiredViewAsType(source, R.id.et_login_pass_word, "field 'etLoginPassWord'", EditText.class);
    // findRequiredView throws when the id is missing from the layout, naming the field and method
    // from the description; castView then checks the view type.
    view = Utils.findRequiredView(source, R.id.tv_login_btn, "field 'tvLoginBtn' and method 'onViewClicked'");
    target.tvLoginBtn = Utils.castView(view, R.id.tv_login_btn, "field 'tvLoginBtn'", TextView.class);
    tvLoginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_forget_password, "field 'tvLoginForgetPassword' and method 'onViewClicked'");
    target.tvLoginForgetPassword = Utils.castView(view, R.id.tv_login_forget_password, "field 'tvLoginForgetPassword'", TextView.class);
    tvLoginForgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_go_register, "field 'tvLoginGoRegister' and method 'onViewClicked'");
    target.tvLoginGoRegister = Utils.castView(view, R.id.tv_login_go_register, "field 'tvLoginGoRegister'", TextView.class);
    tvLoginGoRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // Both social buttons are bound as ImageView, matching their field types in LoginActivity, and
    // castView enforces that type.
    view = Utils.findRequiredView(source, R.id.tv_login_facebook, "field 'tvLoginFacebook' and method 'onViewClicked'");
    target.tvLoginFacebook = Utils.castView(view, R.id.tv_login_facebook, "field 'tvLoginFacebook'", ImageView.class);
    tvLoginFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_twitter, "field 'tvLoginTwitter' and method 'onViewClicked'");
    target.tvLoginTwitter = Utils.castView(view, R.id.tv_login_twitter, "field 'tvLoginTwitter'", ImageView.class);
    tvLoginTwitterView = view;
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
    // ll_back is looked up only for its click listener, since LoginActivity declares no field for
    // it; its clicks reach finish through onViewClicked.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onViewClicked'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });

    // The three strings are copied once at bind time and later shown as toasts by the login
    // validation.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.login_email_check = res.getString(R.string.login_email_check);
    target.login_email_check_format = res.getString(R.string.login_email_check_format);
    target.login_name_password_check = res.getString(R.string.login_name_password_check);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etLoginName = null;
    target.etLoginPassWord = null;
    target.tvLoginBtn = null;
    target.tvLoginForgetPassword = null;
    target.tvLoginGoRegister = null;
    target.tvLoginFacebook = null;
    target.tvLoginTwitter = null;
    target.iv_eye_switch = null;

    // Each stored view loses its listener before its reference is dropped, so the views stop
    // calling into the activity.
    tvLoginBtnView.setOnClickListener(null);
    tvLoginBtnView = null;
    tvLoginForgetPasswordView.setOnClickListener(null);
    tvLoginForgetPasswordView = null;
    tvLoginGoRegisterView.setOnClickListener(null);
    tvLoginGoRegisterView = null;
    tvLoginFacebookView.setOnClickListener(null);
    tvLoginFacebookView = null;
    tvLoginTwitterView.setOnClickListener(null);
    tvLoginTwitterView = null;
    ivEyeSwitchView.setOnClickListener(null);
    ivEyeSwitchView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
