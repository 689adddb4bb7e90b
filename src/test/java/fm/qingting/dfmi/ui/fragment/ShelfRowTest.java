/*
 * Exercises a shelf row's rating, detail and swipe controls. Rating goes through the commentDialog
 * fragment, where submit does nothing until a touch on the star view picks a rating. After the
 * rating is sent, the row hides its comment control and the server's album detail JSON shows the
 * new count. The swipe test reads the row surface's translationX, which is negative while the
 * actions are open and zero once they close.
 */
package fm.qingting.dfmi.ui.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.ui.DrawerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E8-E10: rating a bought book, opening its detail, and the row's swipe actions. */
public class ShelfRowTest extends ShelfTestBase {

    @Test
    public void ratesABookWithStarsOnce() throws Exception {
        buy("b2");
        startShelf();
        waitUntil(() -> rows() == 1);
        tap(row(0).findViewById(R.id.fl_comment));
        View dialog = shelf.getFragmentManager().findFragmentByTag("commentDialog").getView();
        tap(dialog.findViewById(R.id.tv_comment_submit));
        assertNotNull("no stars, nothing sent", shelf.getFragmentManager().findFragmentByTag("commentDialog"));
        View stars = dialog.findViewById(R.id.esv_cs_range);
        // A touch at 70% of the view's width picks the label at index 3 of comment_starts.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                stars.getWidth() * 0.7f, 1, 0));
        assertEquals(main.getResources().getStringArray(R.array.comment_starts)[3],
                ((TextView) dialog.findViewById(R.id.tv_comment_desc)).getText().toString());
        tap(dialog.findViewById(R.id.tv_comment_submit));
        waitUntil(() -> row(0).findViewById(R.id.fl_comment).getVisibility() == View.GONE);
        // The detail JSON is read straight from the server, so the rating must reach the server
        // and not only change the row.
        try (InputStream in = new URL(BASE + "app/server/app/album/detail/b2.json").openStream()) {
            // This is a plain text search, so the match needs this exact spacing, with no blank
            // between the key and the value.
            assertTrue(new String(in.readAllBytes()).contains("\"evaluateNum\":6"));
        }
    }

    @Test
    public void opensTheBookDetail() throws Exception {
        buy("b1");
        startShelf();
        waitUntil(() -> rows() == 1);
        tap(row(0).findViewById(R.id.rl_root));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DrawerActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(20, detail.getIntExtra("type", 0));
        assertEquals("b1", detail.getStringExtra("book_detail_id"));
    }

    @Test
    public void moreOpensTheRowActionsAndTouchingAnotherRowClosesThem() throws Exception {
        buy("b1", "b2");
        startShelf();
        waitUntil(() -> rows() == 2);
        View surface = row(0).findViewById(R.id.rl_root);
        tap(row(0).findViewById(R.id.iv_more));
        assertTrue(surface.getTranslationX() < 0);
        // A down event on another row is enough to close the first row's actions.
        row(1).findViewById(R.id.rl_root).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(0, surface.getTranslationX(), 0);
        // Tapping more twice opens the actions and then closes them, leaving the surface back at
        // 0.
        tap(row(0).findViewById(R.id.iv_more));
        tap(row(0).findViewById(R.id.iv_more));
        assertEquals(0, surface.getTranslationX(), 0);
    }
}
