/*
 * Tests for LoginActivity: email and password login from the home screen, the form's checks and
 * the server's refusal, the third-party button, and the password eye shared with the register and
 * reset screens. tap, type and expectToast are public helpers reused by the register and user
 * tests. Events records the codes of QueryParams events posted on the default EventBus. The
 * third-party flow goes through tapThirdParty, which starts a SignInActivity for a result, and
 * answer, which presses a button in that activity's dialog and hands its result back to the login
 * screen.
 */
package fm.qingting.dfmi.ui.activity.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fm.qingting.dfmi.AppTestBase;
import fm.qingting.dfmi.MainActivity;
import fm.qingting.dfmi.R;
import standin.signin.SignInActivity;
import unnamed.LoginUtils;
import unnamed.PreferenceUtils;
import unnamed.QueryParams;
import unnamed.ThirdPartyLoginManager;
import unnamed.UserSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B1, B2, B6: logging in with email and password or through the third-party button; the password eye. */
public class LoginTest extends AppTestBase {

    /**
     * Tests register an instance only inside a try whose finally unregisters it, because the
     * default EventBus outlives a test and would keep filling a stale list.
     */
    public static class Events {
        public final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void on(QueryParams event) {
            codes.add(event.getCode());
        }
    }

    /** Taps a view after the app's fast-click guard has let go, and runs what the tap posts. */
    public static void tap(View view) {
        // Thread.sleep spends 510 ms of real time, not Robolectric clock time. An interrupt
        // becomes an AssertionError, so the tap never happens early.
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        // Idling runs whatever the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void expectToast(Activity screen, int button, int message) {
        tap(screen.findViewById(button));
        // The expected message is resolved from the screen's own resources, so it follows whatever
        // locale that screen runs in.
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Before
    public void providerSignedOut() {
        // Third-party provider state lives in a singleton, so each test starts signed out of it.
        ThirdPartyLoginManager.getInstance().logout();
    }

    @Test
    public void logInAtTheGateStoresTheUserAndTellsTheApp() throws Exception {
        String email = "login" + System.nanoTime() + "@x.org";
        // A unique email per run; the account exists on the test server before the app is opened.
        createAccount(email, "secret1");
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Tapping the player area on a logged-out home opens LoginActivity, which is built
            // here from the intent home started.
            tap(main.findViewById(R.id.fl_homepalyer_click));
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            View button = login.findViewById(R.id.tv_login_btn);
            type(login, R.id.et_login_name, email);
            // The login button stays disabled until both the email and the password are filled in.
            assertFalse(button.isEnabled());
            type(login, R.id.et_login_pass_word, "secret1");
            assertTrue(button.isEnabled());
            tap(button);
            waitUntil(login::isFinishing);
            assertTrue(LoginUtils.isLoggedIn());
            // The token in memory must match the one in preferences. The name is the email's part
            // before "@", and the user id starts with "u".
            assertEquals(PreferenceUtils.getString("user_token"), UserSettings.getInstance().getUserToken());
            assertEquals(email.substring(0, email.indexOf('@')), UserSettings.getInstance().getUserName());
            assertEquals(email, PreferenceUtils.getString("user_email"));
            assertTrue(PreferenceUtils.getString("user_id").startsWith("u"));
            // Exactly these two codes, in this order, must be posted during the login; any extra
            // event fails the list comparison.
            assertEquals(Arrays.asList(1000010, 1000017), events.codes);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void loginChecksTheFormThenShowsTheServersRefusal() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The checks run in order, each toast naming the first failing field: an empty email, then
        // a bad format, then an empty password.
        expectToast(login, R.id.tv_login_btn, R.string.login_email_check);
        type(login, R.id.et_login_name, "not-an-email");
        expectToast(login, R.id.tv_login_btn, R.string.login_email_check_format);
        type(login, R.id.et_login_name, "nobody" + System.nanoTime() + "@x.org");
        expectToast(login, R.id.tv_login_btn, R.string.login_name_password_check);
        type(login, R.id.et_login_pass_word, "secret1");
        // A well-formed but unknown account reaches the server. Its refusal shows as a toast while
        // the screen stays open and the user stays logged out.
        tap(login.findViewById(R.id.tv_login_btn));
        waitUntil(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(LoginUtils.isLoggedIn());
    }

    static ShadowActivity.IntentForResult tapThirdParty(LoginActivity login) {
        tap(login.findViewById(R.id.tv_login_facebook));
        // A loading dialog is shown while the provider's sign-in runs for a result.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return shadowOf(login).getNextStartedActivityForResult();
    }

    static void answer(LoginActivity login, ShadowActivity.IntentForResult ask, int button) {
        // Taken before SignInActivity is built, because that activity's alert then becomes the
        // latest dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, ask.intent).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Feeds the sign-in's result code and data back to the login screen, as the system would
        // deliver them to onActivityResult.
        shadowOf(login).receiveResult(ask.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        assertFalse(loading.isShowing());
    }

    @Test
    public void thirdPartyLogInSignsInThroughTheProvider() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The positive button signs in, and the user name comes from the provider.
        answer(login, tapThirdParty(login), DialogInterface.BUTTON_POSITIVE);
        waitUntil(login::isFinishing);
        assertTrue(LoginUtils.isLoggedIn());
        assertEquals("Facebook user", UserSettings.getInstance().getUserName());
    }

    @Test
    public void thirdPartyCancelClosesTheLoadingDialog() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The negative button cancels: a toast appears, no login happens and the screen stays
        // open.
        answer(login, tapThirdParty(login), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Sign-in cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(LoginUtils.isLoggedIn());
    }

    @Test
    public void eyeShowsAndHidesThePasswordOnTheThreeScreens() {
        for (Class<? extends Activity> screen : Arrays.asList(LoginActivity.class, RegisterActivity.class, ForgetPasswordActivity.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            EditText password = a.findViewById(R.id.et_login_pass_word);
            password.setText("secret1");
            tap(a.findViewById(R.id.iv_eye_switch));
            // The eye shows the plain text and leaves the caret after the 7 characters of
            // "secret1"; a second tap masks it again.
            assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
            assertEquals(7, password.getSelectionEnd());
            tap(a.findViewById(R.id.iv_eye_switch));
            assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        }
    }
}
