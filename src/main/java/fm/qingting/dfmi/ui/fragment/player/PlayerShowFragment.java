/*
 * Shows the current playlist's cover and texts, with a control to download the whole playlist. The
 * control has two faces: the status icon, whose selected state means fully downloaded and ignores
 * clicks, and a progress bar with status text, used while a download runs. Clicking the icon
 * checks the network, asks the server for the album size, shows a confirm dialog, and on confirm
 * hands the playlist to the DownloadController and starts it. The fragment listens to the
 * controller only while visible. The callbacks that change views first check that the controller's
 * playlist has the same book id as PlayListManager's, so events for another playlist leave this
 * screen alone.
 */
package fm.qingting.dfmi.ui.fragment.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.base.BaseFragment;
import fm.qingting.dfmi.bean.AlbumSizeBean;
import fm.qingting.dfmi.service.player.model.PlayList;
import fm.qingting.dfmi.service.player.model.Song;

import unnamed.DownloadController;
import unnamed.DownloadTask;
import unnamed.ImageLoader;
import unnamed.MediaRequests;
import unnamed.PlayListManager;
import unnamed.ResponseObserver;

public class PlayerShowFragment extends BaseFragment implements DownloadController.DownloadListener {

    @BindView(R.id.iv_show_pic)
    AppCompatImageView iv_show_pic;
    @BindView(R.id.tv_show_songname)
    TextView tv_show_songname;
    @BindView(R.id.tv_show_songauthor)
    TextView tv_show_songauthor;
    @BindView(R.id.tv_show_songby)
    TextView tv_show_songby;
    @BindView(R.id.tv_download_status)
    TextView tv_download_status;
    @BindView(R.id.iv_download_status)
    ImageView iv_download_status;
    @BindView(R.id.pb_download_progress)
    ProgressBar pb_download_progress;

    @BindString(R.string.play_song_no_name)
    String play_song_no_name;
    @BindString(R.string.play_song_no_singer)
    String play_song_no_singer;
    @BindString(R.string.play_song_no_by)
    String play_song_no_by;

    /**
     * Status texts shown beside the progress bar for the PAUSED and the START or PROGRESSING
     * states.
     */
    @BindString(R.string.player_show_downloading)
    String player_show_downloading;
    @BindString(R.string.player_show_download_paused)
    String player_show_download_paused;
    /**
     * Button labels for the confirm dialog. The "sure" label goes on the negative button, which
     * starts the download; "cancel" goes on the positive one, which only closes the dialog.
     */
    @BindString(R.string.delete_download_sure)
    String delete_download_sure;
    @BindString(R.string.delete_download_cancel)
    String delete_download_cancel;
    /**
     * Format string; the album size text fills it to make the dialog title.
     */
    @BindString(R.string.download_size_desc)
    String download_size_desc;
    @BindString(R.string.download_setting_onle_wifi)
    String download_setting_onle_wifi;

    /**
     * Holds the downloader from PlayListManager, fetched in onSupportVisible. It is null until the
     * fragment is first shown.
     */
    private DownloadController downloadController;

    /**
     * Creates the fragment with an empty argument bundle; nothing is read from it.
     */
    public static PlayerShowFragment newInstance() {
        PlayerShowFragment fragment = new PlayerShowFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return 2131427426;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Header texts and the icon's downloaded state are set once here. They are not refreshed
        // when the fragment is shown again.
        refreshSongInfo();
    }

    /**
     * Setup happens in onActivityCreated and onSupportVisible, so this stays empty.
     */
    @Override
    public void initViews() {
    }

