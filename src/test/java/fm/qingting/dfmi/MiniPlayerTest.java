/*
 * Checks the home screen's mini player against the real player that the playlist manager holds,
 * for the base class's signed-in user with book b1. Each test opens home, starts b1 through
 * playBook, then taps the play area and reads labels, selected states and the progress ring. The
 * restart test tears down screens and services and creates the services again. It then expects the
 * position the app wrote into the stored play list to bring back the same chapter, paused.
 */
package fm.qingting.dfmi;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import fm.qingting.dfmi.application.AndroidApplication;
import fm.qingting.dfmi.service.player.model.Song;
import fm.qingting.dfmi.ui.activity.register.LoginActivity;
import unnamed.PlayListRepository;
import unnamed.QueryParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D1: the home screen's mini player, and the saved position it resumes from (A2's restore). */
public class MiniPlayerTest extends PlayerTestBase {

    @Test
    public void miniPlayerAsksForALogInFirst() {
        // Without a sign-in, tapping the play area starts the login screen and leaves the player
        // stopped.
        openHome();
        tap(main.findViewById(R.id.fl_play));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(player().isPlaying());
    }

    @Test
    public void miniPlayerPausesAndResumesAndShowsTheElapsedTimeEachSecond() throws Exception {
        signedInWithBook();
        openHome();
        playBook();
        assertEquals("The Lighthouse Keeper", text(R.id.tv_music_name));
        assertEquals("Chapter 1", text(R.id.tv_music_singer));
        // By default the total is chapter 1's 20 seconds; a selected play/pause icon means
        // playing.
        assertEquals("00:00:20", text(R.id.tv_chapter_totaltime));
        assertTrue(main.findViewById(R.id.iv_play_pause).isSelected());
        tap(main.findViewById(R.id.fl_play));
        assertFalse(player().isPlaying());
        assertFalse(main.findViewById(R.id.iv_play_pause).isSelected());
        tap(main.findViewById(R.id.fl_play));
        assertTrue(player().isPlaying());
        advance(5000);
        // substring(6) drops the "00:00:" prefix and leaves the seconds, which after 5000 must be
        // 5 within 1.
        assertEquals(5, Integer.parseInt(text(R.id.tv_chapter_progress).substring(6)), 1);
        // The ring's progress field is read by reflection: 5 of 20 seconds is 25 percent, checked
        // within 5.
        float ring = ReflectionHelpers.getField(main.findViewById(R.id.donut_progress), "progress");
        assertEquals(25, ring, 5);
    }

    @Test
    public void positionIsSavedEveryFiveSecondsAndResumedAfterARestart() throws Exception {
        signedInWithBook();
        openHome();
        playBook();
        advance(10000);
        // After ten seconds of play, a saved position of 9000 or more must have been written.
        waitUntil(() -> savedPosition() >= 9000);
        // Screens close before services, and both lists are cleared so the After hook does not
        // close the old screens a second time.
        closeScreens();
        screens.clear();
        destroyServices();
        services.clear();
        createServices();
        openHome();
        waitUntil(() -> text(R.id.tv_music_singer).equals("Chapter 1"));
        // The chapter is restored but not playing, so the icon is not selected.
        assertFalse(main.findViewById(R.id.iv_play_pause).isSelected());
        // The label is built from the saved milliseconds, so 9000 gives "00:00:09".
        assertEquals("00:00:0" + savedPosition() / 1000, text(R.id.tv_chapter_progress));
        tap(main.findViewById(R.id.fl_play));
        waitUntil(() -> player().isPlaying());
        // Playback resumes at or after the saved position instead of starting from zero.
        assertTrue(player().getPosition() >= savedPosition());
    }

    @Test
    public void totalTimeShowsTheChapterOrTheWholeBookBySetting() throws Exception {
        signedInWithBook();
        openHome();
        playBook();
        assertEquals("00:00:20", text(R.id.tv_chapter_totaltime));
        // Setting type 1 and posting the event switches the label to the whole book, 20 + 30 + 25
        // = 75 seconds, shown as "00:01:15", with no clock advance in between.
        AndroidApplication.getInstance().sharedPreferences.edit().putInt("progress_bar_setting_type", 1).commit();
        EventBus.getDefault().post(new QueryParams(1000016));
        assertEquals("00:01:15", text(R.id.tv_chapter_totaltime));
    }

    static int savedPosition() {
        // Blocks on the first emission of b1's stored play list and reads its first song;
        // getLastPlayDuration is the saved position in milliseconds.
        Song first = PlayListRepository.getInstance().getPlayLists("b1").blockingFirst().get(0).getSongs().get(0);
        return first.getLastPlayDuration();
    }
}
