/*
 * Runs the login screen with two routes to a session token. One sends email and password through
 * AccountRequests.login. The other is a Facebook sign-in handled by ThirdPartyLoginManager, whose
 * user id and access token go to AccountRequests.facebookLogin. Both routes store the token, then
 * fetchUserInfo loads the profile, saves name, email and id, finishes the screen and posts
 * EventBus events. The activity registers as the manager's listener in initData, removes itself in
 * onDestroy, and forwards onActivityResult to the manager.
 */
package fm.qingting.dfmi.ui.activity.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.base.BaseActivity;
import fm.qingting.dfmi.bean.login.LoginBean;
import fm.qingting.dfmi.bean.userinfo.UserInfoBean;

import unnamed.ActivityNavigator;
import unnamed.AppApi;
import unnamed.AccountRequests;
import unnamed.ClickGuard;
import unnamed.EmailValidator;
import org.greenrobot.eventbus.EventBus;
import unnamed.KeyboardUtils;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.PreferenceUtils;
import unnamed.QueryParams;
import unnamed.ResponseObserver;
import unnamed.ThirdPartyLoginListener;
import unnamed.ThirdPartyLoginManager;
import unnamed.UserSettings;

public class LoginActivity extends BaseActivity implements ThirdPartyLoginListener, TextWatcher {

  @BindView(R.id.et_login_name)
  EditText etLoginName;
  @BindView(R.id.et_login_pass_word)
  EditText etLoginPassWord;
  @BindView(R.id.tv_login_btn)
  TextView tvLoginBtn;
  @BindView(R.id.tv_login_forget_password)
  TextView tvLoginForgetPassword;
  @BindView(R.id.tv_login_go_register)
  TextView tvLoginGoRegister;
  @BindView(R.id.tv_login_facebook)
  ImageView tvLoginFacebook;
  @BindView(R.id.tv_login_twitter)
  ImageView tvLoginTwitter;
  @BindView(R.id.iv_eye_switch)
  ImageView iv_eye_switch;
  private boolean passwordVisible = false;
  @BindString(R.string.login_email_check)
  String login_email_check;
  @BindString(R.string.login_email_check_format)
  String login_email_check_format;
  @BindString(R.string.login_name_password_check)
  String login_name_password_check;

  public static void start(Context context) {
    context.startActivity(new Intent(context, LoginActivity.class));
  }

  /**
   * The email extra put here is read back in onNewIntent, which fills the name field with it.
   */
  public static void startWithEmail(Context context, String email) {
    Intent it = new Intent(context, LoginActivity.class);
    it.putExtra("email", email);
    context.startActivity(it);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_login;
  }

  @Override
  public void initViews() {
  }

  public void initInputMethodManager() {
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    //键盘相关的
    KeyboardUtils.setup(this);
    bindTextWatchers();
    // Registration here pairs with removeListener in onDestroy and is what routes the manager's
    // start, success and error callbacks to this screen.
    ThirdPartyLoginManager.getInstance().addListener(this);
  }

  private void bindTextWatchers() {
    etLoginName.addTextChangedListener(this);
    etLoginPassWord.addTextChangedListener(this);
  }