    @OnClick({R.id.iv_download_status, R.id.pb_download_progress})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_download_status://未下载状态,点击开始下载
                //如果是false就是可点击的未下载,如果是true就是不可点击的已下载
                if (iv_download_status.isSelected() || downloadController == null
                        || PlayListManager.getInstance().getPlayList() == null) {
                    return;
                }
                if (downloadController != null && !downloadController.checkNetwork()) {
                    //只能在wifi环境下载
                    showMessage(download_setting_onle_wifi);
                    return;
                }
                // A running download is paused before the size request. Only confirming the dialog
                // calls load and start again.
                if (downloadController.getState() == DownloadTask.DownloadState.PROGRESSING) {
                    downloadController.pause();
                }
                requestDownloadSize();
                break;
            case R.id.pb_download_progress://下载进度条,点击暂停或恢复下载
                // Toggles the download. Paused becomes started, running becomes paused, and a
                // controller not downloading at all is started.
                if (downloadController != null) {
                    if (downloadController.isDownloading()) {
                        if (downloadController.isPaused()) downloadController.start();
                        else downloadController.pause();
                    } else {
                        downloadController.start();
                    }
                }
                break;
        }
    }

    private void requestDownloadSize() {
        // Registers the same tag that is passed to the ResponseObserver below.
        addSubscription("requestDownloadSize");
        MediaRequests.loadAlbumSize(PlayListManager.getInstance().getPlayList().getBookId(), new ResponseObserver<AlbumSizeBean>(_mActivity, "requestDownloadSize", true) {
            @Override
            public void onSuccess(AlbumSizeBean bean) {
                // An empty reply shows no dialog. A failed request is ignored too, since onFailure
                // does nothing.
                if (bean == null || bean.data == null) return;
                showDownloadConfirm(bean.data.getFormatSizeFor24());
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void showDownloadConfirm(String format) {
        // Uses the device default light dialog theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(String.format(download_size_desc, format))
                .setNegativeButton(delete_download_sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The views switch from the icon to the progress bar and status text
                        // before the download starts.
                        hide(iv_download_status);
                        show(pb_download_progress);
                        show(tv_download_status);
                        startDownload();
                    }
                })
                .setPositiveButton(delete_download_cancel, new DialogInterface.OnClickListener() {
                    // Only closes the dialog. A download paused before the size request stays
                    // paused.
                    public void onClick(DialogInterface dialog, int which) {
                        //关闭对话框
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Passes the whole playlist to load and then starts. Without a controller or a playlist, it
     * does nothing.
     */
    private void startDownload() {
        if ((downloadController != null) && (PlayListManager.getInstance().getPlayList() != null)) {
            downloadController.load(PlayListManager.getInstance().getPlayList());
            downloadController.start();
        }
    }

    /**
     * The downloader argument is not read; the method works on the downloadController field set in
     * onSupportVisible.
     */
    public void bindDownloadController(DownloadController downloader) {
        // Registers first. Then, only if the controller holds the playlist shown here and a
        // download is in progress, it switches to the progress face. Otherwise the views keep what
        // refreshSongInfo set.
        if (downloadController != null) {
            downloadController.addListener(this);
            PlayList playingPlaylist = downloadController.getPlayList();
            PlayList detailPlaylist = PlayListManager.getInstance().getPlayList();
            if (playingPlaylist != null && detailPlaylist != null
                    && TextUtils.equals(playingPlaylist.getBookId(), detailPlaylist.getBookId())) {
                if (downloadController.isDownloading()) {
                    hide(iv_download_status);
                    show(pb_download_progress);
                    show(tv_download_status);
                    // Applies the current state directly, so the status text appears without
                    // waiting for the next event.
                    onStateChanged(downloadController.getState());
                }
            }
        }
    }

    /**
     * Stops events only; the views keep their current face while hidden.
     */
    public void unbindDownloadController() {
        if (downloadController != null) {
            downloadController.removeListener(this);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Fetched on each show, so the fragment follows the controller PlayListManager holds at
        // that moment.
        downloadController = PlayListManager.getInstance().getDownloadController();
        bindDownloadController(downloadController);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        unbindDownloadController();
    }

    /**
     * A current value of 0 is ignored. Other values go to setProgress unchanged, against the bar's
     * existing max; total is not read.
     */
    @Override
    public void onProgress(int current, float total) {
        if (downloadController.getPlayList() != null && PlayListManager.getInstance().getPlayList() != null
                && TextUtils.equals(downloadController.getPlayList().getBookId(), PlayListManager.getInstance().getPlayList().getBookId())
                && pb_download_progress != null && current != 0) {
            pb_download_progress.setProgress(current);
        }
    }

    /**
     * Failure, pause and cancel events don't change the views here. The paused text comes from
     * onStateChanged instead.
     */
    @Override
    public void onDownloadFailed() {

    }

    @Override
    public void onDownloadPaused() {

    }

    @Override
    public void onDownloadCanceled() {

    }

    /**
     * For the playlist shown here, this returns to the icon face and selects it, the downloaded
     * state. The playlist argument is not read; the check uses the controller's playlist.
     */
    @Override
    public void onPlayListChanged(@Nullable PlayList playList) {
        if (downloadController.getPlayList() != null && PlayListManager.getInstance().getPlayList() != null
                && TextUtils.equals(downloadController.getPlayList().getBookId(), PlayListManager.getInstance().getPlayList().getBookId())) {
            show(iv_download_status);
            hide(pb_download_progress);
            hide(tv_download_status);
            iv_download_status.setSelected(true);
        }
    }

    /**
     * Song changes within a download don't affect this screen.
     */
    @Override
    public void onSongChanged(@Nullable Song song, int index) {

    }

    @Override
    public void onStateChanged(DownloadTask.DownloadState state) {
        if (downloadController.getPlayList() != null && PlayListManager.getInstance().getPlayList() != null
                && TextUtils.equals(downloadController.getPlayList().getBookId(), PlayListManager.getInstance().getPlayList().getBookId())) {
            // States other than PAUSED, PROGRESSING and START leave the status text unchanged.
            switch (state) {
                case PAUSED:
                    tv_download_status.setText(player_show_download_paused);
                    break;
                case PROGRESSING:
                case START:
                    tv_download_status.setText(player_show_downloading);
                    break;
            }
        }
    }

    public void refreshSongInfo() {
        PlayList playList = PlayListManager.getInstance().getPlayList();
        // The icon is selected only when every item is downloaded. With no playlist, the icon's
        // state and the cover are left as they were.
        if (playList != null) {
            ImageLoader.loadImage(playList.getImgUrl(), iv_show_pic);
            tv_show_songname.setText(playList.getName());
            tv_show_songauthor.setText(playList.getAuthor());
            tv_show_songby.setText(playList.getBy());
            iv_download_status.setSelected(playList.isAllDownload());
        } else {
            tv_show_songname.setText(play_song_no_name);
            tv_show_songauthor.setText(play_song_no_singer);
            tv_show_songby.setText(play_song_no_by);
        }
    }
}
