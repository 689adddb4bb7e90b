package fm.qingting.dfmi.ui.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import fm.qingting.dfmi.R;
import unnamed.MusicPlayer;
import unnamed.PlayListManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** E4: playing a book from the shelf, online through its chapter list and offline from a download. */
public class ShelfPlayTest extends ShelfTestBase {

    @Test
    public void playsABookAndTheRowFollowsThePlayer() throws Exception {
        buy("b1");
        startShelf();
        waitUntil(() -> rows() == 1);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        tap(row(0).findViewById(R.id.iv_play));
        waitUntil(() -> player().isReleased() && row(0).findViewById(R.id.iv_play).isSelected());
        assertEquals("b1", PlayListManager.getInstance().getPlayList().getBookId());
        assertEquals("b1-1", player().getCurrentSong().getRemotePath());
        tap(row(0).findViewById(R.id.iv_play));
        waitUntil(() -> !player().isReleased() && !row(0).findViewById(R.id.iv_play).isSelected());
    }

    @Test
    public void offlineOnlyADownloadedBookPlaysFromTheDatabase() throws Exception {
        buy("b1", "b2");
        startShelf();
        waitUntil(() -> rows() == 2);
        tap(row(1).findViewById(R.id.fl_play));
        waitUntil(() -> row(1).findViewById(R.id.fl_downloaded).getVisibility() == View.VISIBLE);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(row(0).findViewById(R.id.iv_play));
        assertNull(PlayListManager.getInstance().getPlayList());
        assertFalse(player().isReleased());
        tap(row(1).findViewById(R.id.iv_play));
        waitUntil(() -> player().isReleased());
        assertEquals("b1", PlayListManager.getInstance().getPlayList().getBookId());
        assertEquals("b1-1", player().getCurrentSong().getRemotePath());
    }

    private static MusicPlayer player() {
        return PlayListManager.getInstance().getPlayer();
    }
}
