package fm.qingting.dfmi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fm.qingting.dfmi.bean.audio.AudioListBean;
import fm.qingting.dfmi.service.player.model.PlayList;
import unnamed.ClickGuard;
import unnamed.ContentRequests;
import unnamed.MusicPlayer;
import unnamed.PlayListManager;
import unnamed.ResponseObserver;

import static org.junit.Assert.assertTrue;

/** A signed-in user who bought book b1 (chapters of 20, 30 and 25 seconds), on the home screen. */
abstract class PlayerTestBase extends AppTestBase {
    final List<ActivityController<?>> screens = new ArrayList<>();
    MainActivity main;

    void signedInWithBook() throws IOException {
        buyBook(signIn("player" + System.nanoTime() + "@x.org"), "productId", "b1", "productName", "b1", "fixPrice", "4.99",
                "state", "{}");
    }

    /** Screens close before the services end, as they do when the app's process ends. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    MainActivity openHome() {
        main = open(MainActivity.class, null);
        waitUntil(() -> player() != null);
        return main;
    }

    static MusicPlayer player() {
        return PlayListManager.getInstance().getPlayer();
    }

    /** Hands b1's chapter list to the player as the shelf and detail pages do, and waits until it plays. */
    static void playBook() {
        ContentRequests.loadAudioList("b1", new ResponseObserver<AudioListBean>("test") {
            @Override
            public void onSuccess(AudioListBean bean) {
                PlayListManager manager = PlayListManager.getInstance();
                PlayList list = manager.createPlayList("b1", "The Lighthouse Keeper", "Mara Quill", "Harbor Voices",
                        null, 75, bean.data.data);
                manager.playNewList(list);
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        waitUntil(() -> player().isPlaying());
    }

    /** Taps a view after a pause longer than the app's half-second double-tap guard, and lets its follow-ups run. */
    static void tap(View view) {
        ReflectionHelpers.setStaticField(ClickGuard.class, "lastClickTime", 0L);
        assertTrue(view.performClick());
        advance(10);
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
