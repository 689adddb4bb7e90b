/*
 * Plays bought books from shelf rows and checks that the shared MusicPlayer and PlayListManager
 * follow. The offline test downloads one book and then clears the active network through the
 * ConnectivityManager shadow. After that, only the downloaded book may play. The last test starts
 * playback, opens the player page and confirms the size dialog. It then waits until both the page
 * and the shelf row show the book as downloaded.
 */
package fm.qingting.dfmi.ui.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.ui.activity.play.PlayerHomeActivity;
import unnamed.AudioFileUtils;
import unnamed.MusicPlayer;
import unnamed.PlayListManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E4, E6: playing a book from the shelf, online or offline from a download; downloading it from the player page. */
public class ShelfPlayTest extends ShelfTestBase {

    @Test
    public void playsABookAndTheRowFollowsThePlayer() throws Exception {
        buy("b1");
        startShelf();
        waitUntil(() -> rows() == 1);
        tap(row(0).findViewById(R.id.iv_play));
        // The row's play icon is selected while its book plays, and a second tap on the same row
        // pauses the book and clears the icon.
        waitUntil(() -> player().isPlaying() && row(0).findViewById(R.id.iv_play).isSelected());
        assertEquals("b1", PlayListManager.getInstance().getPlayList().getBookId());
        assertEquals("b1-1", player().getCurrentSong().getRemotePath());
        tap(row(0).findViewById(R.id.iv_play));
        waitUntil(() -> !player().isPlaying() && !row(0).findViewById(R.id.iv_play).isSelected());
    }

    @Test
    public void offlineOnlyADownloadedBookPlaysFromTheDatabase() throws Exception {
        buy("b1", "b2");
        startShelf();
        waitUntil(() -> rows() == 2);
        // Row 1 is downloaded here, yet the book it later plays is b1, so on this shelf row 1
        // holds b1.
        tap(row(1).findViewById(R.id.fl_play));
        waitUntil(() -> row(1).findViewById(R.id.fl_downloaded).getVisibility() == View.VISIBLE);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how offline is set for the rest of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(row(0).findViewById(R.id.iv_play));
        // Row 0's book has no download, so when offline the tap sets no play list at all.
        assertNull(PlayListManager.getInstance().getPlayList());
        assertFalse(player().isPlaying());
        tap(row(1).findViewById(R.id.iv_play));
        waitUntil(() -> player().isPlaying());
        assertEquals("b1", PlayListManager.getInstance().getPlayList().getBookId());
        assertEquals("b1-1", player().getCurrentSong().getRemotePath());
        assertEquals(1, AudioFileUtils.getFileCompare(player().getCurrentSong(), "b1").getStatus());
    }

    @Test
    public void downloadsTheBookFromThePlayerPageAfterShowingItsSize() throws Exception {
        buy("b2");
        startShelf();
        waitUntil(() -> rows() == 1);
        tap(row(0).findViewById(R.id.iv_play));
        waitUntil(() -> player().isPlaying());
        PlayerHomeActivity page = Robolectric.buildActivity(PlayerHomeActivity.class).setup().get();
        tap(page.findViewById(R.id.iv_download_status));
        // A ProgressDialog is also an AlertDialog, so the wait skips it and takes only the plain
        // dialog, whose title holds the size.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog size = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.download_size_desc, "87.98KB"), shadowOf(size).getTitle().toString());
        // The negative button starts the download here, as the status text checked next shows.
        size.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(page.getString(R.string.player_show_downloading),
                ((TextView) page.findViewById(R.id.tv_download_status)).getText().toString());
        waitUntil(() -> page.findViewById(R.id.iv_download_status).isSelected()
                && page.findViewById(R.id.iv_download_status).getVisibility() == View.VISIBLE);
        // Once the page marks the book as downloaded, the player's own list reports every chapter
        // downloaded, and the shelf row follows.
        assertTrue(PlayListManager.getInstance().getPlayList().isAllDownload());
        waitUntil(() -> row(0).findViewById(R.id.fl_downloaded).getVisibility() == View.VISIBLE);
    }

    private static MusicPlayer player() {
        return PlayListManager.getInstance().getPlayer();
    }
}
