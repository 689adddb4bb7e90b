/*
 * Contract for fetching a play list's songs one at a time: load a list, then start or pause it,
 * query the state and network rule, and register listeners for state, song, progress, failure,
 * pause and cancel events. DownloadManager implements it; its onProgress percent spans the whole
 * list and its speed is always 0.
 */
package unnamed;

import android.support.annotation.Nullable;

import fm.qingting.dfmi.service.player.model.PlayList;
import fm.qingting.dfmi.service.player.model.Song;

public interface DownloadController {
    PlayList getPlayList();

    boolean load(PlayList list);

    boolean start();

    boolean checkNetwork();

    void pause();

    boolean isDownloading();

    boolean isPaused();

    DownloadTask.DownloadState getState();

    void addListener(DownloadListener listener);

    void removeListener(DownloadListener listener);

    interface DownloadListener {
        void onStateChanged(DownloadTask.DownloadState state);

        void onPlayListChanged(@Nullable PlayList list);

        void onSongChanged(@Nullable Song song, int downloadIndex);

        void onProgress(int percent, float speed);

        void onDownloadFailed();

        void onDownloadPaused();

        void onDownloadCanceled();
    }

}
