/*
 * Drives the home activity under Robolectric to check which tab fragment is visible, what the left
 * drawer does and how the back key unwinds. Each test builds a fresh activity through home(), and
 * shownTab scans the fragment manager for the one fragment not hidden. The drawer slides, so tests
 * call settle after opening it, or after a tap that closes it, before reading its state. Drawer
 * items are tapped by child index, so the tests depend on the order of the drawer's children.
 */
package fm.qingting.dfmi;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import fm.qingting.dfmi.application.AndroidApplication;
import fm.qingting.dfmi.ui.DrawerActivity;
import fm.qingting.dfmi.ui.fragment.HomeBookshelfFragment;
import fm.qingting.dfmi.ui.fragment.HomeCategoryFragment;
import fm.qingting.dfmi.ui.fragment.HomeRecommendFragment;
import fm.qingting.dfmi.ui.fragment.HomeSpecialTopicFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A2, A3, A5: the home screen's tabs, its drawer and the back key. */
public class HomeNavigationTest extends AppTestBase {

    /**
     * Builds and fully sets up a new main activity, then advances 100 so work the activity posts
     * while starting, such as showing its first tab, runs before callers look at it.
     */
    static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        advance(100);
        return main;
    }

    /**
     * Returns the class of the one fragment that is not hidden, or null if there is none; the
     * assertion fails the test as soon as a second shown fragment turns up.
     */
    static Class<?> shownTab(MainActivity main) {
        Class<?> shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertEquals("one tab shown", null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    /**
     * Index 1 is the drawer view's second child; the advance lets the click's posted work, a tab
     * switch or an activity start, run.
     */
    static void tapDrawerItem(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.drawer_view)).getChildAt(index).performClick();
        advance(100);
    }

    /** Runs the drawer's slide frame by frame, as the device's drawing does. */
    static void settle(DrawerLayout drawer) {
        // 60 steps of 16 come to about one second at 60 frames a second; computeScroll is called
        // by hand because nothing draws here.
        for (int i = 0; i < 60; i++) {
            advance(16);
            drawer.computeScroll();
        }
    }

    @Test
    public void homeOpensOnTheTabSavedForALanguageRestartOnce() {
        // A saved index of 2 makes the first home show the bookshelf tab, while the second home
        // shows the recommend tab, so the saved value applies to one start only.
        AndroidApplication.getInstance().sharedPreferences.edit().putInt("sp_change_fragment_index", 2).commit();
        assertEquals(HomeBookshelfFragment.class, shownTab(home()));
        assertEquals(HomeRecommendFragment.class, shownTab(home()));
    }

    @Test
    public void drawerSwitchesTabsAndOpensItsPages() {
        MainActivity main = home();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.openDrawer();
        settle(drawer);
        // Item 1 switches to the category tab and also closes the drawer, so the drawer settles
        // again before it is checked.
        tapDrawerItem(main, 1);
        settle(drawer);
        assertEquals(HomeCategoryFragment.class, shownTab(main));
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        // Items 3 and 4 both start the drawer activity and differ only in the type extra, 10 or
        // 11; a missing extra would read as the default 0.
        tapDrawerItem(main, 3);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DrawerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(10, started.getIntExtra("type", 0));
        tapDrawerItem(main, 4);
        assertEquals(11, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void backClosesTheDrawerThenLeavesTheTopicTabThenTheApp() {
        MainActivity main = home();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.openDrawer();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // With the drawer open, back only closes it and the activity keeps running.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(main.isFinishing());
        tapDrawerItem(main, 1);
        // Opens the topic tab from the category tab, passing null.
        main.showSpecialTopic(null);
        advance(100);
        assertEquals(HomeSpecialTopicFragment.class, shownTab(main));
        // Back from the topic tab returns to the category tab it was opened from, without
        // finishing the activity.
        main.onBackPressed();
        advance(100);
        assertEquals(HomeCategoryFragment.class, shownTab(main));
        assertFalse(main.isFinishing());
        // With the drawer shut and no topic tab showing, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
