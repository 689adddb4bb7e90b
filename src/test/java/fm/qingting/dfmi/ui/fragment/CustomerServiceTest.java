/*
 * Drives the customer-service feedback page through its views and checks what reaches the server.
 * Each test first stores an email in shared preferences and then opens the page through
 * UserCenterTest.open, so the account field starts from that stored value. Before each test,
 * ClickGuard's static last-click time is reset by reflection so that a tap is not dropped against
 * a timestamp from an earlier test. The submit test counts the server's feedback entries, taps
 * once, waits for a new entry and checks its fields, then checks the success toast and that the
 * page finishes only after time is advanced.
 */
package fm.qingting.dfmi.ui.fragment;

import android.widget.EditText;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import fm.qingting.dfmi.AppTestBase;
import fm.qingting.dfmi.R;
import fm.qingting.dfmi.application.AndroidApplication;
import fm.qingting.dfmi.ui.DrawerActivity;
import unnamed.ClickGuard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** F8: feedback to customer service. */
public class CustomerServiceTest extends AppTestBase {

    /** The guard's last tap time outlives a test, while Robolectric's clock starts again at each. */
    @Before
    public void forgetEarlierTaps() throws ReflectiveOperationException {
        // The field is read as a static one, since setLong is given null as its target;
        // setAccessible must come first because the field is private.
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    private static DrawerActivity open(String email) {
        // commit writes synchronously, unlike apply, so the value is already stored when the page
        // opens on the next line.
        AndroidApplication.getInstance().sharedPreferences.edit().putString("user_email", email).commit();
        return UserCenterTest.open(11);
    }

    @Test
    public void feedbackIsSentAndThePageCloses() {
        // A random address tells this test's entry apart from anything earlier tests sent to the
        // same server.
        String email = "help" + java.util.UUID.randomUUID() + "@x.org";
        DrawerActivity a = open(email);
        assertEquals(email, ((EditText) a.findViewById(R.id.et_surport_account)).getText().toString());
        ((EditText) a.findViewById(R.id.et_surport_title)).setText("Sound");
        ((EditText) a.findViewById(R.id.et_surport_content)).setText("Chapter two is quiet");
        // The server's list is shared across tests, so the new entry is found by index: with 4
        // entries before the tap, the one sent here is at index 4.
        int before = server.feedback().size();
        UserCenterTest.click(a.findViewById(R.id.tv_submit));
        waitUntil(() -> server.feedback().size() > before);
        JsonObject sent = server.feedback().get(before).getAsJsonObject();
        assertEquals(email, sent.get("email").getAsString());
        assertEquals("Sound", sent.get("topic").getAsString());
        assertEquals("Chapter two is quiet", sent.get("content").getAsString());
        // The page is still open when the success toast shows, and it reports finishing only after
        // advance(500).
        waitUntil(() -> a.getString(R.string.feedback_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        advance(500);
        assertTrue(a.isFinishing());
    }

    @Test
    public void submitIsEnabledOnlyWhenAllThreeFieldsHaveText() {
        // An empty stored email leaves the account field empty, so submit starts disabled. The
        // steps then fill each field and clear them again, and the button is enabled only while
        // all three fields hold text.
        DrawerActivity a = open("");
        EditText account = a.findViewById(R.id.et_surport_account);
        EditText title = a.findViewById(R.id.et_surport_title);
        EditText content = a.findViewById(R.id.et_surport_content);
        assertFalse(a.findViewById(R.id.tv_submit).isEnabled());
        title.setText("Sound");
        content.setText("Quiet");
        assertFalse(a.findViewById(R.id.tv_submit).isEnabled());
        account.setText("me@x.org");
        assertTrue(a.findViewById(R.id.tv_submit).isEnabled());
        title.setText("");
        assertFalse(a.findViewById(R.id.tv_submit).isEnabled());
        title.setText("Sound");
        content.setText("");
        assertFalse(a.findViewById(R.id.tv_submit).isEnabled());
    }
}
