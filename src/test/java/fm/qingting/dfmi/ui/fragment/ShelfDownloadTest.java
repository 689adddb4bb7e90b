/*
 * Downloads a bought book from its shelf row and then deletes it. The test checks the row's
 * markers, the files under the app's audio folder and the stored play list's all-downloaded flag.
 * Deleting goes through the dialog fragment tagged deleteDownload and expects the book's whole
 * folder to be gone.
 */
package fm.qingting.dfmi.ui.fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import fm.qingting.dfmi.R;
import unnamed.PlayListRepository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** E5, E7: downloading a whole book from the shelf and deleting the download. */
public class ShelfDownloadTest extends ShelfTestBase {

    @Test
    public void downloadsEveryChapterAndMarksTheBook() throws Exception {
        buy("b2");
        startShelf();
        waitUntil(() -> rows() == 1);
        tap(row(0).findViewById(R.id.fl_play));
        waitUntil(() -> shown(0, R.id.fl_downloaded));
        assertEquals(main.getString(R.string.player_show_downloading), ShadowToast.getTextOfLatestToast());
        // Each chapter must match the server's bytes exactly; after that, the stored list's flag
        // is waited for.
        assertArrayEquals(audio("b2-1"), Files.readAllBytes(file("b2", "b2-1").toPath()));
        assertArrayEquals(audio("b2-2"), Files.readAllBytes(file("b2", "b2-2").toPath()));
        waitUntil(() -> PlayListRepository.getInstance().getPlayLists("b2").blockingFirst().get(0).isAllDownload());
    }

    @Test
    public void deletesADownload() throws Exception {
        buy("b2");
        startShelf();
        waitUntil(() -> rows() == 1);
        tap(row(0).findViewById(R.id.fl_play));
        waitUntil(() -> shown(0, R.id.fl_downloaded));
        tap(row(0).findViewById(R.id.fl_downloaded));
        tap(shelf.getFragmentManager().findFragmentByTag("deleteDownload").getView().findViewById(R.id.tv_dl_log_out));
        waitUntil(() -> shown(0, R.id.fl_play));
        // The check is on the parent folder, so a delete must remove the book's directory, not
        // only its chapter files.
        assertFalse(file("b2", "b2-1").getParentFile().exists());
        waitUntil(() -> !PlayListRepository.getInstance().getPlayLists("b2").blockingFirst().get(0).isAllDownload());
    }
}
