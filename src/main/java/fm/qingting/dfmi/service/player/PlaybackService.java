/*
 * Plays music as a bound and started service: MusicPlayer calls forward to the MusicPlayer2
 * instance taken in onCreate, where the service also registers itself for that player's song and
 * play-state callbacks. Those callbacks repost one ongoing notification and, from Lollipop,
 * publish playing or paused to a MediaSession whose play and pause buttons toggle playback.
 * onBeforePlay requests audio focus and onPlayerReleased abandons it; focus loss and a noisy-audio
 * receiver, registered only while playing, pause the player. Notification buttons return as start
 * commands that onStartCommand dispatches, and its stop action sets serviceStopped so
 * showNotification cancels instead of posting.
 */
package fm.qingting.dfmi.service.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import fm.qingting.dfmi.MainActivity;
import fm.qingting.dfmi.service.player.model.PlayList;
import fm.qingting.dfmi.service.player.model.Song;

import unnamed.Logger;
import unnamed.MusicPlayer;
import unnamed.MusicPlayer2;

public class PlaybackService extends Service implements MusicPlayer, MusicPlayer.PlayStateListener, MusicPlayer.SongListener {
    /**
     * Handed out by onBind; bound clients reach this service through PlaybackBinder.getService().
     */
    private final Binder binder = new PlaybackBinder();
    /**
     * Set in onCreate; the forwarding methods dereference it without a null check, while
     * togglePlayback, bindSongInfo and the noisy receiver check it first.
     */
    private MusicPlayer2 playerManager;
    private NotificationManager notificationManager;
    private RemoteViews notificationViews;

    /**
     * Set by the STOP_SERVICE action and cleared in onBeforePlay; while true, showNotification
     * cancels notifications instead of posting one.
     */
    private boolean serviceStopped;
    private AudioManager audioManager;
    /**
     * Stays null below Lollipop, which makes updatePlaybackState return at once and onDestroy skip
     * the release.
     */
    private MediaSession mediaSession;
    private AudioEarPhoneReceiver earPhoneReceiver;
    /**
     * Tracks registration so that repeated play-state reports do not register twice, and so that
     * unregisterReceiver, which throws for a receiver not registered, runs only after a successful
     * register.
     */
    private boolean noisyReceiverRegistered = false;
    private IntentFilter noisyFilter;
    /**
     * Any loss of focus, transient or permanent, calls pause() when isPlaying() is true. A
     * permanent loss, or a transient one while nothing plays, then abandons focus through
     * onPlayerReleased(); a transient loss that paused playback keeps it, so the gain that ends it arrives.
     * Gaining focus calls play() only when isPlaying() is false. Other changes, such as
     * transient loss with ducking, are only logged.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.log("PlayServer AudioManager onAudioFocusChange>>" + focusChange);
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {//短暂失去
                Logger.log("PlayServer AudioManager onAudioFocusChange>>短暂失去 暂停");
                if (isPlaying()) {
                    pause();
                } else {
                    onPlayerReleased();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {//短暂失去后
                Logger.log("PlayServer AudioManager onAudioFocusChange>>短暂失去后 恢复播放");
                if (!isPlaying()) {
                    play();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {//长久失去焦点
                if (isPlaying()) {
                    pause();
                }
                Logger.log("PlayServer AudioManager onAudioFocusChange>>长久失去焦点");
                onPlayerReleased();
            }
        }
    };

    public class PlaybackBinder extends Binder {
        public PlaybackService getService() {
            return PlaybackService.this;
        }
    }

    /**
     * Acts only on ACTION_AUDIO_BECOMING_NOISY, and only while playerManager exists and
     * isPlaying() is true. It is registered and unregistered by onPlayStateChanged, not in
     * onCreate, and unregistered at onDestroy if still registered.
     */
    public class AudioEarPhoneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.length() > 0 && AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                if (playerManager != null && isPlaying()) {
                    Logger.log("Player AudioEarPhoneReceiver onReceive 耳机或者有噪音，暂停");
                    pause();
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        {//初始化播放器
            Logger.log("PlayServer onCreate");
            // The two listeners added here make the player call onSongPrepared, onSongStart,
            // onSongEnd and onPlayStateChanged on this service; stopService removes both.
            playerManager = MusicPlayer2.getInstance();
            playerManager.addSongListener(this);
            playerManager.addPlayStateListener(this);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            earPhoneReceiver = new AudioEarPhoneReceiver();
            noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            // Runs after playerManager is set, so media-button callbacks arriving once the session
            // is active find a player to toggle.
            initMediaSession();
        }
    }

