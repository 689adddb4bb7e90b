/*
 * Shows one audiobook's details, fetched by the id in the fragment arguments, and drives two kinds
 * of playback from them: a trial clip of the book's sample audio and full playback of a chapter
 * playlist. onLazyInitView registers for EventBus events and starts the detail request. The result
 * fills the views and sets bookDetail, channelId and the purchase flag, which the click handler
 * relies on. The fragment adds itself as buffer and song listener to the shared player in onStart
 * and removes itself in onStop. Two Runnables on one Handler refresh the trial time and the
 * chapter progress ring once a second during playback. Buying goes through OrderRequests and then
 * PayHelper, whose result arrives in onActivityResult and swaps the buy button for the listen
 * button.
 */
package fm.qingting.dfmi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.base.BaseFragment;
import fm.qingting.dfmi.bean.audio.AudioListBean;
import fm.qingting.dfmi.bean.bookdetail.BookDetail;
import fm.qingting.dfmi.bean.bookdetail.BookDetailBean;
import fm.qingting.dfmi.bean.order.NewOrderBean;
import fm.qingting.dfmi.service.player.model.PlayList;
import fm.qingting.dfmi.service.player.model.Song;
import fm.qingting.dfmi.ui.DrawerActivity;
import fm.qingting.dfmi.ui.activity.SearchActivity;
import fm.qingting.dfmi.ui.activity.play.PlayerHomeActivity;
import fm.qingting.dfmi.widget.EvaluateStarView;
import fm.qingting.dfmi.widget.progress.DonutProgress;