  @OnClick({R.id.ll_back, R.id.tv_login_btn, R.id.tv_login_forget_password, R.id.tv_login_go_register, R.id.tv_login_facebook, R.id.tv_login_twitter, R.id.iv_eye_switch}) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.ll_back:
        finish();
        break;
      case R.id.tv_login_btn:
        // Taps that ClickGuard flags as too fast are dropped before any validation or request.
        if (ClickGuard.isFastClick()) {
          return;
        }
        String phoneOrEmail = etLoginName.getText().toString();
        final String passWord = etLoginPassWord.getText().toString();
        // Checks stop at the first failure: empty email, then bad format, then empty password,
        // each with its own toast.
        if (TextUtils.isEmpty(phoneOrEmail)) {
          showToast(login_email_check);
          return;
        }
        if (!EmailValidator.isValid(phoneOrEmail)) {
          showToast(login_email_check_format);
          return;
        }
        if (TextUtils.isEmpty(passWord)) {
          showToast(login_name_password_check);
          return;
        }
        loginWithPassword(phoneOrEmail, passWord);
        break;
      case R.id.tv_login_forget_password:
        ActivityNavigator.getInstance().navigate(this, ForgetPasswordActivity.class);
        //跳转到 ForgetPasswordActivity.class
        break;
      case R.id.tv_login_go_register:
        ActivityNavigator.getInstance().navigate(this, RegisterActivity.class);
        //跳转到 RegisterActivity.class
        break;
      case R.id.tv_login_facebook:
        if (ClickGuard.isFastClick()) {
          return;
        }
        // The same button logs out when the manager reports an active session, so a tap while
        // signed in ends that session instead of starting a login.
        if (ThirdPartyLoginManager.getInstance().isLoggedIn()) {
          ThirdPartyLoginManager.getInstance().logout();
        } else {
          ThirdPartyLoginManager.getInstance().login(this);
        }
        break;
      case R.id.iv_eye_switch:
        if (passwordVisible) {
          etLoginPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
          iv_eye_switch.setImageResource(R.drawable.ic_password_eye_on);
          passwordVisible = false;
        } else {
          etLoginPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          iv_eye_switch.setImageResource(R.drawable.ic_password_hide);
          passwordVisible = true;
        }
        // Changing the transformation method moves the cursor, so it is placed back at the end of
        // the password.
        etLoginPassWord.setSelection(etLoginPassWord.getText().length());
        break;
    }
  }

  /**
   * Activity.onTouchEvent receives touches that no view consumed, so tapping empty space hides the
   * soft keyboard of the focused view. A missing focus or window token skips the hide.
   */
  @Override public boolean onTouchEvent(MotionEvent event) {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    View v = getCurrentFocus();
    if (v != null) {
      IBinder token = v.getWindowToken();
      if (token != null) {
        imm.hideSoftInputFromWindow(token, 0);
      }
    }
    return super.onTouchEvent(event);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The manager sees every activity result first, then the base class handles it.
    ThirdPartyLoginManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  /**
   * Both fields share this watcher, so each edit rereads both; e.g. clearing the password disables
   * the button even with the email filled.
   */
  @Override public void afterTextChanged(Editable s) {
    final String phoneOrEmail = etLoginName.getText().toString();
    final String passWord = etLoginPassWord.getText().toString();
    if (!TextUtils.isEmpty(phoneOrEmail) && !TextUtils.isEmpty(passWord)) {
      tvLoginBtn.setEnabled(true);
    } else {
      tvLoginBtn.setEnabled(false);
    }
  }

  @Override public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent != null) {
      String emailArg = intent.getStringExtra("email");

      // An empty or absent extra leaves the field untouched; otherwise the email replaces its text
      // with the cursor at the end.
      if (!TextUtils.isEmpty(emailArg)) {
        etLoginName.setText(emailArg);

        etLoginName.setSelection(emailArg.length());
      }
    }
  }

  private void loginWithPassword(String account, String password) {
    final String loginTag = "requestLogin";

    addSubscription(loginTag);

    // On success the token goes to UserSettings and to the "user_token" preference before
    // fetchUserInfo is called.
    AccountRequests.login(account, password, new ResponseObserver<LoginBean>(this, loginTag, true) {
      @Override public void onSuccess(LoginBean loginBean) {
        UserSettings.getInstance().setUserToken(loginBean.data.token);
        PreferenceUtils.putString("user_token", loginBean.data.token);

        fetchUserInfo();
      }

      @Override public void onFailure(int errorCode, String message) {
      }
    });
  }

  private void loginWithFacebook(String account, String password) {
    final String loginTag = "requestLoginByFacebook";

    addSubscription(loginTag);

    // Same flow as loginWithPassword but through facebookLogin; here account is the Facebook user
    // id and password the access token, as passed by onLoginSuccess.
    AccountRequests.facebookLogin(account, password, new ResponseObserver<LoginBean>(this, loginTag, true) {
      @Override public void onSuccess(LoginBean loginBean) {
        UserSettings.getInstance().setUserToken(loginBean.data.token);
        PreferenceUtils.putString("user_token", loginBean.data.token);

        fetchUserInfo();
      }

      @Override public void onFailure(int errorCode, String message) {
      }
    });
  }

  @Override public void onDestroy() {
    // Removing the listener stops the manager from calling back into this activity once it is
    // destroyed.
    ThirdPartyLoginManager.getInstance().removeListener(this);
    super.onDestroy();
  }

  @Override
  public void onLoginSuccess(boolean isSuccess, String access_token, String user_id, String username, String device_name, String device_icon) {
    // The loading dialog shown in onLoginStart is dismissed whether or not the sign-in succeeded;
    // only a successful result goes on to the server login.
    LoadingDialog.dismiss();
    Logger.info("授权成功 onSuccess：  name = " + username);
    if (isSuccess) {
      loginWithFacebook(user_id, access_token);
    }
  }

  @Override public void onLoginStart() {
    LoadingDialog.show(this);
  }

  @Override public void onLoginError(Throwable e, String message) {
    LoadingDialog.dismiss();
    showToast(message);
  }

  private void fetchUserInfo() {
    final String getUserInfoTag = "getLoginUserInfo";

    addSubscription(getUserInfoTag);

    AppApi.getUserInfo(new ResponseObserver<UserInfoBean>(this, getUserInfoTag, false) {
      @Override public void onSuccess(UserInfoBean userInfoBean) {
        // Each profile value is written to UserSettings and to a preference key. A null response
        // or null data skips the saving, but the screen still finishes and the events are still
        // posted.
        if (userInfoBean != null && userInfoBean.data != null) {
          //保存用户名称
          UserSettings.getInstance().setUserName(userInfoBean.data.getNickName());

          PreferenceUtils.putString("user_name", userInfoBean.data.getNickName());
          //保存用户邮箱
          UserSettings.getInstance().setUserEmail(userInfoBean.data.getEmail());

          PreferenceUtils.putString("user_email", userInfoBean.data.getEmail());
          //保存用户id
          UserSettings.getInstance().setUserId(userInfoBean.data.getId());

          PreferenceUtils.putString("user_id", userInfoBean.data.getId());
        }
        LoginActivity.this.finish();
        // The login event is posted only when its code is above 0. QueryParams(1000017) follows
        // on every success.
        if (UserSettings.getInstance().getLoginEventCode() > 0) {
          EventBus.getDefault().post(new QueryParams(UserSettings.getInstance().getLoginEventCode()));
        }

        EventBus.getDefault().post(new QueryParams(1000017));
      }

      @Override public void onFailure(int errorCode, String message) {
      }
    });
  }
}
