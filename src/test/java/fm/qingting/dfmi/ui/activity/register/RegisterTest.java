/*
 * Tests for RegisterActivity and ForgetPasswordActivity, both reached from the login screen and
 * both relying on an emailed code. sendCodeAndSubmit runs the shared path: it asks for a code and
 * reads it from the test server's record. It then submits the form, hands the form's next intent
 * back to the waiting login screen, and proves the new password with a direct login call. The
 * other tests cover the field checks and their order, the agreement box and page, and the language
 * panel that restarts the register screen.
 */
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

import java.util.Arrays;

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

    /**
     * From the login screen's link: the code is sent, the send button counts down from 29 and offers a resend after
     * 30 seconds; the form is sent, and the login screen below gets the email filled in; the new password works.
     */
    static void sendCodeAndSubmit(int link, Class<? extends Activity> form, String email, String message) throws Exception {
        // The login controller is kept so the intent started by the form can later be delivered to
        // it through newIntent.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        tap(login.get().findViewById(link));
        // The form is built from the intent the login link started, so it gets the extras login
        // set.
        Activity screen = Robolectric.buildActivity(form, shadowOf(login.get()).getNextStartedActivity()).setup().get();
        type(screen, R.id.et_login_name, email);
        TextView send = screen.findViewById(R.id.tv_register_send_vcode);
        tap(send);
        // Waits both for the server to have issued a code for this email and for the sending
        // dialog to close, so the countdown has begun.
        waitUntil(() -> server.lastCode(email) != null && !ShadowDialog.getLatestDialog().isShowing());
        // One second later the label reads "29s" and the button is off. 29 more seconds, 30 in
        // all, bring back the resend label and re-enable the button.
        advance(1000);
        assertEquals("29s", send.getText().toString());
        assertFalse(send.isEnabled());
        advance(29000);
        assertEquals(screen.getString(R.string.resend), send.getText().toString());
        assertTrue(send.isEnabled());
        // The code comes from the test server's record for this email, not from the screen.
        type(screen, R.id.et_login_vcode, server.lastCode(email));
        type(screen, R.id.et_login_pass_word, "secret2");
        tap(screen.findViewById(R.id.tv_register_btn));
        waitUntil(screen::isFinishing);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // The form finishes and starts a screen; delivering that intent to the existing login
        // screen fills in its email field.
        login.newIntent(shadowOf(screen).getNextStartedActivity());
        assertEquals(email, ((EditText) login.get().findViewById(R.id.et_login_name)).getText().toString());
        // Logging in directly with "secret2" returns a token, so the new password was stored.
        assertTrue(post("sso/auth/login", "account", email, "password", "secret2").contains("token"));
    }

    @Test
    public void registerWithAnEmailedCode() throws Exception {
        // A new email each run, so registration never hits an existing account.
        sendCodeAndSubmit(R.id.tv_login_go_register, RegisterActivity.class, "register" + System.nanoTime() + "@x.org",
                "Registration successful");
    }

    @Test
    public void resetThePasswordWithAnEmailedCode() throws Exception {
        String email = "forget" + System.nanoTime() + "@x.org";
        // The account is made with "secret1" first, and the reset then changes it to "secret2".
        createAccount(email, "secret1");
        sendCodeAndSubmit(R.id.tv_login_forget_password, ForgetPasswordActivity.class, email, "Password changed");
    }

    @Test
    public void bothCodeFormsCheckTheirFieldsBeforeSending() {
        for (Class<? extends Activity> form : Arrays.asList(RegisterActivity.class, ForgetPasswordActivity.class)) {
            Activity screen = Robolectric.buildActivity(form).setup().get();
            // Each check toasts the first failing field: an empty email, a bad email format on
            // both buttons, a missing code, then a missing password.
            expectToast(screen, R.id.tv_register_btn, R.string.login_email_check);
            type(screen, R.id.et_login_name, "not-an-email");
            expectToast(screen, R.id.tv_register_send_vcode, R.string.login_email_check_format);
            expectToast(screen, R.id.tv_register_btn, R.string.login_email_check_format);
            type(screen, R.id.et_login_name, "nobody@x.org");
            expectToast(screen, R.id.tv_register_btn, R.string.login_name_hint_ver);
            type(screen, R.id.et_login_vcode, "12345678");
            // With a code but no password the submit button is disabled, yet performClick still
            // runs its listener, so the password toast appears.
            assertFalse(screen.findViewById(R.id.tv_register_btn).isEnabled());
            expectToast(screen, R.id.tv_register_btn, R.string.login_name_password_check);
            type(screen, R.id.et_login_pass_word, "secret1");
            // Filling all three fields enables the submit button.
            assertTrue(screen.findViewById(R.id.tv_register_btn).isEnabled());
        }
    }

    @Test
    public void registerNeedsTheAgreementTickedThenTheRightCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_login_name, "nobody" + System.nanoTime() + "@x.org");
        type(register, R.id.et_login_vcode, "12345678");
        type(register, R.id.et_login_pass_word, "secret1");
        // The agreement box starts ticked. The first tap unticks it and the submit is refused with
        // the agreement toast; the second tap ticks it again.
        tap(register.findViewById(R.id.ll_register_select_icon));
        expectToast(register, R.id.tv_register_btn, R.string.login_name_agreement_check);
        tap(register.findViewById(R.id.ll_register_select_icon));
        // The server gets a code it never sent, shows "Wrong code", and the screen stays open.
        tap(register.findViewById(R.id.tv_register_btn));
        waitUntil(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
    }

    @Test
    public void agreementOpensFromRegisterAndBackCloses() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        tap(register.findViewById(R.id.register_agreement));
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterAgreementActivity.class.getName(), next.getComponent().getClassName());
        RegisterAgreementActivity agreement = Robolectric.buildActivity(RegisterAgreementActivity.class, next).setup().get();
        // The agreement page shows the agreement_text string, and its back row finishes the page.
        assertEquals(agreement.getString(R.string.agreement_text), ((TextView) agreement.findViewById(R.id.text)).getText().toString());
        tap(agreement.findViewById(R.id.rl_back));
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void languageChosenOnRegisterIsStoredAndAppliedOnRestart() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View panel = register.findViewById(R.id.ll_language_dialog);
        // Tapping the switch row shows the language panel; picking position 2 stores 2 under
        // "local_language_type".
        tap(register.findViewById(R.id.ll_switch_language_pop));
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((ListView) register.findViewById(R.id.listview)).performItemClick(null, 2, 2);
        assertEquals(2, PreferenceUtils.getInt("local_language_type", -1));
        // The register screen finishes and starts a new RegisterActivity. Built from that intent,
        // it runs with language "ru", its button text is localised and the panel is hidden again.
        assertTrue(register.isFinishing());
        Intent restart = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), restart.getComponent().getClassName());
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class, restart).setup().get();
        assertEquals("ru", again.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Зарегистрироваться", ((TextView) again.findViewById(R.id.tv_register_btn)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.ll_language_dialog).getVisibility());
    }
}
