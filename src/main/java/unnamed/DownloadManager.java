/*
 * A process-wide singleton downloads a play list's songs one after another, with one DownloadTask
 * per song and itself as that task's ActionListener. load stores the list and its songs and sets
 * START, so it must come before start, which reads both. start resumes at the list's stored
 * download index and launches a task for that song. Each onSuccess records the index, tells
 * listeners and launches the next task, saving the list in between; after the last song it marks
 * the list fully downloaded, persists it and posts an EventBus event. State changes reach
 * listeners through notifyState, and progress is combined from the song index and that song's
 * percent.
 */
package unnamed;

import fm.qingting.dfmi.service.player.model.PlayList;
import fm.qingting.dfmi.service.player.model.Song;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;

public class DownloadManager implements ActionListener, DownloadController {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile DownloadManager instance;
    /**
     * Not synchronized; DownloadTask reports through AsyncTask's main-thread callbacks, so
     * listeners are called on the main thread.
     */
    private List<DownloadController.DownloadListener> listeners = new ArrayList<>(2);
    private DownloadTask downloadTask;
    private DownloadTask.DownloadState state;
    /**
     * Share of the whole list that one song stands for, 1 / songs.size(); with 4 songs it is 0.25.
     */
    private float progressRatio;
    /**
     * Index into songs of the song currently being downloaded.
     */
    private int downloadIndex = 0;
    private PlayList playList;
    private List<Song> songs;
    private CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Last overall percent sent to listeners, so an unchanged value is not sent twice.
     */
    private int lastPercent;

    private DownloadManager() {
    }

    /**
     * release() sets instance back to null, so the next call builds a fresh manager with no
     * listeners.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean load(PlayList list) {
        if (!checkNetwork()) {
            return false;
        }
        if (list == null) {
            return false;
        }
        // A running download is never swapped out, because its results index into the current
        // songs list.
        if (state == DownloadTask.DownloadState.PROGRESSING) {
            return false;
        }
        this.playList = list;
        songs = list.getSongs();
        // START only marks the list as loaded; nothing is fetched until start() is called.
        state = DownloadTask.DownloadState.START;
        notifyState(state);
        return true;
    }

    @Override
    public PlayList getPlayList() {
        return playList;
    }

    @Override
    public boolean start() {
        if (!checkNetwork()) {
            return false;
        }
        if (!playList.prepareDownload()) {
            return false;
        }
        downloadIndex = playList.getDownloadIndex();
        // A stored index outside the list restarts from the first song; for example 5 with 3 songs
        // becomes 0.
        if (downloadIndex >= songs.size() || downloadIndex < 0) {
            downloadIndex = 0;
        }
        progressRatio = 1.0f / songs.size();
        // start() toggles: when already PROGRESSING it asks the task to pause, and returns true
        // either way.
        if (state != DownloadTask.DownloadState.PROGRESSING) {
            startDownloadTask();
            state = DownloadTask.DownloadState.PROGRESSING;
            notifyState(state);
        } else {
            pause();
        }
        return true;
    }

    private void startDownloadTask() {
        // cancel() only sets a flag, so the old task stops at its next buffer read.
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
        Logger.log("DownloadTask mDownloadIndex>>" + downloadIndex);
        downloadTask = new DownloadTask(this);
        // The remote path is sent as a resource id, which DownloadTask turns into a real URL; md5
        // and bookId choose the local file.
        downloadTask.startDownload(songs.get(downloadIndex).getRemotePath(), songs.get(downloadIndex).getRemotePathMd5(), playList.getBookId());
    }

    @Override
    public boolean checkNetwork() {
        boolean result = true;
        // Setting 1 allows downloads only on Wi-Fi; any other value allows any network.
        if (UserSettings.getInstance().getDownloadSetting() == 1) {
            result = NetworkUtils.isWifi();
        }
        return result;
    }

    @Override
    public void pause() {
        if (downloadTask != null) {
            downloadTask.pause();
        }
    }

    /**
     * State moves to END only once the task reports CANCELED through onCanceled.
     */
    public void stopTask() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    @Override
    public boolean isDownloading() {
        return state == DownloadTask.DownloadState.START
                || state == DownloadTask.DownloadState.PROGRESSING
                || state == DownloadTask.DownloadState.PAUSED;
    }

