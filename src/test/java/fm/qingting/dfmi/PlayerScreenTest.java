/*
 * Covers the full player screen reached from the home screen's mini player: its labels, seek bar,
 * step and skip controls and chapter list. openPlayerScreen takes the real path: it taps the mini
 * player, catches the started intent and opens the screen with it, so the screen binds to the
 * player already playing b1. Some checks read both this screen and the still-open home screen,
 * showing that both follow the same player. chapters() lays the list out by hand, and a test lays
 * it out again after the playing chapter changes, before reading rows.
 */
package fm.qingting.dfmi;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import fm.qingting.dfmi.ui.activity.play.PlayerHomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D2 to D5: the player screen opened from the mini player, its seek bar, controls and chapter list. */
public class PlayerScreenTest extends PlayerTestBase {
    /**
     * Set by openPlayerScreen; a test that opens the screen itself does not use it.
     */
    PlayerHomeActivity screen;

    void openPlayerScreen() throws Exception {
        signedInWithBook();
        openHome();
        playBook();
        // This view, not fl_play, opens the player screen, since fl_play toggles playback.
        tap(main.findViewById(R.id.fl_homepalyer_click));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerHomeActivity.class.getName(), intent.getComponent().getClassName());
        // Opened through the base class so the screen is closed after the test.
        screen = open(PlayerHomeActivity.class, intent);
        advance(100);
    }

    String shown(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    RecyclerView chapters() {
        // The tap shows the chapter list; measuring and laying it out at 480 by 800 creates the
        // rows that getChildAt reads.
        tap(screen.findViewById(R.id.ll_chapter));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void playerScreenShowsTheBookAndItsChapters() throws Exception {
        openPlayerScreen();
        assertEquals("Chapter 1", shown(R.id.tv_play_name));
        assertEquals("00:00:20", shown(R.id.tv_play_total_time));
        assertTrue(screen.findViewById(R.id.button_play).isSelected());
        assertEquals("The Lighthouse Keeper", shown(R.id.tv_show_songname));
        assertEquals("Mara Quill", shown(R.id.tv_show_songauthor));
        RecyclerView list = chapters();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_chapter).getVisibility());
        // Three chapters, and the third row shows index 3, its name and its 25 seconds as "00:25".
        assertEquals(3, list.getAdapter().getItemCount());
        View third = list.getChildAt(2);
        assertEquals("3", ((TextView) third.findViewById(R.id.tv_chapter_index)).getText().toString());
        assertEquals("Chapter 3", ((TextView) third.findViewById(R.id.tv_chapter_name)).getText().toString());
        assertEquals("00:25", ((TextView) third.findViewById(R.id.tv_chapter_duration)).getText().toString());
        // The state icon marks the playing row, the first.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_chapter_state).getVisibility());
    }

    @Test
    public void seekBarMovesWithinTheChapter() throws Exception {
        openPlayerScreen();
        SeekBar bar = screen.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // The listener is called by hand around setProgress, in the order of a real drag: start,
        // change with fromUser true, stop.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(50);
        listener.onProgressChanged(bar, 50, true);
        // 50 of 100 on chapter 1's 20 seconds shows 10 seconds while dragging.
        assertEquals("00:00:10", shown(R.id.tv_play_current_time));
        listener.onStopTrackingTouch(bar);
        advance(10);
        // The player moves on release, to 10000 within 100.
        assertEquals(10000, player().getPosition(), 100);
        advance(1000);
        // One more second makes 11 of 20 seconds, so the bar, which counts percent of the chapter,
        // reads 55.
        assertEquals(55, bar.getProgress());
    }

    @Test
    public void seekBarDraggedBeforeAPlayerIsBoundChangesNothing() {
        // Opened with no intent, the screen has no player, so a drag leaves the time at its
        // starting "00:00".
        PlayerHomeActivity unbound = open(PlayerHomeActivity.class, null);
        SeekBar bar = unbound.findViewById(R.id.seek_bar);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        assertEquals("00:00", ((TextView) unbound.findViewById(R.id.tv_play_current_time)).getText().toString());
    }

    @Test
    public void theChapterChosenLastPlaysWhenAnEarlierOneIsStillLoading() throws Exception {
        openPlayerScreen();
        // The server answers nothing while the test holds it, so chapter 2 is still loading at the second tap.
        synchronized (server) {
            // Each control_prev tap moves one chapter on, from 1 to 2 and then to 3, and the first
            // request is still unanswered.
            tap(screen.findViewById(R.id.control_prev));
            tap(screen.findViewById(R.id.control_prev));
        }
        // Once the server is let go, only the chapter chosen last may play.
        waitUntil(() -> player().isPlaying());
        settle();
        assertEquals("Chapter 3", shown(R.id.tv_play_name));
        // What plays is chapter 3's 25 seconds, not chapter 2's 30.
        assertEquals(25000, player().getDuration());
    }

    @Test
    public void controlsStepChaptersAndSkipByTheFastForwardSetting() throws Exception {
        openPlayerScreen();
        // On the first chapter control_share_prev only shows a toast; control_prev then moves to
        // chapter 2, and both screens show it.
        tap(screen.findViewById(R.id.control_share_prev));
        assertEquals("This is the first chapter", ShadowToast.getTextOfLatestToast());
        tap(screen.findViewById(R.id.control_prev));
        waitUntil(() -> player().isPlaying());
        assertEquals("Chapter 2", shown(R.id.tv_play_name));
        assertEquals("Chapter 2", text(R.id.tv_music_singer));
        // control_share_prev steps back to chapter 1.
        tap(screen.findViewById(R.id.control_share_prev));
        waitUntil(() -> player().isPlaying());
        assertEquals("Chapter 1", shown(R.id.tv_play_name));
        // control_queue skips ahead to 15000 from near 0, and control_next skips back to 0, by the
        // amount of the fast-forward setting.
        tap(screen.findViewById(R.id.control_queue));
        assertEquals(15000, player().getPosition(), 100);
        tap(screen.findViewById(R.id.control_next));
        assertEquals(0, player().getPosition(), 100);
        // button_play pauses, and its selected state clears.
        tap(screen.findViewById(R.id.button_play));
        assertFalse(player().isPlaying());
        assertFalse(screen.findViewById(R.id.button_play).isSelected());
    }

    @Test
    public void pickingAChapterPlaysItAndTheLastHasNoNext() throws Exception {
        openPlayerScreen();
        RecyclerView list = chapters();
        // Tapping the third row plays chapter 3; the list is laid out again so that row shows the
        // playing marker.
        tap(list.getChildAt(2));
        waitUntil(() -> player().isPlaying());
        assertEquals("Chapter 3", player().getCurrentSong().getDisplayName());
        assertEquals("Chapter 3", shown(R.id.tv_play_name));
        list.layout(0, 0, 480, 800);
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.iv_chapter_state).getVisibility());
        // On the last chapter control_prev shows a toast instead of moving.
        tap(screen.findViewById(R.id.control_prev));
        assertEquals("This is the last chapter", ShadowToast.getTextOfLatestToast());
        // 26000 runs past chapter 3's 25 seconds; with no next chapter, playback ends and both
        // screens show paused.
        advance(26000);
        assertFalse(player().isPlaying());
        assertFalse(main.findViewById(R.id.iv_play_pause).isSelected());
        assertFalse(screen.findViewById(R.id.button_play).isSelected());
    }
}
