package fm.qingting.dfmi.ui.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fm.qingting.dfmi.AppTestBase;
import fm.qingting.dfmi.MainActivity;
import fm.qingting.dfmi.R;
import fm.qingting.dfmi.widget.drawer.DrawerLeftView;
import unnamed.DatabaseHolder;
import unnamed.PlayListManager;
import unnamed.PlayListRepository;
import unnamed.SignUtils;

import static org.robolectric.Shadows.shadowOf;

/** A signed-in user who paid for books on the server, and the home screen opened on the bookshelf tab. */
public abstract class ShelfTestBase extends AppTestBase {
    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;
    protected HomeBookshelfFragment shelf;

    /** Signs in a new user and creates and pays an order for each book id. */
    protected static String buy(String... bookIds) throws IOException {
        String token = signIn("shelf" + System.nanoTime() + "@x.org");
        for (String id : bookIds) {
            String order = signedPost("order/user/new", token, "productId", id, "productName", "Book " + id,
                    "state", "{author:\"Author " + id + "\",by:\"By " + id + "\",sectionNum:3}");
            String orderId = order.replaceAll(".*\"orderID\"\\s*:\\s*\"([^\"]+)\".*", "$1");
            signedPost("order/user/pay", token, "orderId", orderId, "paymentID", "PAY-" + orderId);
        }
        return token;
    }

    private static String signedPost(String path, String token, String... keyValues) throws IOException {
        Map<String, String> params = SignUtils.newParams();
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        params.put("t", String.valueOf(System.currentTimeMillis()));
        params.put("token", "Bearer " + token);
        params.put("sign", SignUtils.sign(params));
        List<String> form = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey());
            form.add(e.getValue());
        }
        return post(path, form.toArray(new String[0]));
    }

    /** Starts the home screen and opens the bookshelf from the drawer once the player and downloader are bound. */
    protected HomeBookshelfFragment startShelf() {
        // As on a device, unbinding does not report a lost service.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        waitUntil(() -> PlayListManager.getInstance().getDownloadController() != null && PlayListManager.getInstance().getPlayer() != null);
        ((DrawerLeftView) main.findViewById(R.id.drawer_view)).getChildAt(2).performClick();
        waitUntil(() -> true);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeBookshelfFragment) shelf = (HomeBookshelfFragment) f;
        }
        return shelf;
    }

    /** Ends the screen and the app's database and current list, as a fresh install would have none. */
    @After
    public void closeShelf() {
        if (mainController != null) mainController.pause().stop().destroy();
        PlayListManager.getInstance().setPlayList(null);
        ((SQLiteDatabase) ReflectionHelpers.getField(DatabaseHolder.getDatabase(), "db")).close();
        ReflectionHelpers.setStaticField(DatabaseHolder.class, "database", null);
        ReflectionHelpers.setStaticField(PlayListRepository.class, "instance", null);
    }

    /** Book rows shown, without the footer. */
    protected int rows() {
        return shelf.recycler_view.getAdapter().getItemCount() - 1;
    }

    protected View row(int position) {
        return shelf.recycler_view.findViewHolderForAdapterPosition(position).itemView;
    }

    protected String name(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_bookName)).getText().toString();
    }

    /** Taps a view as a user would, past the guards against double taps (the list's guard is one second). */
    protected static void tap(View view) {
        try {
            Thread.sleep(1050);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        waitUntil(() -> true);
    }
}
