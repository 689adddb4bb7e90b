/*
 * Tests the category tab and the channel and topic book lists reached from the home screen. It
 * also provides helpers that other tests use: row scrolls a list until a position has a view, at
 * reads a text from that view, topic opens a topic from the recommend tab, and sortBy picks an
 * entry from the sort popup. Row 0 of a channel or topic list is its header, which holds the sort
 * control, so books start at position 1. Each step waits on the list's contents, because answers
 * arrive asynchronously.
 */
package fm.qingting.dfmi.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import fm.qingting.dfmi.AppTestBase;
import fm.qingting.dfmi.MainActivity;
import fm.qingting.dfmi.R;

import static fm.qingting.dfmi.ui.fragment.RecommendTest.footerShown;
import static fm.qingting.dfmi.ui.fragment.RecommendTest.home;
import static fm.qingting.dfmi.ui.fragment.RecommendTest.rows;
import static fm.qingting.dfmi.ui.fragment.RecommendTest.tab;
import static fm.qingting.dfmi.ui.fragment.RecommendTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C5, C6, C7: the category tab, a channel's and a topic's book lists with their header and sort orders. */
public class BrowseListsTest extends AppTestBase {

    public static View row(RecyclerView list, int position) {
        // Scrolling only asks the layout manager to move; the view at that position exists only
        // after a layout pass, which the wait allows for.
        list.scrollToPosition(position);
        waitUntil(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    public static String at(RecyclerView list, int position, int id) {
        return text(row(list, position), id);
    }

    /** Opens the "Short listens" topic (books b2, b6, b3) from the recommend tab's second module. */
    public static View topic(MainActivity main) {
        View recommend = tab(main, HomeRecommendFragment.class);
        // The recommend tab must have two items before the second module's more link exists to
        // click.
        rows(recommend, 2);
        recommend.findViewById(R.id.mNomcommendMore2).performClick();
        View topic = tab(main, HomeSpecialTopicFragment.class);
        // The topic is ready once its list holds five items.
        rows(topic, 5);
        return topic;
    }

    public static void sortBy(View topic, int entry) {
        // The sort control lives in the header row at position 0.
        row(topic.findViewById(R.id.recycler_view), 0).findViewById(R.id.ll_sorttype).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(entry).performClick();
        // Choosing an entry must close the popup.
        waitUntil(() -> !popup.isShowing());
    }

    @Test
    public void categoriesListChannelsWithCountsAndOpenAChannel() {
        MainActivity main = home();
        ((ViewGroup) main.findViewById(R.id.drawer_view)).getChildAt(1).performClick();
        View category = tab(main, HomeCategoryFragment.class);
        RecyclerView list = rows(category, 4);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Fiction", at(list, 0, R.id.tvCategoryTitle));
        assertEquals("2", at(list, 0, R.id.tvCategoryNumber));
        assertEquals("Science", at(list, 2, R.id.tvCategoryTitle));
        assertTrue(footerShown(list));
        // Row 1 is the History channel, whose header shows its name and its count of 2.
        row(list, 1).performClick();
        View channel = tab(main, HomeSpecialTopicFragment.class);
        RecyclerView books = rows(channel, 4);
        waitUntil(() -> text(channel, R.id.top_tile).length() > 0);
        assertEquals("History\n2", text(channel, R.id.top_tile));
        // Book rows start at position 1, below the channel header.
        assertEquals("Empires of Salt", at(books, 1, R.id.tv_item_name));
        assertEquals("Lena Hart", at(books, 1, R.id.tv_item_book_publishing_house));
        assertEquals("$ 6.99", at(books, 1, R.id.tv_item_book_price));
        assertEquals("The Silk Merchants", at(books, 2, R.id.tv_item_name));
    }

    @Test
    public void topicListHasAHeaderImageOnlyAndOpensABook() {
        MainActivity main = home();
        View topic = topic(main);
        RecyclerView books = topic.findViewById(R.id.recycler_view);
        // The header comes with the topic's own detail answer, beside the list's.
        waitUntil(() -> topic.findViewById(R.id.top_tile).getVisibility() == View.GONE);
        assertEquals("Winter Roads", at(books, 1, R.id.tv_item_name));
        // Row 2 of this topic is b6, and tapping it starts the book page with that id.
        row(books, 2).performClick();
        assertEquals("b6", shadowOf(main).getNextStartedActivity().getStringExtra("book_detail_id"));
    }

    @Test
    public void sortPopupOrdersByTheFourKeys() {
        View topic = topic(home());
        RecyclerView books = topic.findViewById(R.id.recycler_view);
        // Each sort is awaited through its new first book. Score puts Empires of Salt first and
        // How Clocks Work third; time puts Winter Roads first; history puts Empires of Salt first;
        // the default order puts How Clocks Work second.
        sortBy(topic, R.id.menu_score);
        waitUntil(() -> at(books, 1, R.id.tv_item_name).equals("Empires of Salt"));
        assertEquals("How Clocks Work", at(books, 3, R.id.tv_item_name));
        // The header's label names the chosen sort.
        assertEquals("Top rated", at(books, 0, R.id.tv_selected_sort));
        sortBy(topic, R.id.menu_time);
        waitUntil(() -> at(books, 1, R.id.tv_item_name).equals("Winter Roads"));
        assertEquals("Empires of Salt", at(books, 2, R.id.tv_item_name));
        sortBy(topic, R.id.menu_history);
        waitUntil(() -> at(books, 1, R.id.tv_item_name).equals("Empires of Salt"));
        assertEquals("Winter Roads", at(books, 2, R.id.tv_item_name));
        sortBy(topic, R.id.menu_def);
        waitUntil(() -> at(books, 2, R.id.tv_item_name).equals("How Clocks Work"));
    }
}
