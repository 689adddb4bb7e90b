/*
 * Checks the rules that downloads keep. Each test starts from a bought book on the shelf and waits
 * on the row's downloaded marker, the file on disk or the stored play list. Wi-Fi is switched on
 * through Robolectric's ConnectivityManager shadow, and a partial file is written before the shelf
 * starts. A one-chapter list is given straight to the DownloadController. A listener that pauses
 * on the first progress holds one download while another row is tapped.
 */
package fm.qingting.dfmi.ui.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.service.player.model.PlayList;
import fm.qingting.dfmi.service.player.model.Song;
import unnamed.DownloadController;
import unnamed.DownloadTask;
import unnamed.PlayListManager;
import unnamed.PlayListRepository;
import unnamed.UserSettings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules downloads rest on: the Wi-Fi-only setting, resuming a file and a paused download, a book of one chapter. */
public class DownloadRulesTest extends ShelfTestBase {

    @Test
    public void wifiOnlySettingWaitsForWifi() throws Exception {
        buy("b2");
        // With the setting at 1 and no Wi-Fi network active, the tap only shows the Wi-Fi-only
        // toast and writes no file.
        UserSettings.getInstance().setDownloadSetting(1);
        startShelf();
        waitUntil(() -> rows() == 1);
        tap(row(0).findViewById(R.id.fl_play));
        assertEquals(main.getString(R.string.download_setting_onle_wifi), ShadowToast.getTextOfLatestToast());
        assertFalse(file("b2", "b2-1").exists());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Once a connected Wi-Fi network is the active one, the same tap goes through and the
        // download finishes.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        tap(row(0).findViewById(R.id.fl_play));
        waitUntil(() -> shown(0, R.id.fl_downloaded));
    }

    @Test
    public void resumesAPartFileFromItsLength() throws Exception {
        buy("b2");
        // 1000 bytes of 'X' sit where the chapter goes. A resume from the file's length keeps
        // these bytes at offsets 0 to 999 and takes the server's bytes from offset 1000 on, so the
        // total length matches the full file.
        byte[] head = new byte[1000];
        Arrays.fill(head, (byte) 'X');
        // Files.write does not create missing directories, so the book's folder is made first.
        file("b2", "b2-1").getParentFile().mkdirs();
        Files.write(file("b2", "b2-1").toPath(), head);
        startShelf();
        waitUntil(() -> rows() == 1);
        tap(row(0).findViewById(R.id.fl_play));
        waitUntil(() -> shown(0, R.id.fl_downloaded));
        byte[] full = audio("b2-1"), got = Files.readAllBytes(file("b2", "b2-1").toPath());
        assertEquals(full.length, got.length);
        assertArrayEquals(head, Arrays.copyOf(got, 1000));
        assertArrayEquals(Arrays.copyOfRange(full, 1000, full.length), Arrays.copyOfRange(got, 1000, got.length));
    }

    @Test
    public void aBookOfOneChapterIsStoredAsDownloaded() throws Exception {
        buy("b2");
        startShelf();
        waitUntil(() -> rows() == 1);
        // Only the remote path is set on the chapter. The one-chapter list is loaded and started
        // on the controller directly, without a row tap.
        Song chapter = new Song();
        chapter.setRemotePath("b2-1");
        DownloadController downloads = PlayListManager.getInstance().getDownloadController();
        downloads.load(PlayListManager.getInstance().createPlayList("b2", "Book b2", "", "", "", 15,
                new ArrayList<>(Collections.singletonList(chapter))));
        downloads.start();
        waitUntil(() -> shown(0, R.id.fl_downloaded));
        // The isEmpty check keeps get(0) from throwing while the list is not stored yet; the book
        // counts only once its single chapter marks it all downloaded.
        waitUntil(() -> !PlayListRepository.getInstance().getPlayLists("b2").blockingFirst().isEmpty()
                && PlayListRepository.getInstance().getPlayLists("b2").blockingFirst().get(0).isAllDownload());
    }

    @Test
    public void aPausedDownloadResumesFromItsRowOnly() throws Exception {
        buy("b1", "b2");
        startShelf();
        waitUntil(() -> rows() == 2);
        DownloadController downloads = PlayListManager.getInstance().getDownloadController();
        // The listener pauses the first download as soon as it reports progress.
        downloads.addListener(new PauseAtStart(downloads));
        tap(row(0).findViewById(R.id.fl_play));
        waitUntil(downloads::isPaused);
        // Row 0 holds b2 here, as the final file check shows. Tapping row 1 while b2 is paused
        // only shows a toast naming b2 and leaves the pause in place.
        tap(row(1).findViewById(R.id.fl_play));
        assertEquals("Book b2:" + main.getString(R.string.player_show_downloading), ShadowToast.getTextOfLatestToast());
        assertTrue(downloads.isPaused());
        // Tapping the paused row itself resumes it, and the file that results matches the server's
        // bytes.
        tap(row(0).findViewById(R.id.fl_play));
        assertEquals(main.getString(R.string.player_show_downloading), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> shown(0, R.id.fl_downloaded));
        assertArrayEquals(audio("b2-1"), Files.readAllBytes(file("b2", "b2-1").toPath()));
    }

    /** Pauses the first file as soon as it starts, as a tap on the player page's progress bar does. */
    private static class PauseAtStart implements DownloadController.DownloadListener {
        private final DownloadController downloads;
        private boolean paused;

        PauseAtStart(DownloadController downloads) {
            this.downloads = downloads;
        }

        @Override
        public void onStateChanged(DownloadTask.DownloadState state) {
            // The paused flag makes this pause happen once, so the PROGRESSING states that follow
            // the resume pass through.
            if (state == DownloadTask.DownloadState.PROGRESSING && !paused) {
                paused = true;
                downloads.pause();
            }
        }

        /**
         * These callbacks do nothing; this listener reacts only to state changes.
         */
        public void onPlayListChanged(PlayList list) {}
        public void onSongChanged(Song song, int downloadIndex) {}
        public void onProgress(int percent, float speed) {}
        public void onDownloadFailed() {}
        public void onDownloadPaused() {}
        public void onDownloadCanceled() {}
    }
}
