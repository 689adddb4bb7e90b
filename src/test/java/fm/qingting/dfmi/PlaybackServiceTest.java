/*
 * Exercises the playback service from outside: the notification it posts under id 10, the pending
 * intents behind its buttons, the audio focus listener it registers and the noisy-audio broadcast.
 * A button tap is replayed by finding the service pending intent for an action and giving its
 * saved intent to the first tracked service as a start command. One test works on a PlayList
 * alone, with no service. The trial test checks that a song handed straight to the player plays on
 * its own and leaves the list's index where it was.
 */
package fm.qingting.dfmi;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import fm.qingting.dfmi.service.player.PlaybackService;
import fm.qingting.dfmi.service.player.model.PlayList;
import fm.qingting.dfmi.service.player.model.Song;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D6: the playback notification, audio focus and headphones; the trial's own mode; the list's current song. */
public class PlaybackServiceTest extends PlayerTestBase {
    /**
     * The shadow of this notification manager is where the tests read back posted notifications by
     * id.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The system's delivery of a notification button's tap: the button's service intent. */
    void tapNotificationButton(String action) {
        // FLAG_NO_CREATE returns only a pending intent that already exists for request code 0 and
        // this service intent, so a null means the service made no such button, and the assertion
        // message names the action.
        PendingIntent button = PendingIntent.getService(app, 0, new Intent(app, PlaybackService.class).setAction(action),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
        assertNotNull(action, button);
        ((ServiceController<?>) services.get(0)).withIntent(shadowOf(button).getSavedIntent()).startCommand(0, 1);
    }

    @Test
    public void notificationShowsTheChapterTogglesStopsAndOpensHome() throws Exception {
        signedInWithBook();
        openHome();
        playBook();
        // While playing, the notification under id 10 is ongoing, and its content intent opens the
        // main activity.
        Notification shown = shadowOf(notifications).getNotification(10);
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent content = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), content.getComponent().getClassName());
        // The same toggle action pauses and then resumes playback, and the mini player's icon
        // follows it.
        tapNotificationButton("fm.qingting.dfmi.music.ACTION.PLAY_TOGGLE");
        assertFalse(player().isPlaying());
        assertFalse(main.findViewById(R.id.iv_play_pause).isSelected());
        tapNotificationButton("fm.qingting.dfmi.music.ACTION.PLAY_TOGGLE");
        assertTrue(player().isPlaying());
        // Stop halts playback and removes the notification; tapping the mini player afterwards
        // plays again and posts it again.
        tapNotificationButton("fm.qingting.dfmi.music.ACTION.STOP_SERVICE");
        assertFalse(player().isPlaying());
        assertNull(shadowOf(notifications).getNotification(10));
        tap(main.findViewById(R.id.fl_play));
        assertTrue(player().isPlaying());
        assertNotNull(shadowOf(notifications).getNotification(10));
    }

    @Test
    public void losingAudioFocusOrHeadphonesPauses() throws Exception {
        signedInWithBook();
        openHome();
        playBook();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener is taken from the player's last focus request and called directly, as the
        // system would call it.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // A transient loss pauses playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player().isPlaying());
        // The focus is kept through a brief loss, so the system's gain that ends it reaches the app.
        assertNull(shadowOf(audio).getLastAbandonedAudioFocusListener());
        // The gain that ends a transient loss resumes playback on its own.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player().isPlaying());
        // A full loss also pauses, and here playback comes back only by tapping the mini player.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player().isPlaying());
        tap(main.findViewById(R.id.fl_play));
        assertTrue(player().isPlaying());
        // The noisy-audio broadcast, sent when headphones come out, pauses playback once the short
        // advance lets the receiver run.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        advance(10);
        assertFalse(player().isPlaying());
        assertFalse(main.findViewById(R.id.iv_play_pause).isSelected());
    }

    @Test
    public void aListEmptiedAfterAChoiceHasNoCurrentSong() {
        // Choosing index 1 and then removing every song must leave no current song, not an index
        // past the end of the empty list.
        PlayList list = new PlayList();
        list.setSongs(new ArrayList<>(Arrays.asList(new Song(), new Song())));
        list.playIndex(1);
        list.removeAllSongs();
        assertNull(list.getCurrentSong());
    }

    @Test
    public void trialPlaysAloneWithoutNotificationAndEndsWithoutTheList() throws Exception {
        signedInWithBook();
        openHome();
        playBook();
        // The trial is a bare Song with a remote path and a duration of 8, passed straight to
        // playSong and never added to the list.
        Song trial = new Song();
        trial.setRemotePath("b1-0");
        trial.setDuration(8);
        player().playSong(trial);
        waitUntil(() -> player().isPlaying());
        // In trial mode the service posts no notification and the mini player does not show
        // playing.
        assertTrue(player().isTrialMode());
        assertNull(shadowOf(notifications).getNotification(10));
        assertFalse(main.findViewById(R.id.iv_play_pause).isSelected());
        // After 9000 the trial has stopped by itself, and the list still points at index 0,
        // chapter 1, instead of moving on.
        advance(9000);
        assertFalse(player().isPlaying());
        assertEquals(0, player().getPlayList().getPlayingIndex());
    }
}
