/*
 * Drives the user centre screen of DrawerActivity through Robolectric and checks what each
 * settings row shows, stores and announces. Every test opens the activity with the extra type 10
 * through open, which returns only once a fragment sits in fl_content. choose taps a row, checks
 * that the list panel ll_language_dialog appears, taps one entry and checks that the panel hides
 * again. Stored values are read back from the application's shared preferences, where -1 means the
 * key was never written, and from the UserSettings singleton. EventBus works in both directions:
 * Events records the codes of posted QueryParams, and one test posts a code to close the screen.
 */
package fm.qingting.dfmi.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import fm.qingting.dfmi.AppTestBase;
import fm.qingting.dfmi.R;
import fm.qingting.dfmi.application.AndroidApplication;
import fm.qingting.dfmi.ui.DrawerActivity;
import fm.qingting.dfmi.ui.activity.user.UserAgreementActivity;
import unnamed.QueryParams;
import unnamed.UserSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F1, F3, F4, F5, F7: the user centre's rows, its setting lists and the agreement page. */
public class UserCenterTest extends AppTestBase {

    /**
     * Records the code of every QueryParams posted on the bus it is registered with, in arrival
     * order. It must be registered before the action under test and unregistered afterwards, as
     * the progress-bar test does in try/finally.
     */
    public static class Events {
        public final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void on(QueryParams event) {
            codes.add(event.getCode());
        }
    }

