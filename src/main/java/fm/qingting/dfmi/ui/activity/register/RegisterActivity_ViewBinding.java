/*
 * Binds RegisterActivity's views with Butter Knife. The constructor looks up each required view in
 * the source view, stores it in the activity field, attaches a click listener to each clickable
 * view and fills the string fields from resources. Every listener passes the clicked view to
 * target.onViewClicked, which branches on the view id. The clickable views are also kept in this
 * class's fields, so unbind can remove their listeners after the activity fields are cleared.
 */
package fm.qingting.dfmi.ui.activity.register;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private RegisterActivity target;

  /**
   * Each View field here holds a clickable view only so unbind can remove its listener.
   */
  private View sendVcodeView;

  private View switchLanguagePopView;

  private View registerBtnView;

  private View goLoginView;

  private View dialogCancelView;

  private View eyeSwitchView;

  private View registerAgreementView;

  private View selectIconView;

  private View closeView;

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view has a different
    // class, so the layout must keep these ids and types.
    target.etLoginName = Utils.findRequiredViewAsType(source, 2131296361, "field 'etLoginName'", EditText.class);
    target.etLoginVcode = Utils.findRequiredViewAsType(source, 2131296363, "field 'etLoginVcode'", EditText.class);
    // A view that is both a field and a click target is found first, then cast, so the same
    // reference serves the field and the listener; the description names both in any failure
    // message.
    view = Utils.findRequiredView(source, 2131296723, "field 'tvRegisterSendVcode' and method 'onViewClicked'");
    target.tvRegisterSendVcode = Utils.castView(view, 2131296723, "field 'tvRegisterSendVcode'", TextView.class);
    sendVcodeView = view;
    // DebouncingOnClickListener ignores a further click until its re-enable has run on the main
    // thread, then doClick hands the view to the shared handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.etLoginPassWord = Utils.findRequiredViewAsType(source, 2131296362, "field 'etLoginPassWord'", EditText.class);
    target.tvRegisterLanguageText = Utils.findRequiredViewAsType(source, 2131296722, "field 'tvRegisterLanguageText'", TextView.class);
    view = Utils.findRequiredView(source, 2131296502, "field 'llSwitchLanguagePop' and method 'onViewClicked'");
    target.llSwitchLanguagePop = Utils.castView(view, 2131296502, "field 'llSwitchLanguagePop'", LinearLayout.class);
    switchLanguagePopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.listview = Utils.findRequiredViewAsType(source, 2131296467, "field 'listview'", ListView.class);
    target.llLanguageDialog = Utils.findRequiredViewAsType(source, 2131296484, "field 'llLanguageDialog'", RelativeLayout.class);
    view = Utils.findRequiredView(source, 2131296720, "field 'tvRegisterBtn' and method 'onViewClicked'");
    target.tvRegisterBtn = Utils.castView(view, 2131296720, "field 'tvRegisterBtn'", TextView.class);
    registerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, 2131296721, "field 'tvRegisterGoLogin' and method 'onViewClicked'");
    target.tvRegisterGoLogin = Utils.castView(view, 2131296721, "field 'tvRegisterGoLogin'", TextView.class);
    goLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, 2131296681, "field 'tvDialogCancel' and method 'onViewClicked'");
    target.tvDialogCancel = Utils.castView(view, 2131296681, "field 'tvDialogCancel'", TextView.class);
    dialogCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, 2131296432, "field 'iv_eye_switch' and method 'onViewClicked'");
    target.iv_eye_switch = Utils.castView(view, 2131296432, "field 'iv_eye_switch'", ImageView.class);
    eyeSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, 2131296550, "field 'registerAgreement' and method 'onViewClicked'");
    target.registerAgreement = Utils.castView(view, 2131296550, "field 'registerAgreement'", TextView.class);
    registerAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, 2131296494, "field 'llRegisterSelectIcon' and method 'onViewClicked'");
    target.llRegisterSelectIcon = Utils.castView(view, 2131296494, "field 'llRegisterSelectIcon'", LinearLayout.class);
    selectIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.ivRegisterSelectIcon = Utils.findRequiredViewAsType(source, 2131296444, "field 'ivRegisterSelectIcon'", ImageView.class);
    // This view has no activity field; only its listener is bound, and onViewClicked finishes the
    // activity for its id.
    view = Utils.findRequiredView(source, 2131296468, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // The strings are read from the source view's context when the binding is created, so the
    // instance that changeLanguage starts picks up the new locale.
    Resources res = source.getContext().getResources();
    target.languageDatas = res.getStringArray(2130903043);
    target.resend = res.getString(2131689668);
    target.second = res.getString(2131689676);
    target.login_email_check = res.getString(2131689618);
    target.login_email_check_format = res.getString(2131689619);
    target.login_name_password_check = res.getString(2131689624);
    target.login_name_hint_ver = res.getString(2131689623);
    target.login_name_agreement_check = res.getString(2131689622);
  }

  /**
   * Nulls target first, so a second call throws. It then clears every activity view field and
   * removes each stored listener, so the activity no longer holds these views through its fields.
   */
  @CallSuper
  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etLoginName = null;
    target.etLoginVcode = null;
    target.tvRegisterSendVcode = null;
    target.etLoginPassWord = null;
    target.tvRegisterLanguageText = null;
    target.llSwitchLanguagePop = null;
    target.listview = null;
    target.llLanguageDialog = null;
    target.tvRegisterBtn = null;
    target.tvRegisterGoLogin = null;
    target.tvDialogCancel = null;
    target.iv_eye_switch = null;
    target.registerAgreement = null;
    target.llRegisterSelectIcon = null;
    target.ivRegisterSelectIcon = null;

    // Each listener is removed before its field is nulled, because this field is the last
    // reference the binding keeps to that view.
    sendVcodeView.setOnClickListener(null);
    sendVcodeView = null;
    switchLanguagePopView.setOnClickListener(null);
    switchLanguagePopView = null;
    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
    goLoginView.setOnClickListener(null);
    goLoginView = null;
    dialogCancelView.setOnClickListener(null);
    dialogCancelView = null;
    eyeSwitchView.setOnClickListener(null);
    eyeSwitchView = null;
    registerAgreementView.setOnClickListener(null);
    registerAgreementView = null;
    selectIconView.setOnClickListener(null);
    selectIconView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
