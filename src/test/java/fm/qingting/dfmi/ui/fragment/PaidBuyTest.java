/*
 * Runs a paid checkout from two places, a topic list row and a book's detail page, and checks the
 * bought state in the views and on the server through BuyTest.bought. CheckoutActivity.setPaying
 * is on only around the checkout call and is turned off in finally, so the static setting cannot
 * carry into later tests even if checkout throws. The list test then pulls the list down and waits
 * for new adapter data, which shows that the bought row survives a refresh. The detail test opens
 * a second page for the same book.
 */
package fm.qingting.dfmi.ui.fragment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import java.io.IOException;

import fm.qingting.dfmi.AppTestBase;
import fm.qingting.dfmi.R;
import fm.qingting.dfmi.ui.DrawerActivity;
import standin.billing.CheckoutActivity;

import static fm.qingting.dfmi.ui.fragment.BrowseListsTest.row;
import static fm.qingting.dfmi.ui.fragment.BrowseListsTest.topic;
import static fm.qingting.dfmi.ui.fragment.BuyTest.bought;
import static fm.qingting.dfmi.ui.fragment.BuyTest.checkout;
import static fm.qingting.dfmi.ui.fragment.BuyTest.data;
import static fm.qingting.dfmi.ui.fragment.BuyTest.detail;
import static fm.qingting.dfmi.ui.fragment.RecommendTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C8, C13 paid: only when the payment stand-in is set to pay does the book become bought, here and on the server. */
public class PaidBuyTest extends AppTestBase {

    @Test
    public void paidCheckoutFromAListShowsTheRowBoughtAlsoAfterARefresh() throws IOException {
        // A fresh address for each run gives a user with no earlier purchases.
        String token = signIn("paidlist" + System.nanoTime() + "@x.org");
        View topic = topic(home());
        RecyclerView books = topic.findViewById(R.id.recycler_view);
        // Row 3's order button starts the purchase of b3, the book checked on the server below.
        row(books, 3).findViewById(R.id.tv_item_order).performClick();
        CheckoutActivity.setPaying(true);
        try {
            checkout((Activity) topic.getContext());
        } finally {
            CheckoutActivity.setPaying(false);
        }
        waitUntil(() -> row(books, 3).findViewById(R.id.tv_item_read).getVisibility() == View.VISIBLE);
        assertTrue(bought("b3", token));
        // This compares identity: the refresh counts as done once the adapter holds a different
        // data object, even if its content is equal.
        Object before = data(books);
        RecommendTest.pullDown(topic);
        waitUntil(() -> data(books) != before);
        assertEquals(View.VISIBLE, row(books, 3).findViewById(R.id.tv_item_read).getVisibility());
        assertEquals(View.GONE, row(books, 3).findViewById(R.id.tv_item_order).getVisibility());
    }

    @Test
    public void paidCheckoutMarksTheBookBoughtHereAndOnTheServer() throws IOException {
        String token = signIn("paid" + System.nanoTime() + "@x.org");
        DrawerActivity page = detail("b5");
        page.findViewById(R.id.ll_price_bug).performClick();
        CheckoutActivity.setPaying(true);
        try {
            checkout(page);
        } finally {
            CheckoutActivity.setPaying(false);
        }
        waitUntil(() -> page.findViewById(R.id.ll_price_listen).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.ll_price_bug).getVisibility());
        assertTrue(bought("b5", token));
        // A newly built page has to read the bought state again, separately from the first page's
        // views.
        DrawerActivity again = detail("b5");
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_price_listen).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ll_price_bug).getVisibility());
    }
}
