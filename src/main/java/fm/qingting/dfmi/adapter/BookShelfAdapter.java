/*
 * Adapts a list of BookDetail records to bookshelf rows in a list that ends with a footer row.
 * Each row shows a cover, titles and buttons whose visibility follows the record's download and
 * comment flags. Taps on registered row children come back to onItemChildClick, which either opens
 * the detail screen, shows the comment or delete dialog through the injected FragmentManager, or
 * drives PlayListManager's player and download controller after fetching a book's audio list. One
 * swipe listener and one touch listener are shared by all rows; they remember the last opened
 * swipe row and close it when another row is touched. setPlayingPosition and setDownloadState
 * change the playing and download flags, updating the model and refreshing that row.
 */
package fm.qingting.dfmi.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daimajia.swipe.SwipeLayout;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.bean.audio.AudioListBean;
import fm.qingting.dfmi.bean.bookdetail.BookDetail;
import fm.qingting.dfmi.service.player.model.PlayList;
import fm.qingting.dfmi.ui.DrawerActivity;
import fm.qingting.dfmi.ui.fragment.HomeBookshelfFragment;
import fm.qingting.dfmi.ui.fragment.dialogfragment.CommentDialogFragment;
import fm.qingting.dfmi.ui.fragment.dialogfragment.DeleteDownloadDialogFragment;

import unnamed.CountHolder;
import unnamed.QueryParams;
import unnamed.ErrorCallback;
import unnamed.ContentRequests;
import unnamed.ResponseObserver;
import unnamed.DownloadTask;
import unnamed.PlayListRepository;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.PlayListManager;
import unnamed.ClickGuard;
import unnamed.NetworkUtils;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import com.daimajia.swipe.SimpleSwipeListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 书架标准条目列表适配器
 */

public class BookShelfAdapter extends JoneBottomBaseAdapter<BookDetail> implements BGAOnItemChildClickListener {

    /**
     * May be null; every use below checks it before calling showDownloadHint.
     */
    HomeBookshelfFragment fragment;

    /**
     * JoneBottomBaseAdapter uses the layout id as the item view type. Registering this adapter as
     * its own child-click listener routes every child registered in setItemChildListener to
     * onItemChildClick.
     */
    public BookShelfAdapter(RecyclerView recyclerView, HomeBookshelfFragment fragment) {
        super(recyclerView, R.layout.item_bookshelf_item);
        setOnItemChildClickListener(this);
        this.fragment = fragment;
    }

    @Override
    public void setItemChildListener(BGAViewHolderHelper holder, int viewType) {
        // Only ids registered here reach onItemChildClick, so a new clickable child needs an entry
        // here and a case there.
        holder.setItemChildClickListener(R.id.rl_root);

        holder.setItemChildClickListener(R.id.iv_more);
        holder.setItemChildClickListener(R.id.iv_play);
        holder.setItemChildClickListener(R.id.fl_comment);
        holder.setItemChildClickListener(R.id.fl_play);
        holder.setItemChildClickListener(R.id.fl_downloaded);
    }

    @Override
    public void bindItem(BGAViewHolderHelper holder, int position, BookDetail model) {
        bindBookView(holder, position, model);
    }

    /**
     * playingPosition marks the row whose iv_play tap toggles playback instead of reloading.
     * lastPlayingPosition is the row to un-mark when another row becomes the playing one. In both,
     * -1 means no row.
     */
    private int playingPosition = -1;      // 播放的位置
    private int lastPlayingPosition = -1;      // 上一次播放的位置
    private boolean playing;

    /**
     * Stays null until setFragmentManager is called; while it is null, the comment and delete
     * dialogs are never shown.
     */
    private FragmentManager fragmentManager;    // 弹窗界面的管理器