import unnamed.QueryParams;
import unnamed.ContentRequests;
import unnamed.OrderRequests;
import unnamed.ResponseObserver;
import unnamed.MusicPlayer;
import unnamed.ActivityNavigator;
import unnamed.LoginUtils;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.PlayListManager;
import unnamed.ClickGuard;
import unnamed.KeyboardUtils;
import unnamed.TimeFormatter;
import unnamed.UserSettings;
import unnamed.PayHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BookDetailFragment extends BaseFragment implements MusicPlayer.SongListener, MusicPlayer.BufferListener {
    @BindView(R.id.tv_book_name)
    TextView tv_book_name;
    @BindView(R.id.tv_book_by)
    TextView tv_book_by;
    @BindView(R.id.esv_cs_range)
    EvaluateStarView esv_cs_range;
    @BindView(R.id.ll_score_has)
    LinearLayout ll_score_has;
    @BindView(R.id.tv_book_ratings)
    TextView tv_book_ratings;
    @BindView(R.id.tv_book_average)
    TextView tv_book_average;
    @BindView(R.id.scroll_view)
    NestedScrollView scroll_view;
    @BindView(R.id.tv_book_testtimes)
    TextView tv_book_testtimes;
    @BindView(R.id.iv_play_stop)
    ImageView iv_play_stop;
    @BindView(R.id.aiv_top_pic)
    ImageView aiv_top_pic;
    @BindView(R.id.tv_book_release)
    TextView tv_book_release;
    @BindView(R.id.tv_book_author)
    TextView tv_book_author;
    @BindView(R.id.tv_book_language)
    TextView tv_book_language;
    @BindView(R.id.tv_book_publish)
    TextView tv_book_publish;
    @BindView(R.id.tv_price_play)
    TextView tv_price_play;
    @BindView(R.id.tv_book_totaltime)
    TextView tv_book_totaltime;
    @BindView(R.id.iv_music_logo)
    AppCompatImageView iv_music_logo;
    @BindView(R.id.iv_play_pause)
    AppCompatImageView iv_play_pause;
    @BindView(R.id.tv_music_name)
    TextView tv_music_name;
    @BindView(R.id.tv_music_singer)
    TextView tv_music_singer;
    @BindView(R.id.tv_chapter_progress)
    TextView tv_chapter_progress;
    @BindView(R.id.tv_chapter_totaltime)
    TextView tv_chapter_totaltime;
    @BindView(R.id.progress_bar_bg)
    FrameLayout progress_bar_bg;
    @BindView(R.id.donut_progress)
    DonutProgress donut_progress;
    @BindView(R.id.fl_toot_detail)
    FrameLayout fl_toot_detail;
    @BindView(R.id.tv_summary_content)
    TextView tv_summary_content;
    @BindView(R.id.ll_push_read)
    LinearLayout ll_push_read;
    @BindString(R.string.play_play)
    String play_play;
    @BindString(R.string.play_stop)
    String play_stop;
    @BindString(R.string.play_song_no_name)
    String play_song_no_name;
    @BindString(R.string.play_song_no_singer)
    String play_song_no_singer;
    @BindView(R.id.ll_book_price_bg)
    FrameLayout ll_book_price_bg;
    @BindView(R.id.tv_book_price)
    TextView tv_book_price;
    @BindView(R.id.tv_book_testdesc)
    TextView tv_book_testdesc;
    @BindView(R.id.tv_bookDetail_bottom_text)
    TextView tv_bookDetail_bottom_text;
    @BindView(R.id.ll_score_no)
    LinearLayout ll_score_no;
    @BindView(R.id.ll_price_listen)
    LinearLayout ll_price_listen;
    @BindView(R.id.ll_price_bug)
    LinearLayout ll_price_bug;

    /**
     * Runs the two progress Runnables; each is removed with removeCallbacks before being posted
     * again, so at most one copy of each loop is queued.
     */
    private Handler handler = new Handler();
    /**
     * Taken from PlayListManager in attachPlayer on each onStart and null until then, so the click
     * branches and Runnables check it before use.
     */
    private MusicPlayer player;

    private String bookId;
    /**
     * Copied from the loaded detail; the search shortcut in onViewClicked does nothing while this
     * is null or empty, that is, before the detail arrives.
     */
    private String channelId;
    private String bookName;
    /**
     * Null until loadBookDetail succeeds; the trial, buy and listen branches skip their work while
     * it is null.
     */
    private BookDetail bookDetail;
    private PlayList playList;
    /**
     * Set false for an unpurchased detail and true for a purchased one or after a confirmed
     * payment.
     */
    private boolean hasPurchased;
    private DrawerActivity drawerActivity;
    /**
     * Set when loadAudioList starts a new playlist. The next updateSongInfo call with a song, a
     * logged-in user and a playlist loads the playlist cover into the mini-player logo and clears
     * the flag, so the cover is loaded once per new list.
     */
    private boolean coverPending;
    private boolean reloadOnResume;

    public BookDetailFragment() {
    }

    public static BookDetailFragment newInstance(Bundle args) {
        BookDetailFragment fragment = new BookDetailFragment();
        // A null bundle is replaced with an empty one, so getArguments() in onLazyInitView is never
        // null. A missing id key leaves bookId null.
        if (args == null) {
            args = new Bundle();
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_fragment_detail;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // bookId must be read before loadBookDetail uses it; the EventBus registration here is
        // matched by the isRegistered check in onDestroyView, and drawerActivity stays null for
        // any other host, which makes menu taps do nothing.
        super.onLazyInitView(savedInstanceState);
        KeyboardUtils.attach(_mActivity, fl_toot_detail);
        if (getActivity() instanceof DrawerActivity) {
            drawerActivity = (DrawerActivity) getActivity();
        }
        EventBus.getDefault().register(this);
        PayHelper.getInstance().init(_mActivity);
        bookId = getArguments().getString("book_detail_id");
        loadBookDetail();
        showMusicLogo();
    }

    @Override
    public void initViews() {
    }

    /**
     * One handler for all bound clicks, dispatched by view id. Most playback branches first drop
     * repeated taps with ClickGuard.isFastClick, and the ones that need an account stop when
     * LoginUtils.checkLogin returns false.
     */
    @OnClick({R.id.iv_play_stop, R.id.ll_price_listen, R.id.ll_price_bug, R.id.iv_music_logo, R.id.fl_play, R.id.ll_push_read, R.id.fl_leftMenu, 2131296469})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_music_logo:
                // Opens the player screen with a null argument, but only when the tap is not a
                // repeat and the login check passes.
                if (!ClickGuard.isFastClick() && LoginUtils.checkLogin(_mActivity, 1000014)) {
                    PlayerHomeActivity.start(_mActivity, null);
                }
                break;
            case R.id.fl_leftMenu:
                if (drawerActivity != null) {
                    drawerActivity.openDrawer();
                }
                break;
            case R.id.fl_play:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (!LoginUtils.checkLogin(_mActivity, 1000014)) {
                    return;
                }
                // Nothing happens until the player exists and has a playlist.
                if (player == null || player.getPlayList() == null) {
                    return;
                }
                // A running trial clip is paused before the chapter playback is started or
                // toggled.
                if (player != null && player.isTrialMode() && player.isPlaying()) {
                    player.pauseTrial();
                }
                // With no current song, the manager's saved playlist is started through
                // playPlayList; otherwise the tap toggles play and pause.
                if (player.getPlayList().getCurrentSong() == null) {
                    playPlayList(PlayListManager.getInstance().getPlayList());
                } else {
                    togglePlayPause();
                }
                break;
            case 2131296469:
                // 回到搜索页并按频道搜索
                if (!TextUtils.isEmpty(channelId)) {
                    // The channel id travels in the event posted to EventBus; the app then returns
                    // to SearchActivity and finishes the current activity.
                    EventBus.getDefault().post(new QueryParams(1000000, 3).setId(channelId));
                    ActivityNavigator.getInstance().returnTo(SearchActivity.class);
                    _mActivity.finish();
                }
                break;
            case R.id.ll_push_read:
                // Lifts the 9-line limit set in limitSummaryLines and hides the expand row; the
                // limit is checked again only when the detail is shown again.
                tv_summary_content.setMaxLines(Integer.MAX_VALUE);
                hide(ll_push_read);
                break;
            case R.id.iv_play_stop:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                Logger.info("试听");
                Logger.debug(bookDetail);
                // Trial playback needs the player and a sample audio with a non-empty remote path.
                if (player != null && bookDetail != null && bookDetail.audio != null && !TextUtils.isEmpty(bookDetail.audio.getRemotePath())) {
                    // In trial mode a tap while playing pauses and a tap while paused resumes, if
                    // a song is loaded; outside trial mode the sample audio is started with
                    // playSong.
                    if (player.isTrialMode()) {
                        if (player.isPlaying()) {
                            player.pauseTrial();
                            // This break leaves the switch right after pauseTrial, so neither other
                            // branch runs.
                            break;
                        } else if (player.getCurrentSong() != null) {
                            player.playTrial();
                        }
                    } else {
                        player.playSong(bookDetail.audio);
                    }
                }

                break;
            case R.id.ll_price_bug:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (!LoginUtils.checkLogin(_mActivity, 1000014)) {
                    return;
                }
                // requestOrder reads every order field from bookDetail, so the order is created
                // only after the detail has loaded.
                if (bookDetail != null) {
                    requestOrder();
                }
                break;
            case R.id.ll_price_listen:
                if (player != null && bookDetail != null) {
                    if (player.isTrialMode() && player.isPlaying()) {
                        player.pauseTrial();
                    }
                    // The field is refreshed from the manager. If that list belongs to this book,
                    // the tap toggles playback; otherwise the chapters are fetched and a new list
                    // is started. Example: the manager holds book A while this page shows book B,
                    // the ids differ, so loadAudioList runs.
                    playList = PlayListManager.getInstance().getPlayList();
                    if (playList != null && TextUtils.equals(playList.getBookId(), bookDetail.getId())) {
                        togglePlayPause();
                    } else {
                        loadAudioList();
                    }
                }
                break;
        }
    }

    /**
     * Callers must ensure player is non-null. A saved index above 0 resumes there with play, while
     * index 0 uses enqueue; either way the mini-player labels are then refreshed from the list's
     * current song.
     */
    private void playPlayList(PlayList playList) {
        if (playList == null) {
            return;
        }
        if (playList.getPlayingIndex() > 0) {
            player.play(playList, playList.getPlayingIndex());
        } else {
            player.enqueue(playList);
        }
        updateSongInfo(playList.getCurrentSong());
    }

    /**
     * Expects a non-null player; both callers check it before calling.
     */
    private void togglePlayPause() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.play();
        }
    }

    /**
     * The subscription key matches the tag given to ResponseObserver. Every order field comes from
     * bookDetail, and on success PayHelper.pay is started with this fragment, so the payment
     * result comes back through onActivityResult.
     */
    private void requestOrder() {
        addSubscription("requestOrderUserNew-detail");
        OrderRequests.createOrder(bookDetail.getId(), bookDetail.getName(),
                bookDetail.getPrice(), bookDetail.getImgUrl(), bookDetail.getSupplierId(), bookDetail.getBrandName(), bookDetail.getAuthor(),
                bookDetail.getPodcast(), bookDetail.getSectionNum(), bookDetail.getChannelId(), bookDetail.getChannelName(), bookDetail.getTotalTimeMillis(),
                bookDetail.getCode(), new ResponseObserver<NewOrderBean>(_mActivity, "requestOrderUserNew-detail", true) {
                    @Override
                    public void onSuccess(NewOrderBean result) {
                        PayHelper.getInstance().pay(BookDetailFragment.this, bookDetail.getPrice(), result.data.productName, result.data.orderID);
                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                });
    }

    /**
     * Builds a playlist from this book's fields and the returned chapters and passes it to
     * playNewList. coverPending is set first, so the next song update loads the new cover; an
     * empty or missing chapter list leaves everything unchanged.
     */
    private void loadAudioList() {
        addSubscription("requestDetailAudioList");
        ContentRequests.loadAudioList(bookId, new ResponseObserver<AudioListBean>(_mActivity, "requestDetailAudioList", true) {
            @Override
            public void onSuccess(AudioListBean result) {
                if (result != null && result.data != null && result.data.data != null && result.data.data.size() > 0) {
                    coverPending = true;
                    final PlayList pl = PlayListManager.getInstance().createPlayList(bookDetail.getId(),
                            bookDetail.getName(), bookDetail.getAuthor(), bookDetail.getPodcast(),
                            bookDetail.getImgUrl(), bookDetail.getTotalTime(), result.data.data);
                    PlayListManager.getInstance().playNewList(pl);
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * 请求书籍详情
     */
    private void loadBookDetail() {
        // Runs at first init and again after a login event; each success redraws the whole page
        // through showBookDetail.
        addSubscription("requestBookDetail");
        ContentRequests.loadBookDetail(bookId, new ResponseObserver<BookDetailBean>(_mActivity, "requestBookDetail", true) {
            @Override
            public void onSuccess(BookDetailBean result) {
                showBookDetail(result.data);
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * Stores the detail and the channel id that the click branches depend on, then fills every
     * detail view from the same object.
     */
    private void showBookDetail(BookDetail bookDetail) {
        this.bookDetail = bookDetail;
        this.channelId = bookDetail.channelId;
        this.bookName = bookDetail.name;
        ImageLoader.loadImage(bookDetail.getImgUrl(), aiv_top_pic);
        tv_book_name.setText(bookDetail.getName());
        tv_book_author.setText(bookDetail.getAuthor());
        tv_book_by.setText(bookDetail.getPodcast());

        // Clears the stars first, so a reload never leaves an earlier score visible.
        esv_cs_range.reset();
        // A score appears only with at least 10 ratings: 9 ratings show the no-score row, while 10
        // show the stars, the average and the count.
        if (bookDetail.evaluateNum >= 10) {
            hide(ll_score_no);
            show(ll_score_has);
            esv_cs_range.setScore(bookDetail.getIntScore());
            tv_book_average.setText(String.valueOf(bookDetail.getScore()));
            tv_book_ratings.setText(String.valueOf(bookDetail.getEvaluateNum()));
        } else {
            hide(ll_score_has);
            show(ll_score_no);
        }
        tv_book_release.setText(bookDetail.audioPublishTime);
        tv_book_language.setText(bookDetail.getLanguage());
        tv_book_totaltime.setText(TimeFormatter.formatDuration(bookDetail.getTotalTimeMillis()));
        // A purchased book shows the listen button; any other book shows the buy button with its
        // price text.
        if (bookDetail.isHasBuy()) {
            hide(ll_price_bug);
            show(ll_price_listen);
            hasPurchased = true;
        } else {
            hide(ll_price_listen);
            show(ll_price_bug);
            tv_book_price.setText(bookDetail.getStringPrice());
            hasPurchased = false;
        }
        tv_summary_content.setText(bookDetail.introduction);
        // Must follow setText, because the line count is read at the next draw of the new text.
        limitSummaryLines();
        // The format string receives author, publish time and podcast in that order, so the
        // resource needs three matching placeholders.
        tv_bookDetail_bottom_text.setText(String.format(getResources().getString(R.string.bookDetail_bottom_text),
                bookDetail.getAuthor(), bookDetail.audioPublishTime, bookDetail.getPodcast()));
    }

    /**
     * Waits for the next pre-draw pass, when the TextView has laid out the text and getLineCount
     * is valid. The listener removes itself first, so it runs once, and returning false cancels
     * that one draw so the limited layout is drawn next. Example: 12 lines become 9 with an
     * ellipsis and the expand row shown; 5 lines stay and the row is hidden.
     */
    private void limitSummaryLines() {
        tv_summary_content.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        tv_summary_content.getViewTreeObserver().removeOnPreDrawListener(this);
                        int maxLines = tv_summary_content.getLineCount();
                        Logger.debug("maxLines>>" + maxLines);
                        if (maxLines >= 9) {
                            tv_summary_content.setMaxLines(9);
                            tv_summary_content.setEllipsize(TextUtils.TruncateAt.END);
                            show(ll_push_read);
                        } else {
                            hide(ll_push_read);
                        }
                        return false;
                    }
                });
    }

    /**
     * Fetches the shared player from PlayListManager on every start, so a player created since the
     * last start is picked up.
     */
    private void attachPlayer() {
        player = PlayListManager.getInstance().getPlayer();
        if (player != null) {
            player.addBufferListener(this);
            player.addSongListener(this);
            if (!player.isTrialMode()) {
                // The button and song info are synced at once only when isTrialMode is false. The
                // listeners are added in either case.
                onPlayStateChanged(player.isPlaying());
                updateSongInfo(player.getCurrentSong());
            }
        }
    }

    /**
     * Removes both listeners added in attachPlayer; the player field itself is kept, so the click
     * handlers can still use it while the fragment is stopped.
     */
    private void detachPlayer() {
        if (player != null) {
            player.removeBufferListener(this);
            player.removeSongListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        attachPlayer();
        // Starts the chapter ticker at once when full playback is already running; removing it
        // first keeps a second copy of the loop from being queued.
        if (player != null && !player.isTrialMode() && player.isPlaying()) {
            handler.removeCallbacks(chapterProgressTask);
            handler.post(chapterProgressTask);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        detachPlayer();
        // Only the chapter ticker is removed here; the trial ticker stops re-posting itself once
        // isPlaying turns false.
        handler.removeCallbacks(chapterProgressTask);
    }

    @Override
    public void onBufferStart() {
        // Shows the loading overlay while the player buffers; onBufferReady hides it again.
        showProgressBar();
    }

    @Override
    public void onBufferReady() {
        hideProgressBar();
    }

    @Override
    public void onTrialPlayStateChanged(boolean isPlaying) {
        // The trial button's selected state mirrors trial playback. While playing, the elapsed
        // trial time replaces the description and the trial ticker starts, with removeCallbacks
        // first so only one loop runs.
        iv_play_stop.setSelected(isPlaying);
        if (isPlaying) {
            show(tv_book_testtimes);
            hide(tv_book_testdesc);
            handler.removeCallbacks(sampleProgressTask);
            handler.post(sampleProgressTask);
        } else {
            hide(tv_book_testtimes);
            show(tv_book_testdesc);
            handler.removeCallbacks(sampleProgressTask);
        }
    }

    @Override
    public void onTrialEnd() {
        // Restores the idle trial look: the button is deselected and the description is shown
        // again.
        iv_play_stop.setSelected(false);
        hide(tv_book_testtimes);
        show(tv_book_testdesc);
    }

    @Override
    public void onSongPrepared(@Nullable Song song) {
        updateSongInfo(song);
    }

    @Override
    public void onSongStart(@Nullable Song song) {
        updateSongInfo(song);
    }

    @Override
    public void onSongEnd(@Nullable Song song) {
        // A song-end event without a song clears the mini-player button and the progress ring
        // instead of the labels.
        if (song != null) {
            updateSongInfo(song);
        } else {
            iv_play_pause.setSelected(false);
            if (donut_progress != null) {
                donut_progress.setProgress(0);
            }
        }
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        updatePlayButton(playing);
        if (playing) {
            // When a new playlist's cover is still pending, the first play event loads it through
            // updateSongInfo.
            if (coverPending && player != null) {
                updateSongInfo(player.getCurrentSong());
            }
            handler.removeCallbacks(chapterProgressTask);
            handler.post(chapterProgressTask);
        } else {
            handler.removeCallbacks(chapterProgressTask);
        }
    }

    /**
     * The mini-player button always follows the state. The price-area text changes only when the
     * player's playlist belongs to this page's book, so playing book A while viewing book B leaves
     * that text alone.
     */
    public void updatePlayButton(boolean play) {
        iv_play_pause.setSelected(play);
        if (player != null && !TextUtils.isEmpty(bookId) && player.getPlayList() != null && TextUtils.equals(player.getPlayList().getBookId(), bookId)) {
            Logger.debug("更新了专辑页面播放按钮字样：" + (play ? play_stop : play_play));
            tv_price_play.setText(play ? play_stop : play_play);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity result is passed to PayHelper, which reports through this callback. Only
        // onConfirmSuccess changes the UI, swapping buy for listen without reloading the detail;
        // the other outcomes are only logged.
        PayHelper.getInstance().handleResult(getContext(), requestCode, resultCode, data, new PayHelper.PayCallback() {
            @Override
            public void onConfirmSuccess(String result) {
                Logger.debug("Detail PayPalHelper>>confirmSuccess>>" + result);
                hide(ll_price_bug);
                show(ll_price_listen);
                hasPurchased = true;
            }

            @Override
            public void onConfirmNetWorkError() {
                Logger.debug("Detail PayPalHelper>>confirmNetWorkError>>");
            }

            @Override
            public void onCustomerCanceled() {
                Logger.debug("Detail PayPalHelper>>customerCanceled>>");
            }

            @Override
            public void onConfirmFuturePayment() {
                Logger.debug("Detail PayPalHelper>>confirmFuturePayment>>");
            }

            @Override
            public void onInvalidPaymentConfiguration() {
                Logger.debug("Detail PayPalHelper>>invalidPaymentConfiguration>>");
            }
        });
    }

    /**
     * 获得歌曲时长
     *
     * @return 总时长
     */
    private int getCurrentDuration() {
        // Expects a non-null player; its only caller checks. Uses the song's stored duration, and
        // when that is 0 it falls back to the player's duration and stores that value divided by
        // 1000 on the song. It returns 0 with no current song, which makes chapterProgressTask
        // stop.
        Song song = player.getCurrentSong();
        int duration = 0;
        if (song != null) {
            duration = song.getDuration();
            if (duration == 0) {
                duration = player.getDuration();
                song.setDuration(duration / 1000);
            }
        }
        return duration;
    }

    private void showChapterProgress(int currentPosition) {
        tv_chapter_progress.setText(TimeFormatter.formatTime(currentPosition, 2));
    }

    private void showSampleTime(int currentPosition) {
        Logger.debug("时长updateSampleProgressTextWithDuration", currentPosition);
        tv_book_testtimes.setText(TimeFormatter.formatTime(currentPosition, 2));
    }

    private void showChapterTotalTime(int duration) {
        // Setting 0 shows the current chapter's duration. Any other value shows the whole
        // playlist's total time, and with no playlist the label is left unchanged.
        if (UserSettings.getInstance().getProgressBarSetting() == 0) {
            tv_chapter_totaltime.setText(TimeFormatter.formatTime(duration, 2));
        } else {
            if (player == null || player.getPlayList() == null) {
                return;
            }
            tv_chapter_totaltime.setText(TimeFormatter.formatTime(player.getPlayList().getTotalTimeMillis(), 2));
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        //从登录页面返回后重新加载一次
        if (reloadOnResume) {
            // The flag is cleared before reloading, so one login event leads to exactly one
            // reload.
            reloadOnResume = false;
            loadBookDetail();
        }
    }

    @Override
    public void onDestroyView() {
        // PayHelper is released and EventBus unregistered while the views still exist, so no later
        // event reaches them; the isRegistered check keeps a second unregister from running.
        PayHelper.getInstance().release(getContext());
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
        // Stops the trial ticker and any trial still playing; full chapter playback keeps running
        // after the view is gone.
        if (handler != null) {
            handler.removeCallbacks(sampleProgressTask);
        }
        if (player != null && player.isTrialMode()) {
            player.stopTrial();
        }
    }

    @Subscribe
    public void onEvent(QueryParams result) {
        // The branch is chosen by getCode. 1000014 is the value passed to
        // LoginUtils.checkLogin in this class. It arms the reload that onSupportVisible performs.
        if (result.getCode() == 1000014) {
            reloadOnResume = true;
            Logger.info("BookDetailFragment bookId=" + bookId);
        } else if (result.getCode() == 1000011) {
            updateSongInfo(null);
        } else if (result.getCode() == 1000016) {
            if (player != null && player.getPlayList()!=null &&player.getPlayList().getCurrentSong() != null) {
                Logger.debug("时长",player.getPlayList().getCurrentSong().getDuration());
                showChapterTotalTime(player.getPlayList().getCurrentSong().getDuration());
            }
        } else if (result.getCode() == 1000018) {
            if (player != null && player.getPlayList()!=null) {
                updateSongInfo(player.getCurrentSong());
            }
        }
    }

    /**
     * Loads the current playlist's cover at init; with no playlist the logo is left unchanged.
     */
    private void showMusicLogo() {
        PlayList playList = PlayListManager.getInstance().getPlayList();
        if (playList != null) {
            ImageLoader.loadImage(playList.getImgUrl(), iv_music_logo);
        }
    }

    /**
     * A null song or a logged-out user resets the labels to the placeholder strings and the ring
     * to 0. A logged-in user gets the playlist name, or the placeholder when there is no playlist,
     * plus the song's display name and the total time; the cover is loaded here only while
     * coverPending is set.
     */
    public void updateSongInfo(@Nullable Song song) {
        if (song != null) {
            if (LoginUtils.isLoggedIn()) {
                if (player != null && player.getPlayList() != null) {
                    tv_music_name.setText(player.getPlayList().getName());
                    if (coverPending) {
                        coverPending = false;
                        ImageLoader.loadImage(player.getPlayList().getImgUrl(), iv_music_logo);
                    }
                } else {
                    tv_music_name.setText(play_song_no_name);
                }
                tv_music_singer.setText(song.getDisplayName());
                showChapterTotalTime(song.getDuration());//显示时长
            } else {
                tv_music_name.setText(play_song_no_name);
                tv_music_singer.setText(play_song_no_singer);
                donut_progress.setProgress(0);
            }
        } else {
            tv_music_name.setText(play_song_no_name);
            tv_music_singer.setText(play_song_no_singer);
            donut_progress.setProgress(0);
        }
    }

    /**
     * 显示Loading
     */
    private void showProgressBar() {
        show(progress_bar_bg);
    }

    /**
     * 隐藏Loading
     */
    private void hideProgressBar() {
        hide(progress_bar_bg);
    }

    /**
     * Shows the elapsed trial time once a second during playback. It stops re-posting when
     * playback stops, or when the sample duration is negative or already passed by the position;
     * with a duration of 30000 and a position of 31000, the time is shown once more and the loop
     * ends.
     */
    private Runnable sampleProgressTask = new Runnable() {
        @Override
        public void run() {
            if (isDetached()) {
                return;
            }
            if (player != null && player.isPlaying() && bookDetail != null && bookDetail.audio != null) {
                showSampleTime(player.getPosition());
                if (bookDetail.audio.getDuration() < 0 || bookDetail.audio.getDuration() < player.getPosition()) {
                    return;
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    private Runnable chapterProgressTask = new Runnable() {
        @Override
        public void run() {
            if (isDetached()) {
                return;
            }
            if (player != null && player.isPlaying()) {
                int duration = getCurrentDuration();
                if (duration == 0) {
                    return;
                }
                // Scales the position into the ring's range: with max 100, position 45000 and
                // duration 180000, progress is (int)(100 × 0.25) = 25. A value outside 0 to max,
                // such as a position past the duration, skips the ring update and ends the loop,
                // though the time text is still updated first.
                int progress = (int) (donut_progress.getMax() * ((float) player.getPosition() / duration));
                showChapterProgress(player.getPosition());
                if (progress < 0 || progress > donut_progress.getMax()) {
                    return;
                }
                donut_progress.setProgress(progress);
                // The loop re-posts itself once a second for as long as player.isPlaying() is
                // true. It ends when that turns false, when the fragment is detached, or when
                // onStop and onPlayStateChanged remove it.
                handler.postDelayed(this, 1000);
            }
        }
    };
}
