/*
 * Plays book b1 from its page through the one player that PlayListManager holds. trialPage opens
 * the home screen first so the player exists. It then opens the book's page, waits for the book
 * details, and sets ClickGuard's stored last click time to 0 before the first tap. The tests cover
 * a trial from play to the page closing, a trial whose address is still loading when the page
 * closes, and a bought book's listen row, whose label and saved last play list follow the player.
 */
package fm.qingting.dfmi.ui.fragment;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import fm.qingting.dfmi.AppTestBase;
import fm.qingting.dfmi.R;
import fm.qingting.dfmi.ui.DrawerActivity;
import unnamed.ClickGuard;
import unnamed.MusicPlayer;
import unnamed.PlayListManager;
import unnamed.PreferenceUtils;
import unnamed.UserSettings;

import static fm.qingting.dfmi.ui.activity.register.LoginTest.tap;
import static fm.qingting.dfmi.ui.fragment.BuyTest.detail;
import static fm.qingting.dfmi.ui.fragment.RecommendTest.home;
import static fm.qingting.dfmi.ui.fragment.RecommendTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** C12, C14: the free trial and the whole book, played from a book's page. */
public class BookDetailPlayTest extends AppTestBase {

    /** Book b1's page over the home screen, once its details have loaded. */
    private static ActivityController<DrawerActivity> trialPage() {
        home();
        // The player is read only after the home screen has created it.
        waitUntil(() -> player() != null);
        ActivityController<DrawerActivity> screen = Robolectric.buildActivity(DrawerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DrawerActivity.class)
                        .putExtra("type", 20).putExtra("book_detail_id", "b1")).setup();
        // A non-empty book name shows that the details answer has arrived.
        waitUntil(() -> text(screen.get().getWindow().getDecorView(), R.id.tv_book_name).length() > 0);
        // The tap's own follow-ups only: the play URL's answer waits for the looper.
        ReflectionHelpers.setStaticField(ClickGuard.class, "lastClickTime", 0L);
        return screen;
    }

    @Test
    public void trialPlaysPausesResumesShowsItsTimeAndStopsWhenThePageCloses() {
        ActivityController<DrawerActivity> screen = trialPage();
        View page = screen.get().getWindow().getDecorView();
        View button = page.findViewById(R.id.iv_play_stop);
        button.performClick();
        // Right after the click the progress overlay is visible; it must be gone once playing
        // starts.
        assertEquals(View.VISIBLE, page.findViewById(R.id.progress_bar_bg).getVisibility());
        waitUntil(() -> player().isPlaying());
        assertEquals(View.GONE, page.findViewById(R.id.progress_bar_bg).getVisibility());
        assertTrue(button.isSelected());
        // The trial plays the chapter whose remote path ends in -0, while the bought book below
        // starts at -1.
        assertEquals("b1-0", player().getCurrentSong().getRemotePath());
        advance(3000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_book_testtimes).getVisibility());
        // The count follows the first six characters of the label. After 3000 ms it must read 3,
        // within a delta of 1.
        assertEquals(3, Integer.parseInt(text(page, R.id.tv_book_testtimes).substring(6)), 1);
        tap(button);
        assertFalse(player().isPlaying());
        assertFalse(button.isSelected());
        tap(button);
        assertTrue(player().isPlaying());
        assertTrue(button.isSelected());
        // Closing the page must stop playback and take the player out of trial mode.
        screen.pause().stop().destroy();
        assertFalse(player().isPlaying());
        assertFalse(player().isTrialMode());
    }

    @Test
    public void aTrialStillLoadingWhenThePageClosesNeverPlays() {
        ActivityController<DrawerActivity> screen = trialPage();
        // The server answers nothing while the test holds it, so the trial's address is still on its way at the close.
        synchronized (server) {
            screen.get().findViewById(R.id.iv_play_stop).performClick();
            // The page is destroyed while the lock is still held, so the address request has not
            // been answered yet.
            screen.pause().stop().destroy();
        }
        // After the lock is released, the held answer can arrive, but the page is gone, so the
        // player must stay stopped.
        settle();
        assertFalse(player().isPlaying());
    }

    @Test
    public void boughtBookPlaysFromItsPageAndTheLabelFollowsThePlayer() throws Exception {
        // A new user buys b1 over the API, so the page offers the listen row rather than the buy
        // row.
        buyBook(signIn("detailplay" + System.nanoTime() + "@x.org"), "productId", "b1", "productName", "b1",
                "fixPrice", "4.99", "state", "{}");
        DrawerActivity page = detail("b1");
        waitUntil(() -> player() != null);
        View listen = page.findViewById(R.id.ll_price_listen);
        assertEquals(View.VISIBLE, listen.getVisibility());
        tap(listen);
        waitUntil(() -> player().isPlaying());
        // Playing from the page makes b1 the current play list.
        assertEquals("b1", PlayListManager.getInstance().getPlayList().getBookId());
        assertEquals("b1-1", player().getCurrentSong().getRemotePath());
        assertEquals(page.getString(R.string.play_stop), text(page.getWindow().getDecorView(), R.id.tv_price_play));
        // The last play list is stored under a key made of play_last_playlist followed by the user
        // id.
        assertEquals("b1", PreferenceUtils.getString("play_last_playlist" + UserSettings.getInstance().getUserId()));
        tap(listen);
        assertFalse(player().isPlaying());
        // Pausing from the same row turns its label back to play.
        assertEquals(page.getString(R.string.play_play), text(page.getWindow().getDecorView(), R.id.tv_price_play));
    }

    private static MusicPlayer player() {
        return PlayListManager.getInstance().getPlayer();
    }
}
