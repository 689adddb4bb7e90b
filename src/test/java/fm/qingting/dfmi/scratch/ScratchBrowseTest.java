package fm.qingting.dfmi.scratch;

import org.junit.Test;
import fm.qingting.dfmi.AppTestBase;
import fm.qingting.dfmi.R;
import fm.qingting.dfmi.ui.DrawerActivity;
import unnamed.PlayListManager;
import static fm.qingting.dfmi.ui.fragment.BuyTest.detail;
import static fm.qingting.dfmi.ui.fragment.BuyTest.checkout;

public class ScratchBrowseTest extends AppTestBase {
    @Test
    public void sampleAndListen() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        String token = signIn("s" + System.nanoTime() + "@x.org");
        DrawerActivity page = detail("b1");
        waitUntil(() -> PlayListManager.getInstance().getPlayer() != null);
        page.findViewById(R.id.iv_play_stop).performClick();
        waitUntil(() -> PlayListManager.getInstance().getPlayer().hasPrevious() && PlayListManager.getInstance().getPlayer().isReleased());
        System.out.println("SAMPLE playing; selected=" + page.findViewById(R.id.iv_play_stop).isSelected());
        advance(1000);
        standin.billing.CheckoutActivity.setPaying(true);
        java.lang.reflect.Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled"); f.setAccessible(true);
        System.out.println("ENABLED " + f.get(null) + " fast " + unnamed.ClickGuard.isFastClick() + " login " + unnamed.LoginUtils.isLoggedIn() + " vis " + page.findViewById(R.id.ll_price_bug).getVisibility());
        advance(1000);
        page.findViewById(R.id.ll_price_bug).performClick();
        waitUntil(() -> { try { Thread.sleep(300); } catch (Exception e) {} return true; });
        System.out.println("ORDERS " + fm.qingting.dfmi.ui.fragment.BuyTest.get("order/user/mine?pageNumber=0&pageSize=15", token));
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("STARTED " + org.robolectric.Shadows.shadowOf(page).peekNextStartedActivity() + " FR " + org.robolectric.Shadows.shadowOf(page).peekNextStartedActivityForResult());
        checkout(page);
        standin.billing.CheckoutActivity.setPaying(false);
        waitUntil(() -> page.findViewById(R.id.ll_price_listen).getVisibility() == 0);
        advance(1000);
        page.findViewById(R.id.ll_price_listen).performClick();
        waitUntil(() -> PlayListManager.getInstance().getPlayList() != null && "b1".equals(PlayListManager.getInstance().getPlayList().getBookId()));
        waitUntil(() -> PlayListManager.getInstance().getPlayer().isReleased());
        System.out.println("BOOK playing " + PlayListManager.getInstance().getPlayer().getCurrentSong().getDisplayName());
        advance(1000);
        page.findViewById(R.id.fl_play).performClick();
        waitUntil(() -> !PlayListManager.getInstance().getPlayer().isReleased());
        System.out.println("PAUSED via fl_play");
    }
}
