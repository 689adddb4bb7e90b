/*
 * Checks a book's page inside the drawer host. It covers the page's fields and price when opened
 * from a topic list, the score area for a book with few ratings, a summary cut to nine lines with
 * a row that expands it, and the channel row that closes the page and shows the channel on the
 * home screen. Pages are opened through BuyTest.detail, except in the first test, where the page
 * is built from the intent a list row started.
 */
package fm.qingting.dfmi.ui.fragment;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fm.qingting.dfmi.AppTestBase;
import fm.qingting.dfmi.MainActivity;
import fm.qingting.dfmi.R;
import fm.qingting.dfmi.ui.DrawerActivity;

import static fm.qingting.dfmi.ui.fragment.BrowseListsTest.row;
import static fm.qingting.dfmi.ui.fragment.BrowseListsTest.topic;
import static fm.qingting.dfmi.ui.fragment.BuyTest.detail;
import static fm.qingting.dfmi.ui.fragment.RecommendTest.rows;
import static fm.qingting.dfmi.ui.fragment.RecommendTest.tab;
import static fm.qingting.dfmi.ui.fragment.RecommendTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** C10, C11, C15: a book's page, its summary's expand row and the way to its channel. */
public class BookDetailTest extends AppTestBase {

    @Test
    public void bookPageShowsTheBooksFieldsAndItsPrice() {
        MainActivity main = RecommendTest.home();
        View topic = topic(main);
        // Row 3 of the topic list opens the book checked below. Robolectric only records the
        // intent, so the page is built from it by hand.
        row(topic.findViewById(R.id.recycler_view), 3).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        View page = Robolectric.buildActivity(DrawerActivity.class, intent).setup().get().getWindow().getDecorView();
        waitUntil(() -> text(page, R.id.tv_book_name).length() > 0);
        assertEquals("Empires of Salt", text(page, R.id.tv_book_name));
        assertEquals("Lena Hart", text(page, R.id.tv_book_author));
        // Total time is shown as hours, minutes and seconds.
        assertEquals("00:02:05", text(page, R.id.tv_book_totaltime));
        assertEquals("2018-06-21", text(page, R.id.tv_book_release));
        assertEquals("English", text(page, R.id.tv_book_language));
        // This book has 15 ratings, so the score area shows its average and the no-score area is
        // hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_score_has).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_score_no).getVisibility());
        assertEquals("4.2", text(page, R.id.tv_book_average));
        assertEquals("15", text(page, R.id.tv_book_ratings));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_price_bug).getVisibility());
        assertEquals("$ 6.99", text(page, R.id.tv_book_price));
        // This book's summary is short enough that the expand row stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.ll_push_read).getVisibility());
        // The closing line is built from the author, the release date and the reader.
        assertEquals("Written by Lena Hart, released 2018-06-21, read by Open Chapter.",
                text(page, R.id.tv_bookDetail_bottom_text));
    }

    @Test
    public void starsShowOnlyFromTenRatings() {
        // b2 has too few ratings, so only the no-score area shows.
        View page = detail("b2").getWindow().getDecorView();
        assertEquals(View.GONE, page.findViewById(R.id.ll_score_has).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_score_no).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w80dp")
    public void longSummaryIsCutAndTheExpandRowShowsAll() {
        View page = detail("b1").getWindow().getDecorView();
        waitUntil(() -> page.findViewById(R.id.ll_push_read).getVisibility() == View.VISIBLE);
        android.widget.TextView summary = page.findViewById(R.id.tv_summary_content);
        assertEquals(9, summary.getMaxLines());
        page.findViewById(R.id.ll_push_read).performClick();
        // The tap lifts the line limit to Integer.MAX_VALUE, and the row then hides itself.
        assertEquals(Integer.MAX_VALUE, summary.getMaxLines());
        assertEquals(View.GONE, page.findViewById(R.id.ll_push_read).getVisibility());
    }

    @Test
    public void channelLinkOpensTheBooksChannelOnTheHomeScreen() {
        // The home screen is built first, so the channel has somewhere to open once the page
        // finishes.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        DrawerActivity page = detail("b4");
        page.findViewById(R.id.ll_book_channel).performClick();
        assertEquals(true, page.isFinishing());
        // The home screen is paused and resumed, as happens when the page over it closes. Only
        // then is the channel tab read.
        home.pause().resume();
        View channel = tab(home.get(), HomeSpecialTopicFragment.class);
        rows(channel, 4);
        waitUntil(() -> text(channel, R.id.top_tile).length() > 0);
        // The header holds the channel name and its book count, on separate lines.
        assertEquals("History\n2", text(channel, R.id.top_tile));
    }
}
