/*
 * Drives one shared Android MediaPlayer either through a PlayList or, in single-song mode, through
 * one Song whose URL is fetched by remote path. Each load resets the player, then either gives it
 * a path from AudioFileUtils directly or first requests a stream URL, and onPrepared starts
 * playback once prepareAsync finishes. onCompletion picks what follows by the list's play mode,
 * and progress is saved through PlayListRepository. The trialMode flag decides which of the four
 * listener lists hear each loading, start, state and end event, and playedUrls tracks pending URL
 * requests so a newer load can cancel them.
 */
package unnamed;

import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import fm.qingting.dfmi.bean.url.FileCompare;
import fm.qingting.dfmi.bean.url.PlayUrlBean;
import fm.qingting.dfmi.service.player.model.PlayList;
import fm.qingting.dfmi.service.player.model.Song;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 音乐播放器
 */

public class MusicPlayer2 implements MusicPlayer, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    /**
     * Process-wide player; double-checked locking on a volatile field. releasePlayer() clears it, so
     * the next getInstance() builds a fresh MediaPlayer.
     */
    private static volatile MusicPlayer2 instance = null;
    private MediaPlayer mediaPlayer;
    private PlayList playList;
    /**
     * The listener lists are iterated directly, so a callback that adds or removes a listener
     * while being notified makes the ArrayList iterator throw ConcurrentModificationException.
     */
    private List<SongListener> songListeners = new ArrayList<>(7);
    private List<BufferListener> bufferListeners = new ArrayList<>(3);
    private List<PlayStateListener> playStateListeners = new ArrayList<>(1);
    private List<ControlListener> controlListeners = new ArrayList<>(1);

    /**
     * Set by pause() and read by play(): a paused playlist track is resumed rather than
     * reloaded.
     */
    private boolean paused;
    /**
     * Set by pauseTrial() and read by playTrial(): the single song from playSong() is resumed rather
     * than fetched again.
     */
    private boolean resumable;

    /**
     * True while the song from playSong() is current; each playlist call clears it first, and the
     * notify methods read it to choose between buffer listeners and song or control listeners.
     */
    private boolean trialMode;
    private Song trialSong;

    private MusicPlayer2() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        playList = new PlayList();
    }

    public static MusicPlayer2 getInstance() {
        if (instance == null) {
            synchronized (MusicPlayer2.class) {
                if (instance == null) {
                    instance = new MusicPlayer2();
                }
            }
        }
        return instance;
    }

    /**
     * paused is not cleared here, so a following play() resumes the paused track instead of
     * loading the new list's current song; enqueue() and play(list, position) clear it first.
     */
    @Override
    public void setPlayList(PlayList playList) {
        if (playList == null) {
            playList = new PlayList();
        }
        trialMode = false;
        this.playList = playList;
    }

    @Override
    public PlayList getPlayList() {
        return playList;
    }

    /**
     * Resumes a paused track, or loads the list's current song when playList.prepare() returns
     * true, and returns false otherwise. true means loading has begun, not that sound is playing:
     * a newly loaded source starts only in onPrepared.
     */
    @Override
    public boolean play() {
        trialMode = false;
        if (paused) { // 继续播放
            notifyBeforePlay();
            mediaPlayer.start();
            notifyPlayState(true, false);
            return true;
        } else if (playList.prepare()) {
            Song song = playList.getCurrentSong();
            try {
                notifyBeforePlay();
                // An earlier song's URL request still on its way is cancelled, so its answer
                // can't set a source on the player reset here.
                clearUrlRequests();
                mediaPlayer.reset();
                notifyLoading();
                FileCompare compare = AudioFileUtils.getFileCompare(song, playList.getBookId());
                // With status 1 the returned path is handed to the player directly; any other
                // status passes that path to fetchPlayUrl, which looks up a playable URL first.
                if (compare.getStatus() == 1) {
                    mediaPlayer.setDataSource(compare.getPath());
                    mediaPlayer.prepareAsync();
                } else {
                    fetchPlayUrl(compare.getPath());
                }
                return true;
            } catch (IOException e) {
                Log.e("Player", "play: ", e);
                notifyPlayState(false, false);
                return false;
            }
        }
        return false;
    }

    /**
     * Single-song counterpart of play(). It requires trialSong to be non-null, which
     * playSong() ensures.
     */
    @Override
    public boolean playTrial() {
        if (resumable) {
            notifyBeforePlay();
            mediaPlayer.start();
            notifyPlayState(true, false);
            return true;
        } else {
            // trialMode is true here, so the second flag makes song listeners hear about the stop
            // as well as buffer listeners.
            notifyPlayState(false, true);
            notifyBeforePlay();
            clearUrlRequests();
            mediaPlayer.reset();
            notifyLoading();
            fetchPlayUrl(trialSong.getRemotePath());
            return true;
        }
    }

    /**
     * Replaces the list and plays its current song from scratch; a null list is refused before any
     * state changes. Clearing paused matters because play() would otherwise resume the old track.
     */
    @Override
    public boolean enqueue(PlayList playList) {
        if (playList == null) {
            return false;
        }
        trialMode = false;
        paused = false;
        setPlayList(playList);
        return play();
    }

    /**
     * Rejects a null list or a position outside 0 to size - 1 without changing any state. Example:
     * for a list of 5 songs, position 4 plays the last song and position 5 returns false.
     */
    @Override
    public boolean play(PlayList playList, int position) {

        if (playList == null || position < 0 || position >= playList.getNumOfSongs()) {
            return false;
        }
        trialMode = false;
        paused = false;
        // The index is validated against the incoming list above, then set before the list becomes
        // current, so play() loads that song.
        playList.setPlayingIndex(position);
        setPlayList(playList);
        return play();
    }

    /**
     * Progress is saved and song listeners get onSongPrepared only after play() has begun loading
     * the earlier song. When there is no earlier song, only trialMode and paused change and false
     * is returned.
     */
    @Override
    public boolean playPrevious() {
        trialMode = false;
        paused = false;
        // Moves to playList.last() before play(), which reloads whatever the list now reports
        // as current.
        if (playList.hasLast()) {
            Song song = playList.last();
            play();
            notifyPrevious(song);
            return true;
        }
        return false;
    }

    /**
     * Same order as playPrevious(): move the list on, load with play(), then save progress and
     * send onSongStart with the new song.
     */
    @Override
    public boolean playNext() {
        trialMode = false;
        paused = false;
        if (playList.hasNext(true)) {
            Song song = playList.next();
            play();
            notifyNext(song);
            return true;
        }
        return false;
    }

    @Override
    public boolean playAt(int index) {
        trialMode = false;
        paused = false;
        if (playList.hasPlayIndex(index)) {
            Song song = playList.playIndex(index);
            play();
            notifyNext(song);
            return true;
        }
        return false;
    }

    /**
     * Enters single-song mode and always starts a fresh URL fetch, because resumable is cleared;
     * the playlist keeps its position, and with paused cleared a later play() reloads that song.
     */
    @Override
    public boolean playSong(Song song) {
        // An empty remote path is rejected because playTrial() fetches by that path.
        if (song == null || TextUtils.isEmpty(song.getRemotePath())) {
            return false;
        }
        paused = false;
        resumable = false;
        trialMode = true;
        trialSong = song;
        playTrial();
        return true;
    }

    @Override
    public boolean pauseTrial() {
        // Pauses only if actually playing. resumable lets playTrial() continue from here.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            resumable = true;
            notifyPlayState(false, false);
            return true;
        }
        return false;
    }

    @Override
    public boolean isTrialMode() {
        return trialMode;
    }

    @Override
    public void stopTrial() {
        // Acts only in single-song mode; playlist playback is left untouched. A song still
        // fetching its URL or preparing is stopped too: its request is cancelled and the player
        // reset, so onPrepared can't start it afterwards.
        if (trialMode) {
            clearUrlRequests();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            } else {
                mediaPlayer.reset();
            }
            trialMode = false;
            trialSong = null;
        }
    }

    @Override
    public boolean pause() {
        // trialMode is cleared first, so the pause is reported to song listeners, not buffer
        // listeners.
        trialMode = false;
        // paused is set only when sound is actually playing, so calling this during a load changes
        // nothing and the load continues.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
            notifyPlayState(false, false);
            return true;
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public int getPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Nullable
    @Override
    public Song getCurrentSong() {
        if (trialMode) {
            return trialSong;
        }
        return playList.getCurrentSong();
    }

    /**
     * Because trialMode is cleared first, this always works on the playlist's current song and any
     * onCompletion call takes its playlist branch. A target at or past the song's stored duration
     * counts as the end. Example: with duration 180000, seekTo(180000) ends the song and
     * seekTo(179999) seeks. Returns false for an empty list or no current song.
     */
    @Override
    public boolean seekTo(int value) {
        trialMode = false;
        List<Song> songs = playList.getSongs();
        if (songs.isEmpty()) {
            return false;
        }
        Song song = playList.getCurrentSong();
        if (song != null) {
            if (song.getDuration() <= value) {
                onCompletion(mediaPlayer);
            } else {
                mediaPlayer.seekTo(value);
            }
            return true;
        }
        return false;
    }

    /**
     * Runs at track end and from seekTo(). In single-song mode it only reports the end. In
     * playlist mode it picks what follows: nothing at the last song of a LIST-mode list, the same
     * song again in SINGLE mode, otherwise the next song if hasNext(true) allows. Song listeners
     * then get onSongEnd with that song, or with null when playback stops.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        if (trialMode) {
            notifyCompletion(null);
        } else {
            // 播放结束后需要重新加载下一首，而不是继续已暂停的旧曲目
            paused = false;
            Song next = null;
            if (playList.getPlayMode() == PlayMode.LIST
                    && playList.getPlayingIndex() == playList.getNumOfSongs() - 1) {
                // 播放到最后一个不播放
            } else if (playList.getPlayMode() == PlayMode.SINGLE) {
                next = playList.getCurrentSong();
                play();
            } else if (playList.hasNext(true)) {
                next = playList.next();
                play();
            }
            notifyCompletion(next);
        }

    }

    /**
     * Runs after each prepareAsync(), whether the source is a local path or a fetched URL, and
     * notifyStarted then tells control or buffer listeners that loading is over.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.debug("onPrepared>>" + Thread.currentThread().getName());
        mediaPlayer.start();
        notifyStarted();
        notifyPlayState(true, false);
    }

    /**
     * Order matters: play-state listeners hear onPlayerReleased while the player still exists,
     * pending URL requests are cancelled, and then the MediaPlayer is reset, released and dropped.
     * A reference still held to this object is unusable afterwards because mediaPlayer and
     * playList are null, and listeners registered on it are not carried over to the next instance.
     */
    public void releasePlayer() {
        notifyRelease();
        clearUrlRequests();
        playList = null;
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        instance = null;
    }

    /**
     * Duplicates are not checked, so adding the same listener twice makes it hear each event
     * twice; remove() drops only the first copy.
     */
    @Override
    public void addSongListener(SongListener listener) {
        songListeners.add(listener);
        Logger.debug("registerCallback.." + songListeners.size());
    }

    @Override
    public void removeSongListener(SongListener listener) {
        songListeners.remove(listener);
        Logger.debug("unregisterCallback.." + songListeners.size());
    }

    @Override
    public void addBufferListener(BufferListener listener) {
        bufferListeners.add(listener);
        Logger.debug("registerTestCallback.." + bufferListeners.size());
    }

    @Override
    public void removeBufferListener(BufferListener listener) {
        bufferListeners.remove(listener);
        Logger.debug("unregisterTestCallback.." + bufferListeners.size());

    }

    public void addPlayStateListener(PlayStateListener callback) {
        playStateListeners.add(callback);
    }

    public void removePlayStateListener(PlayStateListener callback) {
        playStateListeners.remove(callback);
    }

    @Override
    public void addControlListener(ControlListener listener) {
        controlListeners.add(listener);
    }

    @Override
    public void removeControlListener(ControlListener listener) {
        controlListeners.remove(listener);
    }

    /**
     * In playlist mode only song listeners are told. In single-song mode buffer listeners are
     * always told, and song listeners only when alsoSongListeners is true.
     */
    private void notifyPlayState(boolean playing, boolean alsoSongListeners) {
        if (!trialMode) {
            for (SongListener songListener : songListeners) {
                songListener.onPlayStateChanged(playing);
            }
        } else {
            if (alsoSongListeners) {
                for (SongListener songListener : songListeners) {
                    songListener.onPlayStateChanged(playing);
                }
            }
            for (BufferListener bufferListener : bufferListeners) {
                bufferListener.onTrialPlayStateChanged(playing);
            }
        }
    }

    private void notifyPrevious(Song last) {
        if (trialMode) {
            return;
        }
        saveProgress();
        for (SongListener songListener : songListeners) {
            songListener.onSongPrepared(last);
        }
    }

    private void notifyNext(Song next) {
        if (trialMode) {
            return;
        }
        saveProgress();
        for (SongListener songListener : songListeners) {
            songListener.onSongStart(next);
        }
    }

    private void notifyCompletion(Song song) {
        if (trialMode) {
            Logger.debug("onTestComplete");

            for (BufferListener bufferListener : bufferListeners) {
                bufferListener.onTrialEnd();
            }
        } else {
            saveProgress();
            for (SongListener songListener : songListeners) {
                songListener.onSongEnd(song);
            }
        }
    }

    private void notifyBeforePlay() {
        for (PlayStateListener callback : playStateListeners) {
            callback.onBeforePlay();
        }
    }

    private void notifyRelease() {
        for (PlayStateListener callback : playStateListeners) {
            callback.onPlayerReleased();
        }
    }

    /**
     * Paired with notifyStarted(): a load begins with onBufferStart or onBeforePrepare and ends
     * with onBufferReady or onAfterPrepare, chosen by trialMode at the time of each call.
     */
    private void notifyLoading() {
        if (trialMode) {
            for (BufferListener bufferListener : bufferListeners) {
                bufferListener.onBufferStart();
            }
        } else {
            for (ControlListener controlListener : controlListeners) {
                controlListener.onBeforePrepare();
            }
        }
    }

    /**
     * Also called when the URL fetch fails or yields no usable URL, so listeners leave their
     * loading state even though nothing plays.
     */
    private void notifyStarted() {
        if (trialMode) {
            for (BufferListener bufferListener : bufferListeners) {
                bufferListener.onBufferReady();
            }
        } else {
            for (ControlListener controlListener : controlListeners) {
                controlListener.onAfterPrepare();
            }
        }
    }

    /**
     * Writes the current list and its playing index to the database on the io scheduler without
     * waiting, and results and errors are discarded. It reads playList, so it must run before
     * releasePlayer() sets that field to null.
     */
    private void saveProgress() {
        PlayListRepository.getInstance().savePlayList(playList, playList.getPlayingIndex())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<PlayList>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PlayList playList) {
                        onPlayList(playList);
                    }

                    public void onPlayList(PlayList playList) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests the playable URLs for path, then sets the first URL of the chosen edition as the
     * source and prepares it asynchronously. The key "getPlayUrl" + path is recorded so that
     * clearUrlRequests() or a repeat fetch can cancel the request, and it is removed when either
     * callback runs.
     */
    private void fetchPlayUrl(final String path) {
        recordUrlRequest("getPlayUrl" + path);
        MediaRequests.loadPlayUrl(path, new ResponseObserver<PlayUrlBean>("getPlayUrl" + path) {
            @Override
            public void onSuccess(PlayUrlBean result) {
                playedUrls.remove("getPlayUrl" + path);
                // At least two editions are required: on Wi-Fi the second one, at index 1, is
                // used, otherwise the first. With fewer editions, or with no URL in the chosen
                // edition, nothing is played and only notifyStarted() runs.
                if (result != null && result.data != null && result.data.editions != null && result.data.editions.size() > 1) {
                    PlayUrlBean.EditionsBean editionsBean;
                    if (NetworkUtils.isWifi()) {
                        editionsBean = result.data.editions.get(1);
                        Logger.debug("Player", "isNetworkWifi true ");
                    } else {
                        editionsBean = result.data.editions.get(0);
                        Logger.debug("Player", "isNetworkWifi false");
                    }
                    if (editionsBean == null || editionsBean.urls == null || editionsBean.urls.size() <= 0) {
                        notifyStarted();
                    } else {
                        final String url = editionsBean.urls.get(0);
                        Logger.info("音频", url);
                        try {
                            mediaPlayer.setDataSource(url);
                            mediaPlayer.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                            notifyPlayState(false, false);
                            notifyStarted();
                        }
                    }
                } else {
                    notifyStarted();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                playedUrls.remove("getPlayUrl" + path);
                notifyStarted();
            }
        });
    }

    /**
     * Keys of URL requests still in flight; clearUrlRequests() sets this field to null and
     * recordUrlRequest() creates it again.
     */
    protected List<String> playedUrls = new ArrayList<>();

    /**
     * A key that is already present means the same path is still being fetched, so that request is
     * cancelled and the key is added back once; each key therefore appears at most once.
     */
    protected void recordUrlRequest(String url) {
        if (playedUrls == null) {
            playedUrls = new ArrayList<>();
        }
        if (playedUrls.contains(url)) {
            RequestManager.getInstance().cancel(url);
            playedUrls.remove(url);
        }
        playedUrls.add(url);
    }

    protected void clearUrlRequests() {
        if (playedUrls == null || playedUrls.size() <= 0) {
            return;
        }
        for (String url : playedUrls) {
            RequestManager.getInstance().cancel(url);
        }
        playedUrls.clear();
        playedUrls = null;
    }

    @Override
    public void release() {

    }

}
