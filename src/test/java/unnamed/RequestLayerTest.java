/*
 * Exercises the request layer (ApiClient, ContentRequests and RequestManager) against the test's
 * server, using Answer, an observer that only records what reaches it. failed waits for a failure
 * and checks that no bean arrived. The failure cases share code 201712 and differ in message and
 * in whether a toast is shown, which ShadowToast reveals. Each observer carries a key: cancelling
 * a key through RequestManager must keep the earlier observer silent, while a later observer with
 * the same key still gets its answer. The last test drives SearchActivity to show that a second
 * search replaces one that is still running.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import fm.qingting.dfmi.AppTestBase;
import fm.qingting.dfmi.R;
import fm.qingting.dfmi.bean.categorypagelist.CategoryListBean;
import fm.qingting.dfmi.ui.activity.SearchActivity;

import static fm.qingting.dfmi.ui.fragment.BrowseListsTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** How the request layer reports a request's end to the screen that sent it, and how requests are cancelled. */
public class RequestLayerTest extends AppTestBase {

    /** A screen's observer, keeping what reached it. */
    static class Answer<T extends BaseResponse> extends ResponseObserver<T> {
        T bean;
        /**
         * Boxed so that null means onFailure has not run yet; bean stays null until onSuccess
         * runs.
         */
        Integer code;
        String msg;

        /**
         * The key is the name under which RequestManager can cancel this observer's request, as
         * the "channels" test does.
         */
        Answer(String key) {
            super(key);
        }

        public void onSuccess(T t) {
            bean = t;
        }

        public void onFailure(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /**
     * Returns the same answer so that callers can chain, as in failed(get(path)).msg.
     */
    static <T extends BaseResponse> Answer<T> failed(Answer<T> answer) {
        waitUntil(() -> answer.code != null);
        assertNull(answer.bean);
        return answer;
    }

    /**
     * Sends a GET with no query parameters, expecting a BaseResponse, and uses the path as the
     * observer's key. It returns before any answer, so callers wait through failed.
     */
    static Answer<BaseResponse> get(String path) {
        Answer<BaseResponse> answer = new Answer<>(path);
        ApiClient.getInstance().get(path, new HashMap<>(), BaseResponse.class).subscribe(answer);
        return answer;
    }

    @Test
    public void missingPageAndServerErrorGiveTheDefaultCode() {
        Answer<BaseResponse> missing = new Answer<>("detail");
        ContentRequests.loadBookDetail("nobook", missing);
        failed(missing);
        // Both failures give 201712. Only the message tells a missing page apart from a server
        // error, and only the server error shows a toast.
        assertEquals(201712, (int) missing.code);
        assertEquals("页面未找到", missing.msg);
        // No toast has been shown yet, so the missing page stays silent.
        assertNull(ShadowToast.getTextOfLatestToast());
        Answer<BaseResponse> broken = new Answer<>("recommend");
        ContentRequests.loadRecommendPage("first", broken);
        failed(broken);
        assertEquals(201712, (int) broken.code);
        assertEquals("服务器错误", broken.msg);
        assertEquals("Server error500", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAnswerThatIsNotTheBeanIsAParseError() {
        // The server sends this path's content, which cannot be read as the JSON bean, so the
        // failure is reported as a parse error with the same default code.
        Answer<BaseResponse> answer = failed(get("cover/b1.png"));
        assertEquals(201712, (int) answer.code);
        assertEquals("解析错误", answer.msg);
    }

    @Test
    public void anUnknownHostToastsNoNetworkOnlyWhenTheDeviceIsOffline() {
        // The .invalid host never resolves. While the shadow still reports an active network, the
        // failure gets this message but no toast.
        assertEquals("无网络异常", failed(get("http://offline.invalid/x.json")).msg);
        assertNull(ShadowToast.getTextOfLatestToast());
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline. The same unknown-host failure then
        // also shows the "No network connection" toast.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(201712, (int) failed(get("http://offline.invalid/x.json")).code);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledRequestReachesNoOne() {
        Answer<CategoryListBean> cancelled = new Answer<>("channels");
        ContentRequests.loadChannelPage("0", cancelled);
        // Cancelling right after the request starts must keep both callbacks of the first observer
        // from ever running.
        RequestManager.getInstance().cancel("channels");
        Answer<CategoryListBean> next = new Answer<>("channels");
        ContentRequests.loadChannelPage("0", next);
        // Waiting for the second answer proves that the server and the key still work, so the
        // first observer's silence is due to the cancel alone.
        waitUntil(() -> next.bean != null);
        // settle gives a late delivery to the cancelled observer the chance to show up before the
        // null checks.
        settle();
        assertNull(cancelled.bean);
        assertNull(cancelled.code);
    }

    @Test
    public void aNewSearchCancelsTheOneStillRunning() {
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        EditText box = page.findViewById(R.id.etSearch);
        // The server answers nothing while the test holds it, so the first search is still running at the second.
        synchronized (server) {
            box.setText("zzz");
            page.findViewById(R.id.tvSearch).performClick();
            // Idling runs the first click's follow-ups, so the "zzz" request is already waiting on
            // the held server when the second search starts.
            shadowOf(page.getMainLooper()).idle();
            box.setText("lena");
            page.findViewById(R.id.tvSearch).performClick();
            shadowOf(page.getMainLooper()).idle();
        }
        // The recommended list for no match also has three rows: wait for the match itself.
        waitUntil(() -> list.getAdapter().getItemCount() == 3 && "Empires of Salt".equals(at(list, 0, R.id.channelName)));
        // settle lets any late "zzz" answer arrive; the repeated checks then show that it did not
        // replace the match.
        settle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Empires of Salt", at(list, 0, R.id.channelName));
        // The no-result header stays hidden, which separates the real match from the three-row
        // recommended list.
        assertEquals(View.GONE, page.findViewById(R.id.ll_noResult_header).getVisibility());
    }
}
