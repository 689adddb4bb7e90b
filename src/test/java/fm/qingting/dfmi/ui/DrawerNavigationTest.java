/*
 * Robolectric tests that start the home MainActivity, pick drawer items to reach a DrawerActivity
 * page, and check how that page's drawer leads back to home tabs, to other pages, through the back
 * key and through a language change. fromHome builds the home screen, keeps it in the main field
 * and returns the page built from the intent home started. closeHome then tears home down after
 * each test. Clicks and slides only take effect once the main looper is idled or the clock is
 * advanced, so the helpers do one of these after each action.
 */
package fm.qingting.dfmi.ui;

import android.content.Intent;
import android.arch.lifecycle.Lifecycle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.widget.DrawerLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import fm.qingting.dfmi.AppTestBase;
import fm.qingting.dfmi.MainActivity;
import fm.qingting.dfmi.R;
import fm.qingting.dfmi.application.AndroidApplication;
import fm.qingting.dfmi.ui.fragment.HomeBookshelfFragment;
import fm.qingting.dfmi.ui.fragment.HomeCategoryFragment;
import fm.qingting.dfmi.widget.drawer.DrawerLeftView;
import unnamed.UserSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A4 and F2: the drawer inside a DrawerActivity, and a language change seen from the home screen. */
public class DrawerNavigationTest extends AppTestBase {
    private ActivityController<MainActivity> main;

    @After
    public void closeHome() {
        // The language type is a process-wide setting, so it is put back to 0 first, even in tests
        // that never opened home.
        UserSettings.getInstance().setLanguageType(0);
        if (main == null) return;
        // Home may be left resumed or, after fromHome, stopped. The state is read once and the
        // controller is walked down only through the steps still due; for example, a home that is
        // STARTED but not RESUMED skips pause and goes straight to stop and then destroy.
        Lifecycle.State state = main.get().getLifecycle().getCurrentState();
        if (state == Lifecycle.State.RESUMED) main.pause();
        if (state.isAtLeast(Lifecycle.State.STARTED)) main.stop();
        main.destroy();
    }

    static void click(View view) {
        // performClick can leave work queued on the main looper; idling runs it before the caller
        // asserts.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the drawer's slide frame by frame, as the device's drawing does. */
    static void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms move the clock 960 ms in all, and computeScroll after each frame
        // moves the drawer on as that time passes.
        for (int i = 0; i < 60; i++) {
            advance(16);
            drawer.computeScroll();
        }
    }

    static void drawerItem(android.app.Activity a, int index) {
        // The drawer view is looked up in the given activity, so the same helper works on home and
        // on a drawer page.
        click(((DrawerLeftView) a.findViewById(R.id.drawer_view)).getChildAt(index));
    }

    /** Starts the home screen, picks drawer item index there and returns the drawer page it opens. */
    private ActivityController<DrawerActivity> fromHome(int tab, int index) {
        // The tab item is picked before the page item so home is left on that tab; for example,
        // fromHome(2, 3) leaves the bookshelf tab that the language test later expects back.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        drawerItem(main.get(), tab);
        drawerItem(main.get(), index);
        // The page is built from the very intent home started, so it carries whatever extras home
        // put there.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Home is paused and stopped as if the page covered it; tests bring it back later with
        // restart.
        main.pause().stop();
        ActivityController<DrawerActivity> page = Robolectric.buildActivity(DrawerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The one home tab on screen. */
    private Class<?> shownTab() {
        Class<?> shown = null;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                // Fails as soon as a second fragment is not hidden; the method returns null when
                // every fragment is hidden.
                assertEquals("one tab shown", null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    @Test
    public void drawerTabItemClosesThePageAndHomeShowsThatTab() {
        ActivityController<DrawerActivity> page = fromHome(0, 3);
        drawerItem(page.get(), 1);
        // Picking item 1, a home tab, closes the page instead of opening one; home is then
        // restarted and resumed and must show the category tab.
        assertTrue(page.get().isFinishing());
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeCategoryFragment.class, shownTab());
    }

    @Test
    public void drawerPageItemOpensTheOtherPageOnlyOnce() {
        ActivityController<DrawerActivity> page = fromHome(0, 3);
        // Picking the item of the page already open keeps it open; picking item 4 closes it and
        // starts another DrawerActivity.
        drawerItem(page.get(), 3);
        assertFalse(page.get().isFinishing());
        drawerItem(page.get(), 4);
        assertTrue(page.get().isFinishing());
        // The started page is read from the application's shadow, not the page's. Its "type" extra
        // defaults to -1 so that a missing extra fails the check.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("type", -1));
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        ActivityController<DrawerActivity> page = fromHome(0, 4);
        DrawerLayout drawer = page.get().findViewById(R.id.drawer_layout);
        // The left-menu button opens the drawer; settle runs the slide so that isDrawerOpen sees
        // the finished state.
        click(page.get().findViewById(R.id.rl_left_menu));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // The first back only closes the drawer and keeps the page; the second back finishes it.
        page.get().onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(page.get().isFinishing());
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void languageChangeRecreatesTheScreensInItAndHomeKeepsItsTab() {
        ActivityController<DrawerActivity> page = fromHome(2, 3);
        DrawerActivity before = page.get();
        // Opens the language list and picks position 1, which must store language type 1 and
        // switch the app to simplified Chinese.
        click(before.findViewById(R.id.rl_usercenter_language_setting));
        ((ListView) before.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AndroidApplication.getInstance().sharedPreferences.getInt("local_language_type", -1));
        // The controller now holds another activity instance, so the page was recreated rather
        // than updated in place.
        assertNotSame(before, page.get());
        assertEquals(Locale.SIMPLIFIED_CHINESE, page.get().getResources().getConfiguration().locale);
        assertEquals("简体中文", ((TextView) page.get().findViewById(R.id.tv_usercenter_language)).getText().toString());
        page.get().onBackPressed();
        // The old home reference proves that restart hands back a recreated home. That home's
        // drawer item 2 shows the expected Chinese label, and its shown tab is still the bookshelf
        // picked in fromHome.
        MainActivity oldHome = main.get();
        main.restart();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(oldHome, main.get());
        assertEquals(Locale.SIMPLIFIED_CHINESE, main.get().getResources().getConfiguration().locale);
        assertEquals("书架", ((TextView) ((DrawerLeftView) main.get().findViewById(R.id.drawer_view)).getChildAt(2)).getText().toString());
        assertEquals(HomeBookshelfFragment.class, shownTab());
    }
}
