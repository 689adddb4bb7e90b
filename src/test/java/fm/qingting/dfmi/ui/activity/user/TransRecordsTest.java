/*
 * Drives the transaction records screen from start to finish. Orders are created through the
 * server API with order. The screen is then opened from the user centre the way a tap opens it,
 * and its RecyclerView is read through rows and text. The paging test makes one unpaid and sixteen
 * paid orders, so the first page shows fifteen rows. It then pulls up three times: once while the
 * server is unreachable, once to load the sixteenth order, and once to reach the finished footer.
 * The second test checks that a single order shows the footer at once and that the back row
 * finishes the activity.
 */
package fm.qingting.dfmi.ui.activity.user;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import fm.qingting.dfmi.AppTestBase;
import fm.qingting.dfmi.R;
import fm.qingting.dfmi.ui.DrawerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F6: the signed-in user's paid orders, a page at a time. */
public class TransRecordsTest extends AppTestBase {

    /** Orders book b1 as the app does and, when paid, pays it; returns the order id. */
    static String order(String token, String lang, boolean paid) throws IOException {
        // Field names and values alternate, in the form buyBook and signedPost take. The
        // productLang sets the currency the list shows: the ru_RU order is expected as "₽ 4.99"
        // and the en_US ones as "$ 4.99".
        String[] fields = {"productId", "b1", "productName", "The Lighthouse Keeper", "fixPrice", "4.99",
                "fixPriceUnit", "usd", "productPicUrl", BASE + "cover/b1.png", "providerId", "s1", "providerName", "North",
                "productLang", lang, "state", "{author:\"Mara Quill\",by:\"Ann Reed\",sectionNum:3,channelId:\"c1\","
                + "channelName:\"Fiction\",albumCode:\"B1\",totalTime:75000}"};
        // Unpaid orders are only created, not paid. The regex keeps just the orderID value of the
        // response, so a body with "orderID":"o7" gives o7. If nothing matches, replaceAll returns
        // the body unchanged.
        return paid ? buyBook(token, fields)
                : signedPost("order/user/new", token, fields).replaceAll(".*\"orderID\"\\s*:\\s*\"([^\"]+)\".*", "$1");
    }

    private static TransRecordsActivity openFromUserCentre() {
        // The drawer host is built with the type extra set to 10, and the main looper is idled so
        // its rows can be clicked.
        DrawerActivity centre = Robolectric.buildActivity(DrawerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DrawerActivity.class).putExtra("type", 10)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        centre.findViewById(R.id.rl_usercenter_trans_records).performClick();
        // Under Robolectric the click only records the intent it started, so the records activity
        // is built from that intent by hand.
        Intent intent = shadowOf(centre).getNextStartedActivity();
        return Robolectric.buildActivity(TransRecordsActivity.class, intent).setup().get();
    }

    private static int rows(RecyclerView list) {
        // The adapter holds one item more than there are records: the footer that the tests read
        // at the position after the last row.
        return list.getAdapter().getItemCount() - 1;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls to the end and pulls up, as a user asks for the next page. */
    private static void pullUp(TransRecordsActivity a, RecyclerView list) {
        // Scrolling to the footer and advancing 100 ms lets the list settle at its end before the
        // drag starts.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        advance(100);
        View layout = a.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        // A down at y 400, a move to y 200 at t+50 and an up at t+60 make a 200-pixel upward drag
        // on the refresh layout.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    @Test
    public void paidOrdersAreListedAPageAtATime() throws IOException {
        // A random address gives each run a new user with no earlier orders.
        String token = signIn("records" + java.util.UUID.randomUUID() + "@x.org");
        // The unpaid order must not appear, so only fifteen of the sixteen paid orders fill the
        // first page.
        order(token, "en_US", false);
        for (int i = 0; i < 15; i++) order(token, "en_US", true);
        // This order is made last and in ru_RU, so it is expected at the top and priced in
        // roubles.
        String newest = order(token, "ru_RU", true);
        TransRecordsActivity a = openFromUserCentre();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // The wait also covers the holder at position 0, so its row can be read right away.
        waitUntil(() -> rows(list) == 15 && list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(newest, text(row, R.id.tv_transrecord_id));
        // The order time depends on when the test runs, so only its year-to-minute pattern is
        // checked.
        assertTrue(text(row, R.id.tv_transrecord_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("The Lighthouse Keeper", text(row, R.id.tv_transrecord_title));
        assertEquals("Mara Quill", text(row, R.id.tv_transrecord_artist));
        assertEquals("Ann Reed", text(row, R.id.tv_transrecord_by));
        assertEquals("₽ 4.99", text(row, R.id.tv_transrecord_price));
        assertEquals("PAY-" + newest, text(row, R.id.tv_transrecord_payment_id));
        ImageView cover = row.findViewById(R.id.iv_transrecord_cover);
        // Each check advances the clock 250 ms to let the image load. The cover counts as loaded
        // once it holds a bitmap.
        waitUntil(() -> {
            advance(250);
            return cover.getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
        });
        assertEquals("$ 4.99", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_transrecord_price));

        // A page that fails to load is the one the next pull asks for.
        unreachable(() -> pullUp(a, list));
        // This pull must bring the sixteenth order, which shows the failed page was asked for
        // again rather than skipped.
        pullUp(a, list);
        waitUntil(() -> rows(list) == 16);
        // With no orders left, another pull adds no row and shows the finished label in the footer
        // at position 16.
        pullUp(a, list);
        waitUntil(() -> {
            RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(16);
            return footer != null && footer.itemView.findViewById(R.id.tv_load_finished).getVisibility() == View.VISIBLE;
        });
        assertEquals(16, rows(list));
    }

    @Test
    public void fewOrdersShowTheEndAtOnce() throws IOException {
        String token = signIn("records" + java.util.UUID.randomUUID() + "@x.org");
        order(token, "en_US", true);
        TransRecordsActivity a = openFromUserCentre();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // One order is less than a page, so the footer at position 1 shows the finished label
        // without any pull.
        waitUntil(() -> rows(list) == 1 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_load_finished).getVisibility());
        a.findViewById(R.id.rl_back).performClick();
        assertTrue(a.isFinishing());
    }
}
