/*
 * Runs the password-reset screen: the user enters an email, requests an emailed code, then submits
 * that code with a new password. Clicks arrive in onViewClicked, which validates the fields and
 * calls sendVcode or resetPassword. Those methods post requests through AccountRequests and react
 * in ResponseObserver callbacks. A successful send starts a 30-step countdown that disables the
 * send button until it finishes. vcodeCounting is shared between the timer listener and
 * afterTextChanged, so typing cannot re-enable the button mid-count. A successful reset opens
 * LoginActivity with the email and closes this screen.
 */
package fm.qingting.dfmi.ui.activity.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.application.AndroidApplication;
import fm.qingting.dfmi.base.BaseActivity;

import unnamed.AccountRequests;
import unnamed.BaseResponse;
import unnamed.ClickGuard;
import unnamed.CountDownTimer;
import unnamed.EmailValidator;
import unnamed.KeyboardUtils;
import unnamed.ResponseObserver;

public class ForgetPasswordActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.et_login_name)
    EditText etLoginName;
    @BindView(R.id.et_login_vcode)
    EditText etLoginVcode;
    @BindView(R.id.tv_register_send_vcode)
    TextView tvRegisterSendVcode;
    @BindView(R.id.et_login_pass_word)
    EditText etLoginPassWord;
    @BindView(R.id.tv_register_btn)
    TextView tvRegisterBtn;
    /**
     * Created lazily on the first successful code send, reused on later sends, and cancelled in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPreferences;
    /**
     * True from the tick valued 29 until onFinish; afterTextChanged checks it before enabling the
     * send button.
     */
    private boolean vcodeCounting = false;
    /**
     * Records which transformation the password field currently uses, so each eye click flips it.
     */
    private boolean passwordVisible = false;
    @BindView(R.id.iv_eye_switch)
    ImageView iv_eye_switch;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    private Context context = this;
    @BindString(R.string.resend)
    String resend;
    @BindString(R.string.second)
    String second;
    @BindString(R.string.login_email_check)
    String login_email_check;
    @BindString(R.string.login_email_check_format)
    String login_email_check_format;
    @BindString(R.string.login_name_password_check)
    String login_name_password_check;
    @BindString(R.string.login_name_hint_ver)
    String login_name_hint_ver;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void initViews() {

    }

    @OnClick({R.id.ll_back, R.id.tv_register_send_vcode, R.id.iv_eye_switch, R.id.tv_register_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_eye_switch:
                // Changing the transformation method moves the cursor, so after either branch the
                // selection is pushed back to the end of the text.
                if (passwordVisible) {
                    etLoginPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_eye_switch.setImageResource(R.drawable.ic_password_invisible);
                    passwordVisible = false;
                } else {
                    etLoginPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_eye_switch.setImageResource(R.drawable.ic_password_visible);
                    passwordVisible = true;
                }
                etLoginPassWord.setSelection(etLoginPassWord.getText().length());
                break;
            case R.id.tv_register_send_vcode:
                // The email format is checked here as well as on submit, so an address failing
                // EmailValidator never reaches sendVcode.
                if (tvRegisterSendVcode.isEnabled()) {
                    if(!EmailValidator.isValid(etLoginName.getText().toString())){
                        showToast(login_email_check_format);
                        return;
                    }
                    sendVcode(etLoginName.getText().toString());
                }
                break;
            case R.id.tv_register_btn:
                // Taps that ClickGuard reports as too fast are dropped before any validation or
                // request.
                if(ClickGuard.isFastClick()){
                    return;
                }
                String phoneOrEmail = etLoginName.getText().toString();
                final String verificationCode = etLoginVcode.getText().toString();
                final String passWord = etLoginPassWord.getText().toString();
                // Checks run in the order email present, email format, code present, password
                // present. The first failure shows its toast and stops, so an invalid email with
                // an empty code reports only the format error.
                if (TextUtils.isEmpty(phoneOrEmail)) {
                    showToast(login_email_check);
                    return;
                }
                if (!EmailValidator.isValid(phoneOrEmail)) {
                    showToast(login_email_check_format);
                    return;
                }
                if (TextUtils.isEmpty(verificationCode)) {
                    showToast(login_name_hint_ver);
                    return;
                }
                if (TextUtils.isEmpty(passWord)) {
                    showToast(login_name_password_check);
                    return;
                }
                resetPassword(phoneOrEmail, passWord, verificationCode);
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        KeyboardUtils.setup(this);
        KeyboardUtils.register(this);
        sharedPreferences = AndroidApplication.getInstance().sharedPreferences;
        // All three fields share one watcher, which is why afterTextChanged rereads every field
        // instead of using its argument.
        bindTextWatchers();
    }

    private void bindTextWatchers() {
        etLoginName.addTextChangedListener(this);
        etLoginPassWord.addTextChangedListener(this);
        etLoginVcode.addTextChangedListener(this);
    }

    /**
     * The first call builds the timer with 30 and attaches the listener; later calls restart the
     * same timer with 30 and keep that listener.
     */
    private void startCountdown() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(30L);
            countDownTimer.setListener(new CountDownTimer.Listener() {

                @Override
                public void onTick(long second) {
                    // The button is disabled at the tick valued 29, not when the request is sent,
                    // so before that tick it stays enabled.
                    if (second == 29) {
                        vcodeCounting = true;
                        tvRegisterSendVcode.setEnabled(false);
                    }
                    // The qualified name is needed because the parameter second hides the field
                    // second; a tick of 12 shows 12 followed by the localized suffix string.
                    tvRegisterSendVcode.setText(second + ForgetPasswordActivity.this.second);
                }

                @Override
                public void onFinish() {
                    // Clearing the flag lets afterTextChanged enable the send button again on
                    // later edits.
                    vcodeCounting = false;
                    tvRegisterSendVcode.setText(resend);
                    tvRegisterSendVcode.setEnabled(true);
                }

                @Override
                public void onError(String s) {

                }
            });
            countDownTimer.start();
        } else {
            countDownTimer.restart(30L);
        }

    }

    private void sendVcode(String email) {
        // The same tag is registered with addSubscription and passed to the observer, tying this
        // request to the base activity's tag.
        String getVcodeTag = "getVcode1";
        addSubscription(getVcodeTag);
        AccountRequests.sendEmailCode(email, new ResponseObserver<BaseResponse>(ForgetPasswordActivity.this, getVcodeTag, true) {
            @Override
            public void onSuccess(BaseResponse response) {
                // Only a response code of "success_send" starts the countdown; any other code
                // leaves the button as it is and shows nothing.
                if (TextUtils.equals(response.code, "success_send")) {
                    startCountdown();
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

    private void resetPassword(final String email, String password, String vcode) {
        String resetPasswordTag = "resetPassword";
        addSubscription(resetPasswordTag);
        AccountRequests.resetPassword(email, password, vcode, new ResponseObserver<BaseResponse>(ForgetPasswordActivity.this, resetPasswordTag, true) {
            @Override
            public void onSuccess(BaseResponse response) {
                // On a non-null response the server message is shown, then LoginActivity is opened
                // with the email and this screen finishes, in that order.
                if (response != null) {
                    showToast(response.message);
                    LoginActivity.startWithEmail(ForgetPasswordActivity.this, email);
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {

            }
        });
    }

    @Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

    @Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

    /**
     * The send button is only ever enabled here, when the email is non-empty and no countdown
     * runs. The submit button is enabled while all three fields are non-empty and disabled
     * otherwise, e.g. clearing the code disables it.
     */
    @Override
	public void afterTextChanged(Editable s) {
        final String phoneOrEmail = etLoginName.getText().toString();
        final String verificationCode = etLoginVcode.getText().toString();
        final String passWord = etLoginPassWord.getText().toString();
        if (!TextUtils.isEmpty(phoneOrEmail) && !vcodeCounting) {
            tvRegisterSendVcode.setEnabled(true);
        }
        if (!TextUtils.isEmpty(phoneOrEmail) && !TextUtils.isEmpty(passWord) && !TextUtils.isEmpty(verificationCode)) {
            tvRegisterBtn.setEnabled(true);
        } else {
            tvRegisterBtn.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only after a successful code send, hence the null check before
        // cancelling it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
