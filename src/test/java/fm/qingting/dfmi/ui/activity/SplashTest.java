/*
 * Tests for SplashActivity, started as the launcher would start it. A launch first starts the
 * permission library's PermissionActivity, whose intent carries the list of permissions. The tests
 * answer that request by building the activity and calling onRequestPermissionsResult directly.
 * Meanwhile a stored login token is checked against the server: an accepted token refreshes the
 * stored user, and a rejected one clears it. Home opens only after both the countdown and a
 * granted request.
 */
package fm.qingting.dfmi.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import fm.qingting.dfmi.AppTestBase;
import fm.qingting.dfmi.MainActivity;
import unnamed.LoginUtils;
import unnamed.PreferenceUtils;
import unnamed.UserSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1: the splash screen asks for its permissions, waits out its countdown and refreshes a logged-in user. */
public class SplashTest extends AppTestBase {

    static SplashActivity launch() {
        // A MAIN/LAUNCHER intent, the same one a tap on the launcher icon sends.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    @Test
    public void splashRefreshesTheUserAndOpensHomeOncePermittedAndCountedDown() throws Exception {
        String email = "splash" + System.nanoTime() + "@x.org";
        signIn(email);
        // The local name is made to differ from the server's, so the wait below ends only once the
        // refresh has written the server's name.
        UserSettings.getInstance().setUserName("old name");
        SplashActivity splash = launch();
        Intent ask = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        waitUntil(() -> !"old name".equals(UserSettings.getInstance().getUserName()));
        assertEquals(email.substring(0, email.indexOf('@')), PreferenceUtils.getString("user_name"));
        assertEquals(email, UserSettings.getInstance().getUserEmail());
        assertTrue(UserSettings.getInstance().getUserId().startsWith("u"));
        // Six seconds pass and no activity starts, because the countdown alone does not open home
        // while the permission request is unanswered.
        advance(6000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        String[] permissions = ask.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        // new int[n] is all zeros, which is PackageManager.PERMISSION_GRANTED, so every permission
        // is reported as granted. The shadow grant makes later permission checks agree with that.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        Robolectric.buildActivity(PermissionActivity.class, ask).setup().get()
                .onRequestPermissionsResult(1, permissions, new int[permissions.length]);
        // 200 ms after the grant, home is started and the splash finishes.
        advance(200);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedPermissionsCloseTheSplashWithoutAskingAgain() {
        SplashActivity splash = launch();
        Intent ask = shadowOf(splash).getNextStartedActivity();
        String[] permissions = ask.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        int[] refused = new int[permissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // Drops the permission intent already recorded, so the null check below sees only
        // activities started after the refusal.
        shadowOf(splash).clearNextStartedActivities();
        asking.onRequestPermissionsResult(1, permissions, refused);
        advance(200);
        assertTrue(splash.isFinishing());
        // After the refusal the splash closes and starts nothing, neither home nor a second
        // request.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void rejectedTokenClearsTheUser() {
        // An "expired" token and stale user fields; the launch's token check must fail and empty
        // each of them.
        UserSettings.getInstance().setUserToken("expired");
        UserSettings.getInstance().setUserName("old name");
        UserSettings.getInstance().setUserEmail("old@x.org");
        UserSettings.getInstance().setUserId("u1");
        launch();
        waitUntil(() -> !LoginUtils.isLoggedIn());
        assertEquals("", UserSettings.getInstance().getUserToken());
        assertEquals("", UserSettings.getInstance().getUserName());
        assertEquals("", PreferenceUtils.getString("user_email"));
        assertEquals("", UserSettings.getInstance().getUserId());
    }
}
