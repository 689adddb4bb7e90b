package fm.qingting.dfmi.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import fm.qingting.dfmi.AppTestBase;
import fm.qingting.dfmi.MainActivity;
import fm.qingting.dfmi.R;
import fm.qingting.dfmi.widget.drawer.DrawerLeftView;
import unnamed.Md5Util;
import unnamed.PlayListManager;

/** A signed-in user who paid for books on the server, and the home screen opened on the bookshelf tab. */
public abstract class ShelfTestBase extends AppTestBase {
    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;
    protected HomeBookshelfFragment shelf;

    /** Signs in a new user and creates and pays an order for each book id. */
    protected static String buy(String... bookIds) throws IOException {
        String token = signIn("shelf" + System.nanoTime() + "@x.org");
        for (String id : bookIds) {
            buyBook(token, "productId", id, "productName", "Book " + id,
                    "state", "{author:\"Author " + id + "\",by:\"By " + id + "\",sectionNum:3}");
        }
        return token;
    }

    /** Starts the home screen and opens the bookshelf from the drawer once the player and downloader are bound. */
    protected HomeBookshelfFragment startShelf() {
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

    /** The screen ends with the test, as with the app's process. */
    @After
    public void closeShelf() {
        if (mainController != null) mainController.pause().stop().destroy();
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

    /** Whether the row is on screen with this view shown. */
    protected boolean shown(int position, int id) {
        return shelf.recycler_view.findViewHolderForAdapterPosition(position) != null
                && row(position).findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Where a chapter's download lives: <root>/<bookId>/<md5 of its resource id>. */
    protected static File file(String bookId, String resourceId) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir("audio"), bookId + "/" + Md5Util.md5Hex(resourceId));
    }

    /** The chapter's file as the server serves it in the first edition, the one downloads fetch. */
    protected static byte[] audio(String resourceId) throws IOException {
        try (InputStream in = new URL(BASE + "audio/" + resourceId + "_24.wav").openStream()) {
            return in.readAllBytes();
        }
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