    @Override
    public boolean isPaused() {
        return state == DownloadTask.DownloadState.PAUSED;
    }

    @Override
    public DownloadTask.DownloadState getState() {
        return state;
    }

    @Override
    public void addListener(DownloadController.DownloadListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(DownloadController.DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * A disposed CompositeDisposable also disposes anything added later, so saves started after
     * this are dropped at once.
     */
    public void release() {
        stopTask();
        subscriptions.dispose();
        listeners.clear();
        downloadTask = null;
        instance = null;
    }

    private void notifyState(DownloadTask.DownloadState state) {
        for (DownloadController.DownloadListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    @Override
    public void onProgress(int percent) {
        // With 4 songs (ratio 0.25), song index 2 at 40 percent gives (int) 50.0 + (int) 10.0 =
        // 60.
        int progress = (int) (downloadIndex * progressRatio * 100) + (int) (percent * progressRatio);
        if (progress != lastPercent) {
            lastPercent = progress;
            for (DownloadController.DownloadListener listener : listeners) {
                listener.onProgress(lastPercent, (float) 0);
            }
        }
    }

    @Override
    public void onSuccess(String filePath, long size) {
        // The stored index is that of the song just finished, set before downloadIndex moves on.
        playList.setDownloadIndex(downloadIndex);
        Song song = songs.get(downloadIndex);
        for (DownloadController.DownloadListener listener : listeners) {
            listener.onSongChanged(song, downloadIndex);
        }
        downloadIndex++;
        if (downloadIndex < songs.size()) {
            // The list is saved between songs so its stored download index follows the progress.
            upPlayList();
            startDownloadTask();
        } else {
            // The last song's index, songs.size() - 1.
            int currentIndex = downloadIndex - 1;
            //修改下载后的信息
            playList.setAllDownload(true);
            upPlayListDownloadIndex(playList.getBookId(), currentIndex);
            state = DownloadTask.DownloadState.FINISH;
            notifyState(state);
            for (DownloadController.DownloadListener listener : listeners) {
                listener.onPlayListChanged(playList);
            }
            EventBus.getDefault().post(new QueryParams(1000015).setId(playList.getBookId()));
        }
    }


    @Override
    public void onFailed() {
        // Listeners hear onDownloadFailed before the END state change.
        for (DownloadController.DownloadListener listener : listeners) {
            listener.onDownloadFailed();
        }
        state = DownloadTask.DownloadState.END;
        notifyState(state);
    }

    @Override
    public void onPaused() {
        for (DownloadController.DownloadListener listener : listeners) {
            listener.onDownloadPaused();
        }
        state = DownloadTask.DownloadState.PAUSED;
        notifyState(state);
    }

    @Override
    public void onCanceled() {
        for (DownloadController.DownloadListener listener : listeners) {
            listener.onDownloadCanceled();
        }
        // Failure and cancel both end in END; only the listener callback sent first tells them
        // apart.
        state = DownloadTask.DownloadState.END;
        notifyState(state);
    }


    /**
     * Saves on the io scheduler; the result is only logged, and the disposable is kept so
     * release() can dispose it.
     */
    private void upPlayList() {
        PlayListRepository.getInstance().savePlayList(playList)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscriptions.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Casts the emitted item and hands it to the PlayList overload below,
                        // which only logs.
                        onNext((PlayList) o);
                    }

                    public void onNext(PlayList playList) {
                        Logger.log("DownloadTask upPlayList>>> onNext");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("DownloadTask upPlayList>>> onError");

                    }
                });
    }


    /**
     * Runs once, after the last song; if the index update errors, concatWith never subscribes to
     * the save and the error is only logged.
     */
    private void upPlayListDownloadIndex(String bookId, int downloadIndex) {
        // The stored row is marked, then the list is saved: a book of one chapter, never saved by
        // upPlayList, gets its row, and the saved list takes the stored allDownload.
        PlayListRepository.getInstance().updateDownloadIndex(bookId, downloadIndex, true)
                .concatWith(PlayListRepository.getInstance().savePlayList(playList))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscriptions.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        onNext((PlayList) o);
                    }

                    public void onNext(PlayList playList) {
                        Logger.log("DownloadTask upPlayListDownloadIndex>>> onNext");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("DownloadTask upPlayListDownloadIndex>>> onError");
                    }
                });
    }
}
