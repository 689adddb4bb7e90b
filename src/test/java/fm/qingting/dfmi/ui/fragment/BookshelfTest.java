/*
 * Exercises the shelf of bought books through ShelfTestBase's helpers: buy makes purchases,
 * startShelf opens the shelf, and rows, row and name read its list. saveList writes play lists
 * straight into the app's database to mark a book as downloaded or finished. This sets up the
 * offline and hide-finished cases without playing anything. Signing out and the sort popup are
 * checked on the live shelf.
 */
package fm.qingting.dfmi.ui.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.service.player.model.PlayList;
import unnamed.PlayListManager;
import unnamed.PlayListRepository;
import unnamed.QueryParams;
import unnamed.UserSettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** E1-E3: the shelf of bought books, its cache for offline use, its sort popup and hiding finished books. */
public class BookshelfTest extends ShelfTestBase {

    @Test
    public void showsBoughtBooksNewestFirst() throws Exception {
        buy("b1", "b2");
        startShelf();
        waitUntil(() -> rows() == 2);
        // b2 was bought last, so it leads the newest-first list.
        assertEquals("Book b2", name(0));
        assertEquals("Author b2", text(0, R.id.tv_auth));
        assertEquals("By b2", text(0, R.id.tv_audioName));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.fl_play).getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.fl_comment).getVisibility());
    }

    @Test
    public void offlineShowsOnlyDownloadedBooksFromTheCache() throws Exception {
        buy("b1", "b2");
        startShelf();
        waitUntil(() -> rows() == 2);
        // Only b1 is marked fully downloaded, so it is the only book the offline refresh may keep.
        saveList("b1", true, -1);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next refresh has to use the cache.
        shadowOf(cm).setActiveNetworkInfo(null);
        shelf.refresh_layout.startRefresh();
        waitUntil(() -> rows() == 1);
        assertEquals("Book b1", name(0));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.fl_downloaded).getVisibility());
    }

    @Test
    public void logOutClearsTheShelfAndALoggedOutUserGetsNone() throws Exception {
        buy("b1");
        startShelf();
        waitUntil(() -> rows() == 1);
        // Clearing the user data and posting the QueryParams event must empty the shelf already on
        // screen.
        UserSettings.getInstance().clearUserData();
        EventBus.getDefault().post(new QueryParams(1000011));
        waitUntil(() -> rows() == 0);
        shelf.refresh_layout.startRefresh();
        // After the refresh, one wall-clock second passes and the shelf must still be empty: a
        // refresh with no user brings no rows back.
        long later = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > later);
        assertEquals(0, rows());
    }

    @Test
    public void sortsByTitleFromThePopup() throws Exception {
        // Bought as b1, b3, b2, so newest-first puts b2 on top while title order must give b1, b2,
        // b3.
        buy("b1", "b3", "b2");
        startShelf();
        waitUntil(() -> rows() == 3 && name(0).equals("Book b2"));
        tap(main.findViewById(R.id.ll_filter));
        // The popup is taken as the latest one the application showed; filterOption2 is the title
        // order.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.filterOption2));
        waitUntil(() -> name(0).equals("Book b1") && name(1).equals("Book b2") && name(2).equals("Book b3"));
    }

    @Test
    public void hidesFinishedBooks() throws Exception {
        buy("b1", "b2");
        startShelf();
        waitUntil(() -> rows() == 2);
        // b2's list is saved with playing index 2, as after its last chapter, so it counts as
        // finished and is hidden.
        saveList("b2", false, 2);
        tap(main.findViewById(R.id.ll_hide_finish));
        waitUntil(() -> rows() == 1);
        assertEquals("Book b1", name(0));
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /** A book's play list in the app's database, as after a download or listening to its last chapter. */
    private static void saveList(String bookId, boolean downloaded, int playingIndex) {
        // The list is built with no chapters, named "Book " plus the id, as the shelf's names are.
        PlayList list = PlayListManager.getInstance().createPlayList(bookId, "Book " + bookId, "", "", "", 0, new ArrayList<>());
        list.setAllDownload(downloaded);
        list.setPlayingIndex(playingIndex);
        // blockingSubscribe waits until the save completes, so the next step already sees the
        // list.
        PlayListRepository.getInstance().savePlayList(list, playingIndex, downloaded).blockingSubscribe();
    }
}
