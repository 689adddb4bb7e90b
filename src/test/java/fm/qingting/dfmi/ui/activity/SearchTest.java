/*
 * Tests for SearchActivity reached from the home screen's recommend tab. open() returns a started
 * search page. search() types a keyword, taps search and waits until the result list's adapter
 * data changes. highlight() checks the single coloured span in one row's text and returns its
 * length. The tests cover matches by author and by name, the recommended list shown on no result,
 * opening a found book, and a buy tap that sends a logged-out user to LoginActivity and reruns the
 * search after login.
 */
package fm.qingting.dfmi.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;


import fm.qingting.dfmi.AppTestBase;
import fm.qingting.dfmi.MainActivity;
import fm.qingting.dfmi.R;
import fm.qingting.dfmi.ui.activity.register.LoginActivity;
import fm.qingting.dfmi.ui.fragment.HomeRecommendFragment;
import unnamed.UserSettings;

import static fm.qingting.dfmi.ui.fragment.BrowseListsTest.at;
import static fm.qingting.dfmi.ui.fragment.BrowseListsTest.row;
import static fm.qingting.dfmi.ui.fragment.BuyTest.data;
import static fm.qingting.dfmi.ui.fragment.RecommendTest.home;
import static fm.qingting.dfmi.ui.fragment.RecommendTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C9: searching by name or author, the highlight, the recommended list, opening and buying a found book. */
public class SearchTest extends AppTestBase {

    static SearchActivity open() {
        // The search page is built from the intent that the recommend tab's search button started,
        // the way the app itself launches it.
        MainActivity main = home();
        tab(main, HomeRecommendFragment.class).findViewById(R.id.tvRightSearch).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    static RecyclerView search(SearchActivity page, String keyword) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Adapter data is compared by reference. The wait ends once a different data object is
        // set, even if its rows are the same, so a search that reused the old object would keep
        // the wait going.
        Object before = data(list);
        ((EditText) page.findViewById(R.id.etSearch)).setText(keyword);
        page.findViewById(R.id.tvSearch).performClick();
        waitUntil(() -> data(list) != before);
        return list;
    }

    static int highlight(RecyclerView list, int position, int id) {
        Spanned text = (Spanned) ((TextView) row(list, position).findViewById(id)).getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Exactly one ForegroundColorSpan in the given colour is allowed. The result is its end
        // minus its start; for example, 4 when "Lena" in "Lena Hart" is coloured.
        assertEquals(1, spans.length);
        assertEquals(Color.parseColor("#F5a623"), spans[0].getForegroundColor());
        return text.getSpanEnd(spans[0]) - text.getSpanStart(spans[0]);
    }

    @Test
    public void searchFindsByAuthorAndNameAndHighlightsTheMatch() {
        SearchActivity page = open();
        RecyclerView list = search(page, "lena");
        // The lower-case keyword "lena" gives three rows. Row 1's author "Lena Hart" carries the
        // highlight over its 4 matched letters, and the no-result header stays hidden.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Empires of Salt", at(list, 0, R.id.channelName));
        assertEquals("Lena Hart", at(list, 1, R.id.tv_author));
        assertEquals(4, highlight(list, 1, R.id.tv_author));
        assertEquals("$ 1.99", at(list, 1, R.id.tv_price));
        assertEquals(View.GONE, page.findViewById(R.id.ll_noResult_header).getVisibility());
        // The same RecyclerView is reused. "SALT" in capitals colours the 4 letters of "Salt" in
        // row 0's name, so matching ignores case.
        search(page, "SALT");
        assertEquals(4, highlight(list, 0, R.id.channelName));
        row(list, 0).performClick();
        // Tapping a row starts a detail screen with the book id in the "book_detail_id" extra.
        assertEquals("b3", shadowOf(page).getNextStartedActivity().getStringExtra("book_detail_id"));
    }

    @Test
    public void noMatchShowsTheRecommendedList() {
        SearchActivity page = open();
        RecyclerView list = search(page, "zzz");
        // With no match, the header is shown and the list holds the 4 recommended books, which
        // open the same way found ones do.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_noResult_header).getVisibility());
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("The Silk Merchants", at(list, 0, R.id.channelName));
        row(list, 0).performClick();
        assertEquals("b4", shadowOf(page).getNextStartedActivity().getStringExtra("book_detail_id"));
        search(page, "lena");
        // A later search that matches hides the header again.
        assertEquals(View.GONE, page.findViewById(R.id.ll_noResult_header).getVisibility());
    }

    @Test
    public void buyingAsksForALogInAndTheSearchRunsAgainAfterIt() throws Exception {
        // nanoTime makes the email unique, so createAccount never meets an account left over from
        // an earlier run.
        String email = "search" + System.nanoTime() + "@x.org";
        createAccount(email, "secret1");
        SearchActivity page = open();
        RecyclerView list = search(page, "lena");
        // Buying while logged out starts LoginActivity instead and stores login event code 1000013
        // in UserSettings.
        row(list, 0).findViewById(R.id.tv_buy).performClick();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1000013, UserSettings.getInstance().getLoginEventCode());
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) form.findViewById(R.id.et_login_name)).setText(email);
        ((EditText) form.findViewById(R.id.et_login_pass_word)).setText("secret1");
        // Captured before the login tap, because the rerun search may replace the data as soon as
        // the login finishes.
        Object before = data(list);
        form.findViewById(R.id.tv_login_btn).performClick();
        waitUntil(() -> data(list) != before);
        assertTrue(form.isFinishing());
        // The login screen closes and the rerun search shows the same first result as before.
        assertEquals("Empires of Salt", at(list, 0, R.id.channelName));
    }
}