    /**
     * setup runs the activity through create, start and resume. The fragment can be attached
     * later, so this waits until fl_content has a child; only then do the user centre's rows exist
     * for the caller to look up.
     */
    static DrawerActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawerActivity.class).putExtra("type", type);
        ActivityController<DrawerActivity> c = Robolectric.buildActivity(DrawerActivity.class, intent).setup();
        waitUntil(() -> ((android.view.ViewGroup) c.get().findViewById(R.id.fl_content)).getChildCount() > 0);
        return c.get();
    }

    /**
     * Throws ClassCastException if id names a view that is not a TextView, and
     * NullPointerException if no view under root has that id.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a view and lets the tap's follow-ups run (ButterKnife takes one tap a frame). */
    static void click(View view) {
        view.performClick();
        // Idling runs the tasks already queued on the main looper, so a posted visibility change
        // or a started activity is visible to the next assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps a setting row, then the entry at position in the list it opens. */
    static void choose(DrawerActivity a, int row, int position) {
        click(a.findViewById(row));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_language_dialog).getVisibility());
        ListView list = a.findViewById(R.id.listview);
        // With a null view, performItemClick still reaches the list's OnItemClickListener, passing
        // position as both position and id. For example, position 1 on the download row picks
        // "Wi-Fi only".
        list.performItemClick(null, position, position);
        assertEquals(View.GONE, a.findViewById(R.id.ll_language_dialog).getVisibility());
    }

    /**
     * -1 marks a key that was never written; the cancel test relies on this to prove that nothing
     * was stored.
     */
    static int pref(String key) {
        return AndroidApplication.getInstance().sharedPreferences.getInt(key, -1);
    }

    @Test
    public void userCentreShowsTheStoredSettings() {
        // commit writes synchronously, so these values are in place before open builds the screen.
        // The expected texts give the mapping: download 1 shows "Wi-Fi only", progress bar 1 shows
        // "Whole book", fast forward 2 shows "60 seconds". Language is never written and is
        // expected to read "English".
        AndroidApplication.getInstance().sharedPreferences.edit().putInt("downLoad_setting_type", 1)
                .putInt("progress_bar_setting_type", 1).putInt("fast_forward_setting_type", 2).commit();
        DrawerActivity a = open(10);
        assertEquals("English", text(a.getWindow().getDecorView(), R.id.tv_usercenter_language));
        assertEquals("Wi-Fi only", text(a.getWindow().getDecorView(), R.id.tv_usercenter_download_setting));
        assertEquals("Whole book", text(a.getWindow().getDecorView(), R.id.tv_usercenter_progressbar_setting));
        assertEquals("60 seconds", text(a.getWindow().getDecorView(), R.id.tv_usercenter_fastforward_setting));
    }

    @Test
    public void downloadSettingIsStored() {
        DrawerActivity a = open(10);
        choose(a, R.id.rl_usercenter_download_setting, 1);
        assertEquals("Wi-Fi only", text(a.getWindow().getDecorView(), R.id.tv_usercenter_download_setting));
        // The chosen list position is stored as the preference value itself: position 1 gives 1.
        assertEquals(1, pref("downLoad_setting_type"));
        assertEquals(1, UserSettings.getInstance().getDownloadSetting());
    }

    @Test
    public void progressBarSettingIsStoredAndAnnounced() {
        // Registering before open means no announcement made while the screen starts or the choice
        // is made can be missed. The finally block removes the subscriber from the process-wide
        // default bus so it cannot collect codes in later tests.
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            DrawerActivity a = open(10);
            choose(a, R.id.rl_usercenter_progressbar_setting, 1);
            assertEquals("Whole book", text(a.getWindow().getDecorView(), R.id.tv_usercenter_progressbar_setting));
            assertEquals(1, UserSettings.getInstance().getProgressBarSetting());
            // contains is used, so other codes may arrive as well; the only requirement is that
            // the change posted a QueryParams with code 1000016.
            assertTrue(events.codes.contains(1000016));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void fastForwardStepIsStored() {
        DrawerActivity a = open(10);
        // Position 1 stores 1 and gives a 30000 ms step shown as "30 seconds". The first test
        // shows that value 2 reads "60 seconds".
        choose(a, R.id.rl_usercenter_fastforward_setting, 1);
        assertEquals("30 seconds", text(a.getWindow().getDecorView(), R.id.tv_usercenter_fastforward_setting));
        assertEquals(1, pref("fast_forward_setting_type"));
        assertEquals(30000, UserSettings.getInstance().getFastForwardMillis());
    }

    @Test
    public void agreementOpensAndBackCloses() {
        DrawerActivity a = open(10);
        click(a.findViewById(R.id.rl_usercenter_user_agreement));
        // Robolectric records the started intent but does not launch the activity. This pops that
        // intent, and the test then builds the agreement page from the same intent itself.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), intent.getComponent().getClassName());
        UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        // The page must show the agreement_text resource in its text view.
        assertEquals(page.getString(R.string.agreement_text), text(page.getWindow().getDecorView(), R.id.text));
        click(page.findViewById(R.id.rl_back));
        // Tapping the back row must finish the page; isFinishing turns true as soon as finish is
        // called.
        assertTrue(page.isFinishing());
    }

    @Test
    public void rowTappedAgainOrCancelClosesTheList() {
        DrawerActivity a = open(10);
        View panel = a.findViewById(R.id.ll_language_dialog);
        click(a.findViewById(R.id.rl_usercenter_download_setting));
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Tapping the same row a second time toggles the panel closed without choosing an entry.
        click(a.findViewById(R.id.rl_usercenter_download_setting));
        assertEquals(View.GONE, panel.getVisibility());
        click(a.findViewById(R.id.rl_usercenter_fastforward_setting));
        // The fast-forward list has three entries, unlike whatever list was shown before, so the
        // panel's adapter is refilled for each row.
        assertEquals(3, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
        click(a.findViewById(R.id.tv_dialog_cancel));
        assertEquals(View.GONE, panel.getVisibility());
        // Cancel hides the panel and leaves the preference unwritten. This assumes a fresh
        // application and empty preferences, which Robolectric gives each test.
        assertEquals(-1, pref("fast_forward_setting_type"));
    }

    @Test
    public void logOutClosesTheUserCentre() {
        DrawerActivity a = open(10);
        assertFalse(a.isFinishing());
        // isFinishing is checked without idling the looper, so the activity must call finish while
        // this post call is still delivering.
        EventBus.getDefault().post(new QueryParams(1000011));
        assertTrue(a.isFinishing());
    }
}
