/*
 * Defines the contract between a playlist screen and its presenter. With the Context given to
 * attach, the presenter binds to the playback and download services. It hands each connected
 * service to PlayListManager and the view, and sets it back to null in both when the connection
 * drops. Playlist loads and saves go through PlayListRepository on the io scheduler and mostly
 * report on the main thread. Every subscription registers its Disposable in a CompositeDisposable
 * that onAttached creates and destroy disposes, so onAttached must run before any load, save or
 * destroy.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;

import fm.qingting.dfmi.bean.userinfo.UserInfoBean;
import fm.qingting.dfmi.service.download.DownloadService;
import fm.qingting.dfmi.service.player.PlaybackService;
import fm.qingting.dfmi.service.player.model.PlayList;
import fm.qingting.dfmi.service.player.model.Song;

import java.util.List;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PlaylistContract {
    /**
     * Callbacks the presenter drives. showPlayList follows a save. showPlayListAndPlay follows a
     * load, with newPlayList true only from loadLocalPlayList. showPlayListSource(null) reports an
     * empty result, and the set and lost calls track the two services.
     */
    public interface PlaylistView extends BaseView {

        void showPlayList(PlayList playList);

        void showPlayListAndPlay(PlayList playList, boolean newPlayList);

        void showPlayListSource(PlayMode playMode);
        void showSong(@Nullable Song mPlayingSong);
        void onPlaybackServiceUnbound();
        void setPlaybackService(PlaybackService playbackService);
        void setDownloadService(DownloadService downloadService);

        void onDownloadDisconnected();
    }

    public static class PlaylistPresenter extends BasePresenter<PlaylistView> {

        /**
         * Each service is null until its connection reports in, and null again after a disconnect.
         */
        private PlaybackService playbackService;
        private DownloadService downloadService;

        // whether the services are bound or not
        private boolean playbackBound;
        private boolean downloadBound;

        private Context context;
        /**
         * Created in onAttached. Every subscription below adds its Disposable here so destroy can
         * cancel them together.
         */
        private CompositeDisposable subscriptions;

//ServiceConnection---------------------------------------------------------------------------------------------------------------------
        private ServiceConnection playbackConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder binder) {
                // The cast expects PlaybackService's own binder. The service goes to
                // PlayListManager, then to the view, and the view is then shown the current song,
                // which may be null.
                playbackService = ((PlaybackService.PlaybackBinder) binder).getService();
                PlayListManager.getInstance().setPlaybackService(playbackService);
                view.setPlaybackService(playbackService);
                view.showSong(playbackService.getCurrentSong());
                Logger.log("onServiceConnected  mPlayConnection" + playbackService.hashCode());
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                // On a lost connection the service is cleared in PlayListManager too and the view
                // is told. playbackBound stays true, so destroy still unbinds.
                playbackService = null;
                PlayListManager.getInstance().setPlaybackService(playbackService);
                view.onPlaybackServiceUnbound();
                Logger.log("onServiceDisconnected mPlayConnection");
            }
        };

        private ServiceConnection downloadConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder binder) {
                // Mirrors the playback connection for DownloadService, without any current-item
                // call.
                downloadService = ((DownloadService.DownloadBinder) binder).getService();
                PlayListManager.getInstance().setDownloadService(downloadService);
                view.setDownloadService(downloadService);
                Logger.log("onServiceConnected  mDownloadConnection " + downloadService.hashCode());
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                downloadService = null;
                PlayListManager.getInstance().setDownloadService(downloadService);
                view.onDownloadDisconnected();
                Logger.log("onServiceDisconnected  mDownloadConnection ");
            }
        };

        public void attach(Context context) {
            // The context is kept for the unbind calls in destroy. BIND_AUTO_CREATE in the bind
            // helpers starts each service if it is not already running.
            this.context = context;
            bindPlaybackService();
            bindDownloadService();
        }

        @Override
        public void onAttached() {
            super.onAttached();
            // destroy disposes whichever CompositeDisposable is current at that time.
            subscriptions = new CompositeDisposable();
        }

        @Override
        public void destroy() {
            // Unbind from the services
            unbindPlaybackService();
            unbindDownloadService();
            // The unbind helpers notify the view before super.destroy runs. Disposing
            // subscriptions last throws NullPointerException if onAttached never ran.
            super.destroy();
            subscriptions.dispose();
        }

        private void bindPlaybackService() {
            context.bindService(new Intent(context, PlaybackService.class), playbackConnection, Context.BIND_AUTO_CREATE);
            // The flag is set whether or not bindService succeeded, so destroy will still call
            // unbindService for it.
            playbackBound = true;
        }


        private void bindDownloadService() {
            context.bindService(new Intent(context, DownloadService.class), downloadConnection, Context.BIND_AUTO_CREATE);
            downloadBound = true;
        }

        private void unbindDownloadService() {
            if (downloadBound) {
                context.unbindService(downloadConnection);
                // An explicit unbindService does not deliver onServiceDisconnected, so the view is
                // told here. Resetting the flag makes a second call do nothing.
                view.onDownloadDisconnected();
                downloadBound = false;
                Logger.log("unbindPlaybackService  unbindDownloadService");
            }
        }

        private void unbindPlaybackService() {
            if (playbackBound) {
                context.unbindService(playbackConnection);
                view.onPlaybackServiceUnbound();
                playbackBound = false;
                Logger.log("unbindPlaybackService unbindPlaybackService");
            }
        }

        public void loadLastPlayList() {
            // The last playlist id is read from preferences under play_last_playlist followed by
            // the user id, so each user resumes their own list. The key is read twice, once only
            // for this log line.
            Logger.log("loadLastPlayList." + "取出来" + ".sp_key" + PreferenceUtils.getString("play_last_playlist" + UserSettings.getInstance().getUserId()));
            PlayListRepository.getInstance().getPlayLists(PreferenceUtils.getString("play_last_playlist" + UserSettings.getInstance().getUserId()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {

                        @Override
                        public void onNext(Object o) {
                            onPlayListsLoaded((List) o);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            subscriptions.add(d);
                        }

                        public void onPlayListsLoaded(List<PlayList> playlist) {
                            Logger.log("loadLastPlayList..onNext");
                            // Only the first playlist is shown, with newPlayList false. An empty
                            // list sends showPlayListSource(null) instead.
                            if (!playlist.isEmpty()) {
                                view.showPlayListAndPlay(playlist.get(0), false);
                            } else {
                                view.showPlayListSource(null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only logged. The view is not told and keeps what it
                            // already shows.
                            Logger.log("loadLastPlayList..onError.." + e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

        public void loadLocalPlayList(String localPlayListId) {
            PlayListRepository.getInstance().getPlayLists(localPlayListId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {

                        @Override
                        public void onNext(Object o) {
                            onPlayListsLoaded((List) o);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            subscriptions.add(d);
                        }

                        public void onPlayListsLoaded(List<PlayList> playlist) {
                            Logger.log("loadLocalPlayListById..onNext");
                            if (!playlist.isEmpty()) {
                                // Same flow as loadLastPlayList, but the id comes from the caller
                                // and newPlayList is true.
                                view.showPlayListAndPlay(playlist.get(0), true);
                            } else {
                                view.showPlayListSource(null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.log("loadLocalPlayListById..onError.." + e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        }

        public void changePlayList(PlayList playList) {
            // Shows the playlist the save emits, not the argument passed in.
            PlayListRepository.getInstance().savePlayList(playList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {

                        @Override
                        public void onNext(Object o) {
                            onPlayListSaved((PlayList) o);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            subscriptions.add(d);
                        }

                        public void onPlayListSaved(PlayList playlist) {
                            Logger.log("changeNewPlayList..onNext");
                            view.showPlayList(playlist);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.log("changeNewPlayList..onError.." + e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        }

        public void loadUserInfo(String audioId) {
            AppApi.getUserInfo(new ResponseObserver<UserInfoBean>(audioId) {

                @Override
                public void onFailure(int code, String errorMsg) {

                }

                @Override
                public void onSuccess(UserInfoBean data) {

                }
            });
        }


        // 更新歌曲的播放时间
        public void updateSongPlayDuration(Song song, int playedDur) {
            // A null song is ignored. Otherwise the duration is written onto the song object
            // before the save starts, so that object keeps the new value even if the save fails.
            if (song == null) {
                return;
            }
            song.setLastPlayDuration(playedDur);
            PlayListRepository.getInstance()
                    .saveSong(song)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer() {

                        @Override
                        public void onNext(Object o) {
                            onSongUpdated((Song) o);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            subscriptions.add(d);
                        }

                        public void onSongUpdated(Song song) {
                            Logger.log("updataSongPlayDurition>>onNext>>" + song.getLastPlayDuration());
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.log("updataSongPlayDurition>>onError>>" + e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

    }
}
