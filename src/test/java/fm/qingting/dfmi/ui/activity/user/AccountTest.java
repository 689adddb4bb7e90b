/*
 * Tests for the profile page and for account deletion, both opened from the user centre, a
 * DrawerActivity built with "type" 10. openFromUserCentre returns the opened page and puts the
 * centre in a one-element array, so a test can later check that the centre finished. A rename is
 * checked against the server with AppApi.getUserInfo. An expired token on save and a confirmed
 * deletion both log the user out, post event 1000011 and close the centre; deletion also removes
 * files under the app's audio folder.
 */
package fm.qingting.dfmi.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import fm.qingting.dfmi.AppTestBase;
import fm.qingting.dfmi.R;
import fm.qingting.dfmi.bean.userinfo.UserInfoBean;
import fm.qingting.dfmi.ui.DrawerActivity;
import fm.qingting.dfmi.ui.activity.register.LoginTest;
import unnamed.AppApi;
import unnamed.LoginUtils;
import unnamed.ResponseObserver;
import unnamed.UserSettings;

import static fm.qingting.dfmi.ui.activity.register.LoginTest.expectToast;
import static fm.qingting.dfmi.ui.activity.register.LoginTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B9, B10: the profile with its rename, and deleting the account, both from the user centre. */
public class AccountTest extends AppTestBase {

    /** Opens the user centre from the drawer, then the page its row leads to. */
    static <T extends Activity> T openFromUserCentre(int row, Class<T> page, DrawerActivity[] centre) {
        // Built directly, not through home; the "type" extra selects the user centre.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawerActivity.class).putExtra("type", 10);
        centre[0] = Robolectric.buildActivity(DrawerActivity.class, intent).setup().get();
        // The centre's content arrives after setup, so the row is tapped only once fl_content has
        // a child.
        waitUntil(() -> ((ViewGroup) centre[0].findViewById(R.id.fl_content)).getChildCount() > 0);
        tap(centre[0].findViewById(row));
        Intent next = shadowOf(centre[0]).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        // Checks that the row started the expected page before building the page from that intent.
        return Robolectric.buildActivity(page, next).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void renameTheProfileRefusingEmptyAndUnchangedNames() throws Exception {
        // The stored name is set to the email's part before "@", so saving it without an edit
        // counts as unchanged.
        String email = "profile" + System.nanoTime() + "@x.org", name = email.substring(0, email.indexOf('@'));
        signIn(email);
        UserSettings.getInstance().setUserName(name);
        PersonalActivity personal = openFromUserCentre(R.id.rl_usercenter_personal_info, PersonalActivity.class, new DrawerActivity[1]);
        EditText field = personal.findViewById(R.id.et_personal_name);
        assertEquals(name, field.getText().toString());
        assertEquals(email, text(personal, R.id.tv_personal_email));
        // The name field is read-only until the right button is tapped; the same button then
        // saves.
        assertFalse(field.isEnabled());
        tap(personal.findViewById(R.id.tv_right_btn));
        assertTrue(field.isEnabled());
        // Saving the unchanged name is refused, and so is an empty name. "Renamed" is saved, after
        // which the field locks and the button reads edit again.
        expectToast(personal, R.id.tv_right_btn, R.string.name_diff_check);
        field.setText("");
        expectToast(personal, R.id.tv_right_btn, R.string.name_empty_check);
        field.setText("Renamed");
        tap(personal.findViewById(R.id.tv_right_btn));
        waitUntil(() -> "Renamed".equals(UserSettings.getInstance().getUserName()));
        assertFalse(field.isEnabled());
        assertEquals(personal.getString(R.string.edit), text(personal, R.id.tv_right_btn));
        // A one-element array lets the callback pass back the server's nickname. onFailure sets
        // nothing, so a failed request leaves null and the wait goes on.
        String[] onServer = new String[1];
        AppApi.getUserInfo(new ResponseObserver<UserInfoBean>("check") {
            @Override
            public void onSuccess(UserInfoBean bean) {
                onServer[0] = bean.data.getNickName();
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        waitUntil(() -> onServer[0] != null);
        assertEquals("Renamed", onServer[0]);
    }

    @Test
    public void expiredSessionLogsTheUserOutEverywhere() {
        // An "expired" token is set before the centre opens, so the server refuses the rename
        // below.
        UserSettings.getInstance().setUserToken("expired");
        UserSettings.getInstance().setUserName("old name");
        LoginTest.Events events = new LoginTest.Events();
        EventBus.getDefault().register(events);
        try {
            DrawerActivity[] centre = new DrawerActivity[1];
            PersonalActivity personal = openFromUserCentre(R.id.rl_usercenter_personal_info, PersonalActivity.class, centre);
            tap(personal.findViewById(R.id.tv_right_btn));
            ((EditText) personal.findViewById(R.id.et_personal_name)).setText("New name");
            tap(personal.findViewById(R.id.tv_right_btn));
            // The refusal logs the user out: the name is emptied, code 1000011 is posted, and the
            // centre finishes, not just the profile page.
            waitUntil(() -> !LoginUtils.isLoggedIn());
            assertEquals("", UserSettings.getInstance().getUserName());
            assertTrue(events.codes.contains(1000011));
            assertTrue(centre[0].isFinishing());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void deleteTheAccountAfterConfirmingWipesFilesAndLogsOut() throws Exception {
        String email = "delete" + System.nanoTime() + "@x.org";
        signIn(email);
        // A file at audio/b1/chapter in external files. mkdirs and createNewFile must both return
        // true, so neither the folder nor the file may exist beforehand.
        File audio = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("audio"), "b1/chapter");
        assertTrue(audio.getParentFile().mkdirs() && audio.createNewFile());
        LoginTest.Events events = new LoginTest.Events();
        EventBus.getDefault().register(events);
        try {
            DrawerActivity[] centre = new DrawerActivity[1];
            DeleteAccountActivity delete = openFromUserCentre(R.id.rl_usercenter_cancel_btn, DeleteAccountActivity.class, centre);
            assertTrue(text(delete, R.id.tv_text).contains(email));
            tap(delete.findViewById(R.id.tv_submit));
            // The dialog is fetched by its tag after each submit, because cancelling removes the
            // first instance and the second submit shows a new one.
            DialogFragment dialog = (DialogFragment) delete.getSupportFragmentManager().findFragmentByTag("DeleteAccountDialogFragment");
            tap(dialog.getView().findViewById(R.id.tv_dl_cancel));
            assertFalse(dialog.isAdded());
            // After the cancel nothing has changed: the file is kept and the user is still logged
            // in.
            assertTrue(audio.exists() && LoginUtils.isLoggedIn());
            tap(delete.findViewById(R.id.tv_submit));
            dialog = (DialogFragment) delete.getSupportFragmentManager().findFragmentByTag("DeleteAccountDialogFragment");
            tap(dialog.getView().findViewById(R.id.tv_dl_log_out));
            // Confirming finishes the page, deletes the file, logs the user out, clears the email,
            // posts 1000011 and closes the centre.
            waitUntil(delete::isFinishing);
            assertFalse(audio.exists());
            assertFalse(LoginUtils.isLoggedIn());
            assertEquals("", UserSettings.getInstance().getUserEmail());
            assertTrue(events.codes.contains(1000011));
            assertTrue(centre[0].isFinishing());
            // Logging in with "secret1" is now refused by the server, so the account is gone there
            // too.
            assertTrue(post("sso/auth/login", "account", email, "password", "secret1").contains("Wrong email or password"));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
