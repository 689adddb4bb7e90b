package fm.qingting.dfmi.ui.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fm.qingting.dfmi.AppTestBase;
import fm.qingting.dfmi.R;
import unnamed.PreferenceUtils;

import static fm.qingting.dfmi.ui.activity.register.LoginTest.expectToast;
import static fm.qingting.dfmi.ui.activity.register.LoginTest.tap;
import static fm.qingting.dfmi.ui.activity.register.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B4, B5, B7, B8: registering and resetting the password with an emailed code, the agreement, the language. */
public class RegisterTest extends AppTestBase {

    /** Opens the screen the login screen's link leads to. */
    static Activity openFromLogin(LoginActivity login, int link) {
        tap(login.findViewById(link));
        Intent next = shadowOf(login).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Sends the code and runs its countdown: the button counts from 29 and offers a resend after 30 seconds. */
    static void sendCode(Activity screen, String email) {
        type(screen, R.id.et_login_name, email);
        TextView send = screen.findViewById(R.id.tv_register_send_vcode);
        tap(send);
        waitUntil(() -> server.lastCode(email) != null && !ShadowDialog.getLatestDialog().isShowing());
        advance(1000);
        assertEquals("29s", send.getText().toString());
        assertFalse(send.isEnabled());
        advance(29000);
        assertEquals(screen.getString(R.string.resend), send.getText().toString());
        assertTrue(send.isEnabled());
    }

    /** Submits the code and password, then the login screen below gets the email filled in. */
    static void submitAndBackToLogin(ActivityController<LoginActivity> login, Activity screen, String email, String message) {
        type(screen, R.id.et_login_vcode, server.lastCode(email));
        type(screen, R.id.et_login_pass_word, "secret2");
        tap(screen.findViewById(R.id.tv_register_btn));
        waitUntil(screen::isFinishing);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        login.newIntent(shadowOf(screen).getNextStartedActivity());
        assertEquals(email, ((EditText) login.get().findViewById(R.id.et_login_name)).getText().toString());
    }

    @Test
    public void registerWithAnEmailedCodeThenLogInWithTheEmailFilledIn() throws Exception {
        String email = "register" + System.nanoTime() + "@x.org";
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        Activity register = openFromLogin(login.get(), R.id.tv_login_go_register);
        sendCode(register, email);
        submitAndBackToLogin(login, register, email, "Registration successful");
        assertTrue(post("sso/auth/login", "account", email, "password", "secret2").contains("token"));
    }

    @Test
    public void resetPasswordWithAnEmailedCodeThenLogInWithTheEmailFilledIn() throws Exception {
        String email = "forget" + System.nanoTime() + "@x.org";
        createAccount(email, "secret1");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        Activity forget = openFromLogin(login.get(), R.id.tv_login_forget_password);
        sendCode(forget, email);
        submitAndBackToLogin(login, forget, email, "Password changed");
        assertTrue(post("sso/auth/login", "account", email, "password", "secret2").contains("token"));
    }

    @Test
    public void registerChecksTheFormThenShowsTheServersRefusal() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        expectToast(register, R.id.tv_register_btn, R.string.login_email_check);
        type(register, R.id.et_login_name, "not-an-email");
        expectToast(register, R.id.tv_register_send_vcode, R.string.login_email_check_format);
        expectToast(register, R.id.tv_register_btn, R.string.login_email_check_format);
        type(register, R.id.et_login_name, "nobody" + System.nanoTime() + "@x.org");
        expectToast(register, R.id.tv_register_btn, R.string.login_name_hint_ver);
        type(register, R.id.et_login_vcode, "12345678");
        assertFalse(register.findViewById(R.id.tv_register_btn).isEnabled());
        expectToast(register, R.id.tv_register_btn, R.string.login_name_password_check);
        type(register, R.id.et_login_pass_word, "secret1");
        assertTrue(register.findViewById(R.id.tv_register_btn).isEnabled());
        tap(register.findViewById(R.id.ll_register_select_icon));
        expectToast(register, R.id.tv_register_btn, R.string.login_name_agreement_check);
        tap(register.findViewById(R.id.ll_register_select_icon));
        tap(register.findViewById(R.id.tv_register_btn));
        waitUntil(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
    }

    @Test
    public void resetChecksTheFormBeforeSending() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        expectToast(forget, R.id.tv_register_btn, R.string.login_email_check);
        type(forget, R.id.et_login_name, "not-an-email");
        expectToast(forget, R.id.tv_register_send_vcode, R.string.login_email_check_format);
        expectToast(forget, R.id.tv_register_btn, R.string.login_email_check_format);
        type(forget, R.id.et_login_name, "nobody@x.org");
        expectToast(forget, R.id.tv_register_btn, R.string.login_name_hint_ver);
        type(forget, R.id.et_login_vcode, "12345678");
        expectToast(forget, R.id.tv_register_btn, R.string.login_name_password_check);
    }

    @Test
    public void agreementOpensFromRegisterAndBackCloses() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        tap(register.findViewById(R.id.register_agreement));
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterAgreementActivity.class.getName(), next.getComponent().getClassName());
        RegisterAgreementActivity agreement = Robolectric.buildActivity(RegisterAgreementActivity.class, next).setup().get();
        assertEquals(agreement.getString(R.string.agreement_text), ((TextView) agreement.findViewById(R.id.text)).getText().toString());
        tap(agreement.findViewById(R.id.rl_back));
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void languageChosenOnRegisterIsStoredAndAppliedOnRestart() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View panel = register.findViewById(R.id.ll_language_dialog);
        tap(register.findViewById(R.id.ll_switch_language_pop));
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((ListView) register.findViewById(R.id.listview)).performItemClick(null, 2, 2);
        assertEquals(2, PreferenceUtils.getInt2("local_language_type", -1));
        assertTrue(register.isFinishing());
        Intent restart = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), restart.getComponent().getClassName());
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class, restart).setup().get();
        assertEquals("ru", again.getResources().getConfiguration().locale.getLanguage());
        assertEquals(View.GONE, again.findViewById(R.id.ll_language_dialog).getVisibility());
    }
}
