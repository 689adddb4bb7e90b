/*
 * Runs the email registration screen: the user types an email, asks for a verification code,
 * enters the code and a password, accepts the agreement, then submits. afterTextChanged sets the
 * send and register buttons from the three fields. requestVcode starts a countdown (created with
 * 30) only when the server replies with success, and the vcodeCounting flag keeps the send button
 * disabled until that countdown ends. onViewClicked checks the inputs before submitRegister hands
 * off to the login screen. A language picker stores the chosen row index and restarts this
 * activity under the matching locale; the generated binding sends every click here by view id.
 */
package fm.qingting.dfmi.ui.activity.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import fm.qingting.dfmi.application.AndroidApplication;
import fm.qingting.dfmi.base.BaseActivity;

import java.util.Locale;

import unnamed.ActivityNavigator;
import unnamed.AccountRequests;
import unnamed.BaseResponse;
import unnamed.CountDownTimer;
import unnamed.EmailValidator;
import unnamed.ClickGuard;
import unnamed.KeyboardUtils;
import unnamed.ResponseObserver;
import unnamed.StringArrayAdapter;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity implements TextWatcher {


    //账号注册
    @BindView(2131296361)
    EditText etLoginName;
    //输入验证码
    @BindView(2131296363)
    EditText etLoginVcode;
    //密码
    @BindView(2131296362)
    EditText etLoginPassWord;
    //注册
    @BindView(2131296720)
    TextView tvRegisterBtn;
    //去登录
    @BindView(2131296721)
    TextView tvRegisterGoLogin;

    @BindView(2131296722)
    TextView tvRegisterLanguageText;

    @BindView(2131296502)
    LinearLayout llSwitchLanguagePop;

    @BindView(2131296467)
    ListView listview;

    @BindView(2131296484)
    RelativeLayout llLanguageDialog;

    @BindView(2131296681)
    TextView tvDialogCancel;

    @BindView(2131296432)
    ImageView iv_eye_switch;

    @BindView(2131296550)
    TextView registerAgreement;

    /**
     * Picker labels; a row's index is both saved under local_language_type and passed to
     * changeLanguage, so the array order must match its cases: 0 English, 1 simplified Chinese, 2
     * Russian, 3 device default.
     */
    @BindArray(2130903043)
    String[] languageDatas;

    @BindView(2131296723)
    TextView tvRegisterSendVcode;
    @BindString(2131689668)
    String resend;
    @BindString(2131689676)
    String second;
    @BindString(2131689618)
    String login_email_check;
    @BindString(2131689619)
    String login_email_check_format;
    @BindString(2131689624)
    String login_name_password_check;
    @BindString(2131689623)
    String login_name_hint_ver;
    @BindString(2131689622)
    String login_name_agreement_check;

    private SharedPreferences preferences;
    private StringArrayAdapter languageAdapter;
    /**
     * Open/closed flag of this instance's picker; every instance, the one changeLanguage starts
     * included, begins with the picker closed.
     */
    private boolean languageDialogOpen = false;
    /**
     * True from the tick that disables the send button until onFinish; while it is set,
     * afterTextChanged cannot enable the send button again.
     */
    private boolean vcodeCounting = false;
    /**
     * Same object as this activity; changeLanguage finishes this instance and starts the next one
     * through it.
     */
    private Context context = this;
    /**
     * Records which transformation the eye toggle applied last; it starts false, so the first tap
     * shows the password as plain text.
     */
    private boolean passwordVisible = false;
    /**
     * The agreement starts accepted; while this is false, registering stops at the
     * login_name_agreement_check toast.
     */
    private boolean agreementChecked = true;
    /**
     * Created on the first successful code request, reused by later ones and cancelled in
     * onDestroy.
     */
    CountDownTimer vcodeCountdown;

    @BindView(2131296494)
    LinearLayout llRegisterSelectIcon;

    @BindView(2131296444)
    ImageView ivRegisterSelectIcon;

    @Override
    public void initData(android.os.Bundle savedInstanceState) {
        KeyboardUtils.hideKeyboardOnTouch(this);
        KeyboardUtils.applyWindowPadding(this);
        preferences = AndroidApplication.getInstance().sharedPreferences;
        languageAdapter = new StringArrayAdapter(this, languageDatas);
        listview.setAdapter(languageAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row index i picks the label, the stored preference and the locale
                // case alike.
                String languageText = languageDatas[i];
                tvRegisterLanguageText.setText(languageText);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putInt("local_language_type", i);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the saved index is already visible when changeLanguage restarts
                // the screen.
                edit.apply();
                changeLanguage(i);
                llLanguageDialog.setVisibility(View.GONE);
                // changeLanguage has already finished this instance; the restarted instance starts
                // with the picker closed.
                languageDialogOpen = !languageDialogOpen;
            }
        });
        // All three fields share this activity as their watcher, so an edit in any of them
        // recomputes both button states.
        bindTextWatchers();
    }

    private void bindTextWatchers() {
        etLoginName.addTextChangedListener(this);
        etLoginPassWord.addTextChangedListener(this);
        etLoginVcode.addTextChangedListener(this);
    }

    /**
     * Index 3 takes Locale.getDefault(); an index outside 0..3 leaves the locale unchanged but
     * still updates the configuration and restarts the screen.
     */
    private void changeLanguage(int language_type) {
        Resources resources = getResources();//获得res资源对象
        Configuration config = resources.getConfiguration();//获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
        switch (language_type) {
            case 0:
                config.locale = Locale.ENGLISH;
                break;
            case 1:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                config.locale = new Locale("ru");
                break;
            case 3:
                config.locale = Locale.getDefault();
                break;
            default:
        }
        // Writes the locale into the app Resources before the restart, so the new instance binds
        // its @BindString fields and layout under that locale.
        resources.updateConfiguration(config, dm);
        ((Activity) context).finish();
        Intent intent = new Intent(context, RegisterActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so after a
        // language change this fresh RegisterActivity is the only screen left in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }


    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId() {
        return 2131427363;
    }

    /**
     * The binding gives each of these ids a listener that calls this method; a new clickable view
     * needs both its id here and a case below.
     */
    @OnClick({2131296723, 2131296502, 2131296720, 2131296721, 2131296681, 2131296432, 2131296550, 2131296494, 2131296468})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case 2131296502:
                if (languageDialogOpen) {
                    llLanguageDialog.setVisibility(View.GONE);
                } else {
                    llLanguageDialog.setVisibility(View.VISIBLE);
                }
                // The flag flips on every tap, so it always matches the panel's visibility.
                languageDialogOpen = !languageDialogOpen;
                break;
            case 2131296681:
                // The panel closes only while the cancel text is visible, and the flag flips with
                // it.
                if (tvDialogCancel.getVisibility() == View.VISIBLE) {
                    llLanguageDialog.setVisibility(View.GONE);
                    languageDialogOpen = !languageDialogOpen;
                }
                break;
            case 2131296432:
                if (passwordVisible) {
                    etLoginPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_eye_switch.setImageResource(2131558409);
                    passwordVisible = false;
                } else {
                    etLoginPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_eye_switch.setImageResource(2131558411);
                    passwordVisible = true;
                }
                // Moves the cursor back to the end of the text after the transformation is
                // swapped.
                etLoginPassWord.setSelection(etLoginPassWord.getText().length());
                break;
            case 2131296550:
                ActivityNavigator.getInstance().openRegisterAgreement(this);
                break;
            case 2131296723:
                // Acts only while the button is enabled; a badly formed email shows
                // login_email_check_format and sends nothing.
                if (tvRegisterSendVcode.isEnabled()) {
                    if (!EmailValidator.isValid(etLoginName.getText().toString())) {
                        showToast(login_email_check_format);
                        return;
                    }
                    requestVcode(etLoginName.getText().toString());
                }
                break;
            case 2131296721:
                ActivityNavigator.getInstance().navigate(this, LoginActivity.class);
                break;
            case 2131296720:
                // Returns before reading any field when ClickGuard.isFastClick reports a fast
                // repeat.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                String email = etLoginName.getText().toString();
                String vcode = etLoginVcode.getText().toString();
                String pass = etLoginPassWord.getText().toString();

                // The checks run in a fixed order and stop at the first failure, with one toast:
                // empty email, bad format, empty code, empty password, agreement unchecked. For
                // example, a valid email with an empty code shows login_name_hint_ver even if the
                // password is also empty.
                if (TextUtils.isEmpty(email)) {
                    showToast(login_email_check);
                    return;
                }

                if (!EmailValidator.isValid(email)) {
                    showToast(login_email_check_format);
                    return;
                }

                if (TextUtils.isEmpty(vcode)) {
                    showToast(login_name_hint_ver);
                    return;
                }

                if (TextUtils.isEmpty(pass)) {
                    showToast(login_name_password_check);
                    return;
                }

                if (!agreementChecked) {
                    showToast(login_name_agreement_check);
                    return;
                }

                //注册操作
                submitRegister(email, pass, vcode);
                break;
            case 2131296468:
                finish();
                break;
            case 2131296494:
                // Each tap flips the agreement flag and swaps the icon to match it.
                if (agreementChecked) {
                    agreementChecked = false;
                    ivRegisterSelectIcon.setImageResource(2131558401);
                } else {
                    agreementChecked = true;
                    ivRegisterSelectIcon.setImageResource(2131558400);
                }
                break;
        }
    }

    private void startVcodeCountdown() {
        // Builds the timer and its listener only once; later successful requests restart the same
        // timer with 30, so there is never a second listener.
        if (vcodeCountdown == null) {
            vcodeCountdown = new CountDownTimer(30L);
            vcodeCountdown.setListener(new CountDownTimer.Listener() {
                @Override
                public void onTick(long remainTime) {
                    //倒计时开始，禁用发送按钮
                    if (remainTime == 29) {
                        vcodeCounting = true;
                        tvRegisterSendVcode.setEnabled(false);
                    }
                    tvRegisterSendVcode.setText(remainTime + second);
                }

                @Override
                public void onFinish() {
                    // vcodeCounting is cleared before the button is enabled again, so
                    // afterTextChanged can once more manage the button.
                    vcodeCounting = false;
                    tvRegisterSendVcode.setText(resend);
                    tvRegisterSendVcode.setEnabled(true);
                }

                @Override
                public void onError(String msg) {
                }
            });
            vcodeCountdown.start();
        } else {
            vcodeCountdown.restart(30L);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The send button is only ever enabled here, when the email is non-empty and no countdown
        // runs; emptying the email does not disable it. The register button needs email, code and
        // password all non-empty; for example, clearing just the password disables it again.
        String email = etLoginName.getText().toString();
        String vcode = etLoginVcode.getText().toString();
        String pass = etLoginPassWord.getText().toString();
        if (!TextUtils.isEmpty(email) && !vcodeCounting) {
            tvRegisterSendVcode.setEnabled(true);
        }
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(pass) && !TextUtils.isEmpty(vcode)) {
            tvRegisterBtn.setEnabled(true);
        } else {
            tvRegisterBtn.setEnabled(false);
        }
    }

    private void requestVcode(String email) {
        String requestTag = "getVcode";
        // The tag given to addSubscription is the same one handed to the observer. The countdown
        // starts only in onSuccess; after a failure nothing changes, so the send button stays
        // available for another try.
        addSubscription(requestTag);
        AccountRequests.sendEmailCode(email, new ResponseObserver<BaseResponse>(this, requestTag, true) {
            @Override
            public void onSuccess(BaseResponse response) {
                startVcodeCountdown();
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * 执行注册操作
     */
    private void submitRegister(String email, String pass, String vcode) {
        String requestTag = "requestRegister";
        addSubscription(requestTag);
        // Email, password and code go out together, after onViewClicked has finished its checks.
        AccountRequests.register(email, pass, vcode, new ResponseObserver<BaseResponse>(this, requestTag, true) {
            @Override
            public void onSuccess(BaseResponse response) {
                // A null response does nothing. Otherwise the server message is shown, the login
                // screen opens with the email filled in, and this screen finishes.
                if (response != null) {
                    showToast(response.message);
                    LoginActivity.startWithEmail(RegisterActivity.this, email);
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (vcodeCountdown != null) {
            // Stops the countdown, whose listener writes to this activity's views.
            vcodeCountdown.cancel();
        }
    }
}
