/*
 * Checks buying a book from a topic list and from a book's page, first while logged out and then
 * through a checkout that does not pay. It also holds helpers that other tests use: get reads a
 * server path with a bearer token, bought looks for hasBuy in a book's detail JSON, data reaches
 * an adapter's rows, checkout runs CheckoutActivity for the intent a host started and hands its
 * result back, and detail opens a book's page. After each checkout the server is asked directly,
 * showing the order exists while the book stays unbought.
 */
package fm.qingting.dfmi.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import cn.bingoogolapple.androidcommon.adapter.BGAHeaderAndFooterAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import fm.qingting.dfmi.AppTestBase;
import fm.qingting.dfmi.MainActivity;
import fm.qingting.dfmi.R;
import fm.qingting.dfmi.ui.DrawerActivity;
import fm.qingting.dfmi.ui.activity.register.LoginActivity;
import standin.billing.CheckoutActivity;
import unnamed.UserSettings;

import static fm.qingting.dfmi.ui.fragment.BrowseListsTest.row;
import static fm.qingting.dfmi.ui.fragment.BrowseListsTest.topic;
import static fm.qingting.dfmi.ui.fragment.RecommendTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C8, C13: buying from a list and from a book's page, behind the log-in gate and the payment stand-in. */
public class BuyTest extends AppTestBase {

    public static String get(String path, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of the input, so next returns the whole
            // body. An empty body makes next throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    /** The list's rows as its adapter holds them; a new list after each refresh. */
    public static Object data(RecyclerView list) {
        RecyclerView.Adapter a = list.getAdapter();
        // A list with a header or footer wraps its row adapter, so the inner adapter is unwrapped
        // before getData is called; a plain adapter is cast as it is.
        return ((BGARecyclerViewAdapter<?>) (a instanceof BGAHeaderAndFooterAdapter ? ((BGAHeaderAndFooterAdapter) a).getInnerAdapter() : a)).getData();
    }

    public static boolean bought(String book, String token) throws IOException {
        // This is a plain text search, so hasBuy must appear as true with no space around the
        // colon.
        return get("app/server/app/album/detail/" + book + ".json", token).contains("\"hasBuy\":true");
    }

    /** Waits for the checkout the host started, runs the stand-in and hands its answer back to the host. */
    public static Intent checkout(Activity host) {
        // The host starts checkout for a result, so the helper waits until that start is recorded.
        waitUntil(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        // CheckoutActivity is built from the host's own intent. The result code and intent it set
        // during setup are what the host receives.
        ShadowActivity stand = shadowOf(Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get());
        shadowOf(host).receiveResult(intent, stand.getResultCode(), stand.getResultIntent());
        return intent;
    }

    /** Opens a book's page over the home screen, as a tap in a list does. */
    public static DrawerActivity detail(String book) {
        home();
        waitUntil(() -> true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawerActivity.class)
                .putExtra("type", 20).putExtra("book_detail_id", book);
        DrawerActivity page = Robolectric.buildActivity(DrawerActivity.class, intent).setup().get();
        // The page cannot be returned until 600 ms of wall-clock time after it was built.
        long calm = System.currentTimeMillis() + 600;
        waitUntil(() -> ((android.widget.TextView) page.findViewById(R.id.tv_book_name)).length() > 0
                && System.currentTimeMillis() > calm); // the page's taps guard against double taps by the wall clock
        return page;
    }

    @Test
    public void buyingLoggedOutOpensTheLogInWithTheScreensEventCode() {
        MainActivity main = home();
        // Row 1 of the topic is Winter Roads. Its order button, tapped while logged out, must
        // start the log-in screen and record event code 1000012.
        row(topic(main).findViewById(R.id.recycler_view), 1).findViewById(R.id.tv_item_order).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1000012, UserSettings.getInstance().getLoginEventCode());
        DrawerActivity page = detail("b1");
        page.findViewById(R.id.ll_price_bug).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // From the book's page the recorded code is 1000014, so each screen leaves its own code.
        assertEquals(1000014, UserSettings.getInstance().getLoginEventCode());
    }

    @Test
    public void unpaidCheckoutFromAListLeavesTheBookUnbought() throws IOException {
        String token = signIn("list" + System.nanoTime() + "@x.org");
        MainActivity main = home();
        RecyclerView books = topic(main).findViewById(R.id.recycler_view);
        row(books, 1).findViewById(R.id.tv_item_order).performClick();
        Intent paid = checkout(main);
        // The checkout intent carries the price and name of the book in row 1.
        assertEquals("2.99", paid.getStringExtra(CheckoutActivity.EXTRA_AMOUNT));
        assertEquals("Winter Roads", paid.getStringExtra(CheckoutActivity.EXTRA_PRODUCT_NAME));
        waitUntil(() -> true);
        // Nothing was paid, so the order button is still shown.
        assertEquals(View.VISIBLE, row(books, 1).findViewById(R.id.tv_item_order).getVisibility());
        // The server still lists a b2 order for the user, while the book's detail reports it as
        // not bought.
        assertTrue(get("order/user/mine?pageNumber=0&pageSize=15", token).contains("\"productId\":\"b2\""));
        assertFalse(bought("b2", token));
    }

    @Test
    public void unpaidCheckoutFromABooksPageLeavesItUnbought() throws IOException {
        String token = signIn("detail" + System.nanoTime() + "@x.org");
        DrawerActivity page = detail("b4");
        page.findViewById(R.id.ll_price_bug).performClick();
        // b4's price reaches the checkout as 3.49.
        assertEquals("3.49", checkout(page).getStringExtra(CheckoutActivity.EXTRA_AMOUNT));
        waitUntil(() -> true);
        // The buy row stays, and the listen row stays hidden, since the book is still unbought.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_price_bug).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_price_listen).getVisibility());
        assertFalse(bought("b4", token));
    }
}