    /**
     * Runs on every bind, including rebinds after notifyItemChanged. Each visibility is therefore
     * set in both branches, overwriting whatever a recycled holder showed before.
     */
    public void bindBookView(final BGAViewHolderHelper holder, final int position, BookDetail model) {
        SwipeLayout swipeLayout = holder.getView(R.id.swipe);
        RelativeLayout rlRoot = holder.getView(R.id.rl_root);
        ImageView ivMore = holder.getView(R.id.iv_more);
        ImageView ivDelete = holder.getView(R.id.iv_delete);
        FrameLayout flPlay = holder.getView(R.id.fl_play);
        FrameLayout flComment = holder.getView(R.id.fl_comment);
        FrameLayout flDownloaded = holder.getView(R.id.fl_downloaded);

        // Holders are recycled, so the tags are reset on each bind. iv_more's tag lets the
        // more-click open this row's swipe layout. The two position tags are read by onOpen and by
        // the touch listener to tell rows apart.
        ivMore.setTag(swipeLayout);     // 侧滑布局的 tag 为 SwipeLayout
        swipeLayout.setTag(position);   // 当前条目的索引
        rlRoot.setTag(position);        // 当前条目的索引
        // The same listener instances are attached to every row, so their shared fields describe
        // whichever row was opened last.
        swipeLayout.addSwipeListener(swipeListener);
        rlRoot.setOnTouchListener(touchListener);

        // 封面图片
        ImageLoader.loadImage(model.getImgUrl(), holder.getImageView(R.id.iv_book_audio_img));

        // 书籍名称
        holder.setText(R.id.tv_bookName, model.getName());
        // 播主姓名
        holder.setText(R.id.tv_auth, model.getAuthor());
        // 播客名称
        holder.setText(R.id.tv_audioName, model.getPodcast());
        // 播放中的状态
        holder.getImageView(R.id.iv_play).setSelected(model.isPlaying());
        // 是否已下载完成
        ivDelete.setSelected(model.isDownload());
        // 如果已下载，显示删除按钮，隐藏播放按钮
        if (model.isDownload()) {
            flPlay.setVisibility(View.GONE);
            flDownloaded.setVisibility(View.VISIBLE);
        } else {
            flPlay.setVisibility(View.VISIBLE);
            flDownloaded.setVisibility(View.GONE);
        }

        // 评论权限
        // 已评论，隐藏评论按钮
        if (model.isComment()) {
            flComment.setVisibility(View.GONE);
        } else {
            flComment.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 设置播放的索引
     */
    public void setPlayingPosition(boolean playing, int position) {
        // The previous row is un-marked only when it differs from the new one and still lies
        // inside the list, which may have shrunk since it was marked.
        if (lastPlayingPosition != -1) {
            if (lastPlayingPosition != position) {
                if (mData.size() > lastPlayingPosition) {
                    mData.get(lastPlayingPosition).setPlaying(false);
                    notifyItemChanged(lastPlayingPosition);
                }
            }
        }

        // An out-of-range position, including -1, returns here after the old row was cleared, and
        // leaves playingPosition and lastPlayingPosition unchanged.
        if (!(mData.size() > position && position >= 0)) {
            return;
        }

        this.playingPosition = position;
        this.playing = playing;

        mData.get(playingPosition).setPlaying(playing);

        // 刷新数据
        notifyItemChanged(playingPosition);

        // Example with 6 rows and last = 2: calling (true, 5) clears row 2, marks row 5 playing
        // and sets last to 5. Calling (false, 5) afterwards skips the clearing and only marks row
        // 5 as not playing.
        lastPlayingPosition = position;
    }

    /**
     * 清除播放的索引
     */
    public void clearSelection() {
        // Only playingPosition is reset. The next iv_play tap on the former row therefore reloads
        // its list instead of posting the toggle event. lastPlayingPosition and the model's
        // playing flag stay as they were.
        playingPosition = -1;
    }

    /**
     * 设置下载的状态
     */
    public void setDownloadState(boolean downloading, int position) {
        if (!(mData.size() > position && position >= 0)) {
            return;
        }

        // The value becomes the model's download flag, which bindBookView reads to choose between
        // showing fl_play and fl_downloaded.
        mData.get(position).setDownload(downloading);

        // 刷新数据
        notifyItemChanged(position);
    }

    /**
     * onOpen and onClose keep swipeOpen, currentSwipeLayout and openedPosition in step; the touch
     * listener and the more-button read these fields.
     */
    private SimpleSwipeListener swipeListener = new SimpleSwipeListener() {

        @Override
        public void onStartOpen(SwipeLayout swipeLayout) {
        }

        // 打开了侧滑布局
        @Override
        public void onOpen(SwipeLayout swipeLayout) {
            Logger.log("SwipeLayout onOpen");
            swipeOpen = true;
            currentSwipeLayout = swipeLayout;
            // The tag is the row position set in bindBookView at the last bind.
            openedPosition = (int) swipeLayout.getTag();
        }

        @Override
        public void onClose(SwipeLayout swipeLayout) {
            Logger.log("SwipeLayout onClose");
            // Closes started by the touch listener or the more-button also pass through here, so
            // the shared state is cleared whichever way a row closes.
            swipeOpen = false;
            currentSwipeLayout = null;
            openedPosition = -1;
        }

    };

    private boolean swipeOpen;                              // 全局是否有打开侧滑布局
    private SwipeLayout currentSwipeLayout;
    /**
     * Defaults to 0, but it is read only while swipeOpen is true, and onOpen always sets both
     * together.
     */
    private int openedPosition;

    /**
     * While a row is open, touching a different row calls close() on the open layout and returns true,
     * so that row gets no further handling of the touch. Touching the open row itself passes
     * through.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!swipeOpen) return false;
            if (currentSwipeLayout != null) {
                Logger.log("SwipeLayout onTouch");
                // The tag is the row position set in bindBookView; comparing it with
                // openedPosition tells whether the touch landed on the open row.
                int position = (int) v.getTag();
                if (position != openedPosition) {
                    currentSwipeLayout.close();
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }
    };

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * 条目内部的点击事件处理
     */
    @Override
    public void onItemChildClick(ViewGroup parent, View childView, final int position) {
        // Dispatches on the clicked child's id. Every case first drops the click when
        // ClickGuard.isFastClick() returns true. The position comes from the holder, and getItem
        // returns null for the footer position.
        switch (childView.getId()) {
            // 点击删除按钮
            case R.id.fl_downloaded:        // 删除已下载的书籍

                if (ClickGuard.isFastClick()) {
                    return;
                }

                // 书籍Id
                final String bookId = getItem(position).getId();
                // The same book id is passed twice: once as the book id and once as the directory
                // name handed to the dialog.
                final String dirName = getItem(position).getId();
                showDeleteDownloadDialog(bookId, dirName, position);
                break;
            // 点击播放按钮
            case R.id.fl_play:

                // When the download controller exists, the network check passes and the controller
                // is idle, loadAudioList runs with playNew false. The fetched list then goes to
                // the download controller instead of the player.
                if (ClickGuard.isFastClick()) {
                    return;
                }

                // 检查当前播放列表是否在播放中
                if (PlayListManager.getInstance().getDownloadController() != null) {
                    // Without a downloader the click does nothing. showDownloadHint receives 2 while
                    // the network setting forbids downloading.
                    if (!PlayListManager.getInstance().getDownloadController().checkNetwork()) {
                        if (fragment != null) {
                            fragment.showDownloadHint(2, "");
                        }

                    } else {
                        // 重新播放，或重新加载播放列表
                        if (!PlayListManager.getInstance().getDownloadController().isDownloading()) {
                            // 列表已停止播放，重新请求
                            loadAudioList(getItem(position), childView, false);
                        } else {
                            // 同一本书处于暂停状态时继续播放，否则提示当前播放的内容
                            if (PlayListManager.getInstance().getDownloadController().getState() == DownloadTask.DownloadState.PAUSED
                                    && TextUtils.equals(PlayListManager.getInstance().getDownloadController().getPlayList().getBookId(), getItem(position).getId())) {
                                // Resumes only when the state is PAUSED and the playlist's book id
                                // matches this row. Any other active case shows the downloading
                                // book's name with code 0.
                                PlayListManager.getInstance().getDownloadController().start();
                                if (fragment != null) {
                                    fragment.showDownloadHint(1, "");
                                }
                            } else {
                                if (fragment != null) {
                                    fragment.showDownloadHint(0, PlayListManager.getInstance().getDownloadController().getPlayList().getName());
                                }
                            }
                        }
                    }
                }
                break;
            // 点击更多按钮
            case R.id.iv_more:

                if (ClickGuard.isFastClick()) {
                    return;
                }

                // If a swipe is open, this calls close() on that layout and stops. Otherwise it calls
                // open() on this row's own layout, taken from the tag.
                if (swipeOpen) {
                    if (currentSwipeLayout != null) {
                        currentSwipeLayout.close();
                        break;
                    }
                }
                Object swipe = childView.getTag();
                if (swipe != null) {
                    if (swipe instanceof SwipeLayout) {
                        ((SwipeLayout) swipe).open();
                    }
                }
                break;
            // 点击评论按钮
            case R.id.fl_comment:

                if (ClickGuard.isFastClick()) {
                    return;
                }

                // 书籍Id
                final String commentBookId = getItem(position).getId();
                // The order id from the model is passed along with the book id to the comment
                // dialog.
                final String orderId = getItem(position).getOrderId();

                showCommentDialog(commentBookId, orderId, position);
                break;
            // 打开书籍详情
            case R.id.rl_root:

                if (ClickGuard.isFastClick()) {
                    return;
                }

                // The detail screen receives only the book id, under the key book_detail_id.
                final Bundle bundle = new Bundle();
                bundle.putString("book_detail_id", getItem(position).getId());
                DrawerActivity.start(childView.getContext(), 20, bundle);
                break;
            // 把条目设为正在播放的状态
            case R.id.iv_play:

                if (ClickGuard.isFastClick()) {
                    return;
                }

                // 已在播放，点击后切换播放状态
                if (playingPosition == position) {
                    // A tap on the row already recorded as playing posts a CountHolder event on
                    // the default EventBus instead of fetching the list again.
                    EventBus.getDefault().post(new CountHolder(1000002));
                    break;
                }

                // 断网时发送下载任务事件
                if (!NetworkUtils.isConnected()) {
                    // While offline, requestDownload posts an event only for rows whose download
                    // flag is set, so other rows ignore the tap. While online, the list is fetched
                    // with playNew true and handed to the player.
                    requestDownload(getItem(position));
                    break;
                }

                // 重新加载播放列表
                loadAudioList(getItem(position), childView, true);
                break;
        }
    }

    /**
     * The result listener treats code 1 as a posted comment: it sets the row's comment flag and
     * rebinds the row, which hides fl_comment. Other codes leave the row unchanged. position is
     * the row index captured when the dialog opened.
     */
    private void showCommentDialog(String bookId, String orderId, final int position) {
        if (fragmentManager != null) {
            CommentDialogFragment commentDialogFragment = CommentDialogFragment.newInstance(bookId, orderId);
            commentDialogFragment.setResultListener(new ErrorCallback() {
                @Override
                public void onError(int code, String message) {
                    if (code == 1) {
                        getItem(position).setComment(true);
                        notifyItemChanged(position);
                    }
                }
            });
            commentDialogFragment.show(fragmentManager, "commentDialog");
        }
    }

    /**
     * 确认框，是否删除下载的文件
     */
    private void showDeleteDownloadDialog(final String bookId, String dirName, final int position) {
        // On result code 1, the row's download flag is cleared and the row is rebound, so fl_play
        // shows again. Then the stored playlist for this book gets download index -1 through
        // updatePlayListDownloadIndex. Other codes change nothing.
        if (fragmentManager != null) {
            DeleteDownloadDialogFragment deleteDialogFragment = DeleteDownloadDialogFragment.newInstance(dirName);
            deleteDialogFragment.setResultListener(new ErrorCallback() {
                @Override
                public void onError(int code, String message) {
                    if (code == 1) {
                        getItem(position).setDownload(false);
                        notifyItemChanged(position);
                        // 书籍下载指针变更
                        if (PlayListManager.getInstance().getPlayList() != null) {
                            // Only when the deleted book is the active playlist's book are its
                            // in-memory download index set to NO_POSITION and its all-downloaded
                            // flag cleared.
                            if (TextUtils.equals(bookId, PlayListManager.getInstance().getPlayList().getBookId())) {
                                PlayListManager.getInstance().getPlayList().setDownloadIndex(PlayList.NO_POSITION);
                                PlayListManager.getInstance().getPlayList().setAllDownload(false);
                            }
                        }
                        // 列表下载指针变更
                        updatePlayListDownloadIndex(bookId, -1);
                    }
                }
            });
            deleteDialogFragment.show(fragmentManager, "deleteDownload");
        }
    }

    /**
     * 更新 PlayList 的 下载指针
     */
    private void updatePlayListDownloadIndex(final String playListId, final int downloadIndex) {
        // Subscribes and observes on the io scheduler. A success only logs a message, and errors
        // are ignored, so the adapter never learns whether the update was stored.
        PlayListRepository.getInstance()
                .updateDownloadIndex(playListId, downloadIndex, false)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<PlayList>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PlayList playList) {
                        Logger.log("upPlayListDownloadIndex 强制更新下载指针成功");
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
     * 必须已经下载过的书籍才能重新下载
     */
    private void requestDownload(final BookDetail model) {
        // A null model, such as the footer's from getItem(position), is ignored.
        if (model == null) {
            return;
        }
        // 重新请求下载
        String id;
        // 必须已经下载过的书籍才能重新下载
        if (model.isDownload()) {
            id = model.getId();
            EventBus.getDefault().post(new QueryParams(1000019).setId(id));
        }

    }

    /**
     * Only a response whose data.data list is non-empty builds a PlayList from the book's fields
     * plus those items. With playNew true (from iv_play) the list goes to playNewList. With false
     * (from fl_play) it is loaded into the download controller, started, and hint code 1 is shown.
     * Empty responses and failures change nothing.
     */
    private void loadAudioList(final BookDetail bookDetail, View view, final boolean playNew) {
        ContentRequests.loadAudioList(bookDetail.getId(),
                new ResponseObserver<AudioListBean>(view.getContext(), "requestShelftAudioList", true) {
                    @Override
                    public void onSuccess(AudioListBean response) {
                        if (response != null && response.data != null && response.data.data != null
                                && response.data.data.size() > 0) {
                            // 创建正在播放的PlayList
                            PlayList playList = PlayListManager.getInstance().createPlayList(
                                    bookDetail.getId(),
                                    bookDetail.getName(),
                                    bookDetail.getAuthor(),
                                    bookDetail.getPodcast(),
                                    bookDetail.getImgUrl(),
                                    bookDetail.getTotalTime(),
                                    response.data.data);

                            if (playNew) {
                                PlayListManager.getInstance().playNewList(playList);
                            } else {
                                // This path is reached only from fl_play, after
                                // getDownloadController() was checked to be non-null.
                                PlayListManager.getInstance().getDownloadController().load(playList);
                                PlayListManager.getInstance().getDownloadController().start();
                                if (fragment != null) {
                                    fragment.showDownloadHint(1, "");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }
}