    /**
     * Publishes STATE_PLAYING or STATE_PAUSED with position -1; the set of advertised actions is
     * the same in both states.
     */
    private void updatePlaybackState(boolean isPlaying) {
        if (mediaSession == null) {
            return;
        }
        // MediaSession and PlaybackState exist only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PlaybackState.Builder playstateBuilder = new PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_PLAY_FROM_MEDIA_ID | PlaybackState.ACTION_PLAY_PAUSE
                            | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                            | PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE);
            if (isPlaying) {
                playstateBuilder.setState(PlaybackState.STATE_PLAYING, -1, SystemClock.elapsedRealtime());
            } else {
                playstateBuilder.setState(PlaybackState.STATE_PAUSED, -1, SystemClock.elapsedRealtime());
            }
            Logger.log("Player MediaSession updatePlayState");
            mediaSession.setPlaybackState(playstateBuilder.build());
        }
    }

    private void initMediaSession() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.log("Player MediaSession init");
            String sessionTag = "com.android.music";
            mediaSession = new MediaSession(this, sessionTag);
            mediaSession.setCallback(new MediaSession.Callback() {
                @Override
                public void onSkipToNext() {
                    Logger.log("Player MediaSession onSkipToNext");
                }

                @Override
                public void onSkipToPrevious() {
                    Logger.log("Player MediaSession onSkipToPrevious");
                }

                // Play and pause both route to togglePlayback, so the result depends on
                // isPlaying(), not on which control was pressed.
                @Override
                public void onPlay() {
                    Logger.log("Player MediaSession onPlay");
                    togglePlayback();
                }

                @Override
                public void onPause() {
                    Logger.log("Player MediaSession onPause");
                    togglePlayback();
                }

            });
            // Only an active session receives the media buttons.
            mediaSession.setActive(true);
        }
    }

    /**
     * Does nothing while there is no player or no playlist, so media buttons pressed before
     * anything is queued have no effect.
     */
    private void togglePlayback() {
        if (playerManager == null || playerManager.getPlayList() == null) {
            return;
        }
        if (playerManager.isPlaying()) {
            playerManager.pause();
        } else {
            playerManager.play();
        }
    }

    @Override
    public void onBeforePlay() {
        // Playing again after the notification's stop brings the notification back.
        serviceStopped = false;
        if (audioManager != null) {
            // Requests AUDIOFOCUS_GAIN on STREAM_MUSIC with audioFocusListener; the grant result
            // is only logged and not returned to the caller.
            boolean s = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            Logger.log("PlayServer AudioManager onRequestAudioFocus>>" + s);
        }
    }

    /**
     * Also called from the focus listener and from stopService; once focus is abandoned,
     * audioFocusListener receives no further changes until onBeforePlay requests focus again.
     */
    @Override
    public void onPlayerReleased() {
        if (audioManager != null) {
            boolean s = audioManager.abandonAudioFocus(audioFocusListener) == AudioManager.AUDIOFOCUS_REQUEST_FAILED;
            Logger.log("PlayServer AudioManager onabandonAudioFocus>>" + s);
        }
    }

    /**
     * PLAY_TOGGLE and STOP_SERVICE arrive from the notification buttons bound in
     * bindControlButtons; an unknown action or a null intent does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            Logger.log("PlayServer onStartCommand>>" + action);
            if ("fm.qingting.dfmi.music.ACTION.PLAY_TOGGLE".equals(action)) {
                if (isPlaying()) {
                    pause();
                } else {
                    play();
                }
            } else if ("fm.qingting.dfmi.music.ACTION.PLAY_LAST".equals(action)) {
                playPrevious();
            } else if ("fm.qingting.dfmi.music.ACTION.PLAY_NEXT".equals(action)) {
                playNext();
            } else if ("fm.qingting.dfmi.music.ACTION.STOP_SERVICE".equals(action)) {
                // Stop pauses and hides the notification but neither stops the service nor
                // releases the player. cancelAll runs after pause and after the flag is set, so a
                // notification reposted by a synchronous pause callback is still removed.
                if (isPlaying()) {
                    pause();
                }
                serviceStopped = true;
                notificationManager.cancelAll();
            }
        }

        // After the process is killed, the service is restarted with a null intent, which the
        // check above absorbs.
        return START_STICKY;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        Logger.log("PlayServer onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.log("PlayServer onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Runs whenever this service is used to stop any service, whatever the Intent names. It
     * detaches both player listeners, so no further song or play-state callbacks reach this
     * instance, and it abandons audio focus.
     */
    @Override
    public boolean stopService(Intent name) {
        Logger.log("PlayServer stopService");
        notificationManager.cancelAll();
        removeSongListener(this);
        removeListener(this);
        onPlayerReleased();
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        Logger.log("PlayServer onDestroy");
        if (noisyReceiverRegistered) {
            unregisterNoisyReceiver();
        }
        if (mediaSession != null) {
            mediaSession.release();
        }
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Not part of MusicPlayer; undoes addPlayStateListener from onCreate.
     */
    public void removeListener(PlayStateListener listener) {
        playerManager.removePlayStateListener(listener);
    }

    @Override
    public void addControlListener(ControlListener listener) {
        playerManager.addControlListener(listener);
    }

    @Override
    public void removeControlListener(ControlListener listener) {
        playerManager.removeControlListener(listener);
    }

    @Override
    public void setPlayList(PlayList list) {
        playerManager.setPlayList(list);
    }


    /**
     * The MusicPlayer methods from here on forward unchanged to playerManager; the play-state and
     * song changes they cause come back through the listener callbacks further below.
     */
    @Override
    public boolean play() {
        return playerManager.play();
    }

    @Override
    public boolean enqueue(PlayList list) {
        return playerManager.enqueue(list);
    }

    @Override
    public boolean play(PlayList list, int position) {
        return playerManager.play(list, position);
    }

    @Override
    public PlayList getPlayList() {
        return playerManager.getPlayList();
    }

    @Override
    public boolean playPrevious() {
        return playerManager.playPrevious();
    }

    @Override
    public boolean playNext() {
        return playerManager.playNext();
    }

    @Override
    public boolean playAt(int index) {
        return playerManager.playAt(index);
    }

    @Override
    public boolean playSong(Song song) {
        return playerManager.playSong(song);
    }

    @Override
    public boolean pauseTrial() {
        return playerManager.pauseTrial();
    }

    @Override
    public boolean isTrialMode() {
        return playerManager.isTrialMode();
    }

    @Override
    public void stopTrial() {
        playerManager.stopTrial();
    }

    @Override
    public boolean playTrial() {
        return playerManager.playTrial();
    }

    @Override
    public boolean pause() {
        return playerManager.pause();
    }

    @Override
    public boolean isPlaying() {
        return playerManager.isPlaying();
    }

    @Override
    public int getPosition() {
        return playerManager.getPosition();
    }

    @Override
    public int getDuration() {
        return playerManager.getDuration();
    }

    @Override
    public Song getCurrentSong() {
        return playerManager.getCurrentSong();
    }

    @Override
    public boolean seekTo(int position) {
        return playerManager.seekTo(position);
    }

    @Override
    public void addSongListener(SongListener listener) {
        playerManager.addSongListener(listener);
    }

    @Override
    public void removeSongListener(SongListener listener) {
        playerManager.removeSongListener(listener);
    }

    @Override
    public void addBufferListener(BufferListener listener) {
        playerManager.addBufferListener(listener);
    }

    @Override
    public void removeBufferListener(BufferListener listener) {
        playerManager.removeBufferListener(listener);
    }

    public void releasePlayer() {
        playerManager.releasePlayer();
        super.onDestroy();
    }

    @Override
    public void release() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    @Override
    public void onSongPrepared(@Nullable Song song) {
        showNotification(song);
    }

    @Override
    public void onSongStart(@Nullable Song song) {
        showNotification(song);
    }

    @Override
    public void onSongEnd(@Nullable Song song) {
        showNotification(song);
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        // true publishes STATE_PLAYING and registers the noisy receiver, false publishes
        // STATE_PAUSED and unregisters it.
        showNotification(playerManager.getCurrentSong());
        updatePlaybackState(playing);
        // The flag checks make repeated true or false reports harmless, since a receiver is never
        // registered twice or unregistered while not registered.
        if (playing) {
            if (!noisyReceiverRegistered) {
                registerNoisyReceiver();
            }
        } else {
            if (noisyReceiverRegistered) {
                unregisterNoisyReceiver();
            }
        }
    }

    private void showNotification(Song playing) {
        Notification notification = null;
        // Cancels every notification this app has posted, not only id 10, when there is no song,
        // isTrialMode() is true, or serviceStopped is set.
        if (playing == null || isTrialMode() || serviceStopped) {
            if (notificationManager != null)
                notificationManager.cancelAll();
        } else {
            Logger.log("PlayServer showNotification");
            // Tapping the notification body opens MainActivity; FLAG_IMMUTABLE keeps the sender
            // from filling in or changing that intent.
            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            // From Android O a notification needs a channel; creating a channel again with the
            // same id does not add a second one, so this runs on every post and keeps one
            // low-importance "playback" channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "Playback";
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel = new NotificationChannel("playback", name, importance);
                notificationManager.createNotificationChannel(mChannel);
                notification = new Notification.Builder(this, "playback").setSmallIcon(2131558463)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pendingIntent)
                        .setCustomContentView(buildNotificationViews(playing))
                        .setOngoing(true)
                        .build();
            } else {
                // Before O there are no channels, so PRIORITY_LOW takes the place of the channel
                // importance.
                notification = new NotificationCompat.Builder(this)
                        .setSmallIcon(2131558463)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pendingIntent)
                        .setCustomContentView(buildNotificationViews(playing))
                        .setPriority(Notification.PRIORITY_LOW)
                        .setOngoing(true)
                        .build();
            }
            // The same id is used every time, so each post replaces the previous notification
            // instead of adding another.
            notificationManager.notify(10, notification);
        }
    }

    /**
     * Builds the views once and reuses that object on every post, so the button intents are bound
     * only once and later calls only rebind the song fields.
     */
    private RemoteViews buildNotificationViews(Song song) {
        if (notificationViews == null) {
            notificationViews = new RemoteViews(getPackageName(), 2131427465);
            bindControlButtons(notificationViews);
        }
        bindSongInfo(notificationViews, song);
        return notificationViews;
    }

    /**
     * Both buttons start this service with an action string that onStartCommand handles.
     */
    private void bindControlButtons(RemoteViews notificationViews) {
        notificationViews.setOnClickPendingIntent(2131296302, createPendingIntent("fm.qingting.dfmi.music.ACTION.STOP_SERVICE"));
        notificationViews.setOnClickPendingIntent(2131296308, createPendingIntent("fm.qingting.dfmi.music.ACTION.PLAY_TOGGLE"));
    }

    // Refreshes the song title, the play button icon and the playlist name
    private void bindSongInfo(RemoteViews notificationViews, Song song) {
        if (playerManager == null) {
            return;
        }
        // With a song, the button image follows isPlaying(); without one it shows the same image
        // as the not-playing case.
        if (song != null) {
            notificationViews.setTextViewText(2131296632, song.getDisplayName());
            notificationViews.setImageViewResource(2131296412, isPlaying() ? 2131558416 : 2131558418);
        } else {
            notificationViews.setImageViewResource(2131296412, 2131558418);
        }
        // The playlist name is written only when a playlist exists, so otherwise the reused views
        // keep whatever name they showed before.
        PlayList playlist = playerManager.getPlayList();
        if (playlist != null)
            notificationViews.setTextViewText(2131296633, playlist.getName());
    }

    private PendingIntent createPendingIntent(String action) {
        // Both PendingIntents share request code 0, so only their actions tell them apart; a
        // button reusing an action string would get the existing PendingIntent.
        Intent it = new Intent(this, PlaybackService.class).setAction(action);
        return PendingIntent.getService(this, 0, it, PendingIntent.FLAG_IMMUTABLE);
    }

    private void registerNoisyReceiver() {
        // Both guards are set in onCreate; if either is null, the flag stays false and the next
        // playing report tries again.
        if (earPhoneReceiver != null && noisyFilter != null) {
            Logger.log("Player registerNoisyReceiver");
            registerReceiver(earPhoneReceiver, noisyFilter);
            noisyReceiverRegistered = true;
        }
    }

    private void unregisterNoisyReceiver() {
        // The flag is cleared only after unregisterReceiver returns, so it keeps matching the real
        // registration.
        if (earPhoneReceiver != null) {
            Logger.log("Player unRegisterNoisyReceiver");
            unregisterReceiver(earPhoneReceiver);
            noisyReceiverRegistered = false;
        }
    }
}
