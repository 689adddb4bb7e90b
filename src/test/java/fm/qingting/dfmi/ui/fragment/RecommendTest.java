/*
 * Tests the home screen's recommend tab and holds helpers that other tests reuse: building
 * MainActivity, finding a tab's view by its fragment tag, waiting for list rows, and imitating
 * user gestures. A pull gesture scrolls the RecyclerView to one end, calls waitUntil once, then
 * sends down, move and up events to the refresh layout. A banner tap makes the page current before
 * clicking its image. Started activities are read back from Robolectric's shadow of MainActivity.
 */
package fm.qingting.dfmi.ui.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.bingoogolapple.bgabanner.BGABanner;
import fm.qingting.dfmi.AppTestBase;
import fm.qingting.dfmi.MainActivity;
import fm.qingting.dfmi.R;
import fm.qingting.dfmi.ui.DrawerActivity;
import fm.qingting.dfmi.ui.activity.WebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1-C4, A6: the recommend tab's pages, its banners, a module's "more" and an album cell. */
public class RecommendTest extends AppTestBase {

    public static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static View tab(MainActivity main, Class<? extends Fragment> type) {
        // Fragments are found by a tag equal to their class's full name; with no fragment under
        // that tag, findFragmentByTag returns null and getView throws.
        return main.getSupportFragmentManager().findFragmentByTag(type.getName()).getView();
    }

    /** The rows of a tab's list, the footer row included, once they number at least n. */
    public static RecyclerView rows(View root, int n) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // Waits for an adapter, at least n items and at least one laid-out child, so that callers
        // can read rows straight away.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= n && list.getChildCount() > 0);
        return list;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static boolean footerShown(RecyclerView list) {
        // The last adapter position is the footer. Scrolling there first lets the layout manager
        // lay it out, since findViewByPosition returns null for a position that is not laid out.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The condition is always true; the call is made for its wait, not as a check.
        waitUntil(() -> true);
        View footer = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        return footer.findViewById(R.id.tv_load_finished).getVisibility() == View.VISIBLE;
    }

    /** Scrolls to the end of the list and drags up, as a user asks for more. */
    public static void pullUp(View root) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> true);
        // Moving from y 300 to y 100 drags 200 pixels upward at the list's end; pullDown drags the
        // other way, from 100 to 300, at the top.
        drag(root.findViewById(R.id.refresh_layout), 300, 100);
    }

    /** Drags down at the top of the list, as a user refreshes it. */
    public static void pullDown(View root) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        list.scrollToPosition(0);
        waitUntil(() -> true);
        drag(root.findViewById(R.id.refresh_layout), 100, 300);
    }

    public static void drag(View layout, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // All three events share down time t. The move and the up follow 50 and 60 ms later, all
        // at x 50.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, to, 0));
    }

    public static void tapBanner(View root, int index) {
        BGABanner banner = root.findViewById(R.id.mRecommendBanner);
        // The page is made current before its image is clicked, so the click lands on the banner
        // that is shown.
        banner.setCurrentItem(index);
        waitUntil(() -> true);
        banner.getItemImageView(index).performClick();
        waitUntil(() -> true);
    }

    @Test
    public void recommendShowsBannersAndModulesAndPagesUntilAnEmptyPage() throws Exception {
        View root = tab(home(), HomeRecommendFragment.class);
        RecyclerView list = rows(root, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(3, ((BGABanner) root.findViewById(R.id.mRecommendBanner)).getItemCount());
        assertEquals("Staff picks", text(root, R.id.mRecommendName1));
        assertEquals("Short listens", text(root, R.id.mRecommendName2));
        assertEquals(View.GONE, root.findViewById(R.id.mNomcommend3).getVisibility());
        assertEquals(3, ((RecyclerView) root.findViewById(R.id.mRecyclerViewItem1)).getAdapter().getItemCount());
        // A page that fails to load is the one the next pull asks for.
        unreachable(() -> pullUp(root));
        // After the failed pull, the next pull brings the count to 3 with the footer hidden. One
        // more pull loads an empty page, which shows the load-finished footer and adds no item, so
        // the count stays 3.
        pullUp(root);
        rows(root, 3);
        assertFalse(footerShown(list));
        pullUp(root);
        waitUntil(() -> footerShown(list));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void bannersOpenAWebPageATopicOrABook() {
        MainActivity main = home();
        View root = tab(main, HomeRecommendFragment.class);
        rows(root, 2);
        tapBanner(root, 0);
        // getNextStartedActivity returns the started intents one by one, so each banner tap is
        // checked against the intent it started.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(BASE + "h5/welcome.html", web.getStringExtra("url"));
        tapBanner(root, 2);
        Intent book = shadowOf(main).getNextStartedActivity();
        assertEquals(DrawerActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(20, book.getIntExtra("type", 0));
        assertEquals("b3", book.getStringExtra("book_detail_id"));
        // Banner 1 starts no activity. Its result is read from the topic tab's fragment in the
        // same screen.
        tapBanner(root, 1);
        View topic = tab(main, HomeSpecialTopicFragment.class);
        // rows waits until there are at least 4 items; the topic must then hold exactly 5.
        assertTrue(rows(topic, 4).getAdapter().getItemCount() == 5);
        assertEquals("The Lighthouse Keeper", text(topic, R.id.tv_item_name));
    }

    @Test
    public void moreOpensTheModulesTopicAndACoverItsBook() {
        MainActivity main = home();
        View root = tab(main, HomeRecommendFragment.class);
        rows(root, 2);
        RecyclerView covers = root.findViewById(R.id.mRecyclerViewItem2);
        waitUntil(() -> covers.getChildCount() > 0);
        // A cover click starts a detail intent with the same type extra as the banner's book.
        covers.getChildAt(0).performClick();
        Intent book = shadowOf(main).getNextStartedActivity();
        assertEquals(20, book.getIntExtra("type", 0));
        root.findViewById(R.id.mNomcommendMore2).performClick();
        View topic = tab(main, HomeSpecialTopicFragment.class);
        rows(topic, 4);
        assertEquals("Winter Roads", text(topic, R.id.tv_item_name));
    }
}
