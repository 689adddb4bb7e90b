/*
 * Playback contract for a play list: choose a list or song, play, pause, seek, and step to the
 * next or previous song, with a separate trial mode that has its own play, pause and stop. Song,
 * control and buffer listeners can each be added and removed to hear song lifecycle, preparation
 * and buffering or trial events.
 */
package unnamed;

import android.support.annotation.Nullable;

import fm.qingting.dfmi.service.player.model.PlayList;
import fm.qingting.dfmi.service.player.model.Song;

public interface MusicPlayer {
    PlayList getPlayList();

    void setPlayList(PlayList list);

    boolean play(PlayList list, int index);

    boolean playSong(Song song);

    boolean enqueue(PlayList list);

    boolean playNext();

    boolean pause();

    boolean play();

    boolean isPlaying();

    boolean pauseTrial();

    boolean isTrialMode();

    int getPosition();

    boolean playAt(int index);

    int getDuration();

    Song getCurrentSong();

    /**
     * position is in the unit of Song.getDuration(); at or past the duration the song ends.
     */
    boolean seekTo(int position);

    boolean playPrevious();

    void stopTrial();

    void release();

    void addSongListener(SongListener listener);

    void addControlListener(ControlListener listener);

    void addBufferListener(BufferListener listener);

    void removeSongListener(SongListener listener);

    void removeControlListener(ControlListener listener);

    void removeBufferListener(BufferListener listener);

    boolean playTrial();

    /**
     * Callbacks for one song's lifecycle; the song may be null.
     */
    interface SongListener {
        void onSongPrepared(@Nullable Song song);

        void onPlayStateChanged(boolean playing);

        void onSongStart(@Nullable Song song);

        void onSongEnd(@Nullable Song song);
    }

    interface PlayStateListener {
        void onBeforePlay();

        void onPlayerReleased();
    }

    /**
     * Buffering progress together with trial-mode play state and trial end.
     */
    interface BufferListener {
        void onTrialPlayStateChanged(boolean playing);

        void onBufferReady();

        void onBufferStart();

        void onTrialEnd();
    }

    /**
     * Called before and after a song is prepared.
     */
    interface ControlListener {
        void onBeforePrepare();

        void onAfterPrepare();
    }
}
