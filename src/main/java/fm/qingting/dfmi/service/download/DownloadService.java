/*
 * Exposes download control to bound clients: a client binds, casts the returned binder to
 * DownloadBinder and calls getService(), then drives downloads through the DownloadController
 * methods. Each controller method forwards unchanged to the DownloadManager taken in onCreate, so
 * the loaded PlayList, the download state and the listeners live in that manager, not in the
 * service. onDestroy hands cleanup to the manager through release().
 */
package fm.qingting.dfmi.service.download;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import fm.qingting.dfmi.service.player.model.PlayList;

import unnamed.DownloadController;
import unnamed.DownloadManager;
import unnamed.DownloadTask;
import unnamed.Logger;

public class DownloadService extends Service implements DownloadController {

/**
 * Set in onCreate; every controller method and release() dereference it without a check, so they
 * rely on onCreate having run first.
 */
private DownloadManager manager;

    /**
     * Returned from onBind; getService() gives a client bound in the same process direct access to
     * this instance.
     */
    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    private final Binder binder = new DownloadBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        manager = DownloadManager.getInstance();
        Logger.log("DownloadService onCreate");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger.log("DownloadService onStart");
    }

    @Override
    public ComponentName startService(Intent service) {
        Logger.log("DownloadService startService");
        return super.startService(service);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("DownloadService onStartCommand");
        // The start intent is ignored; START_STICKY asks the system to recreate the service if its
        // process is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log("DownloadService onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.log("DownloadService onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public boolean stopService(Intent name) {
        Logger.log("DownloadService stopService");
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        Logger.log("DownloadService onDestroy");
        // The manager is released before the framework teardown in super.onDestroy().
        release();
        super.onDestroy();
    }

    @Override
    public boolean load(PlayList list) {
        return manager.load(list);
    }

    @Override
    public PlayList getPlayList() {
        return manager.getPlayList();
    }

    @Override
    public boolean start() {
        return manager.start();
    }

    @Override
    public void pause() {
        manager.pause();
    }

    @Override
    public boolean isDownloading() {
        return manager.isDownloading();
    }

    @Override
    public boolean isPaused() {
        return manager.isPaused();
    }

    @Override
    public DownloadTask.DownloadState getState() {
        return manager.getState();
    }

    @Override
    public boolean checkNetwork() {
        return manager.checkNetwork();
    }

    @Override
    public void addListener(DownloadController.DownloadListener listener) {
        manager.addListener(listener);
    }

    @Override
    public void removeListener(DownloadController.DownloadListener listener) {
        manager.removeListener(listener);
    }
    /**
     * Public, so a bound client can release the manager directly; onDestroy also calls it.
     */
    public void  release(){
        manager.release();
    }
}
