/*
 * Runs the home screen: four tab fragments share one container, beside a left drawer and a mini
 * player bar driven by a bound playback service. Presenter callbacks store the playList field and
 * pass it to PlayListManager, and the service's song and control listeners refresh the bar. A
 * Handler task redraws progress once a second while playing. EventBus messages with numeric codes
 * switch tabs, open drawer pages, change playlists or control playback; tab requests wait in the
 * pending fields until onResume. A language change found in onRestart saves the current tab and
 * recreates the activity.
 */
package fm.qingting.dfmi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import fm.qingting.dfmi.base.BaseActivity;
import fm.qingting.dfmi.service.download.DownloadService;
import fm.qingting.dfmi.service.player.PlaybackService;
import fm.qingting.dfmi.service.player.model.PlayList;
import fm.qingting.dfmi.service.player.model.Song;
import fm.qingting.dfmi.ui.DrawerActivity;
import fm.qingting.dfmi.ui.activity.play.PlayerHomeActivity;
import fm.qingting.dfmi.ui.fragment.HomeBookshelfFragment;
import fm.qingting.dfmi.ui.fragment.HomeCategoryFragment;
import fm.qingting.dfmi.ui.fragment.HomeRecommendFragment;
import fm.qingting.dfmi.ui.fragment.HomeSpecialTopicFragment;
import fm.qingting.dfmi.widget.drawer.DrawerLeftView;
import fm.qingting.dfmi.widget.progress.DonutProgress;

import me.yokeyword.fragmentation.SupportFragment;

import unnamed.OnDrawerItemClickListener;
import unnamed.ClickGuard;
import unnamed.CountHolder;
import unnamed.DeviceInfo;
import org.greenrobot.eventbus.EventBus;
import unnamed.ImageLoader;
import unnamed.KeyboardUtils;
import unnamed.LoginUtils;
import unnamed.Logger;
import unnamed.MusicPlayer;
import unnamed.PlayListEntry;
import unnamed.PlayListManager;
import unnamed.PlayMode;
import unnamed.PlaylistContract;
import unnamed.PreferenceUtils;
import unnamed.QueryParams;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TimeFormatter;
import unnamed.UserSettings;

public class MainActivity extends BaseActivity<PlaylistContract.PlaylistPresenter> implements PlaylistContract.PlaylistView, MusicPlayer.SongListener, MusicPlayer.ControlListener {
    private MusicPlayer playbackService;
    /**
     * Tabs by index: 0 recommend, 1 category, 2 bookshelf, 3 special topic, all filled in initData
     * before any switch.
     */
    private SupportFragment[] fragments = new SupportFragment[4];
    private int currentIndex = 0;
    /**
     * The previous tab, or -1 until the first switch; a back press on tab 3 returns to it.
     */
    private int lastIndex = -1;
    /**
     * Set by an event with code 1000000 and consumed in the next onResume, together with
     * pendingIndex and pendingChannelId.
     */
    private boolean pendingRestore;
    private int pendingIndex;
    private String pendingChannelId;
    private HomeSpecialTopicFragment specialTopicFragment;
    /**
     * The playlist last delivered by the presenter; the play, skip and seek handlers do nothing
     * while it is null.
     */
    private PlayList playList;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer_layout;
    @BindView(R.id.fl_content)
    FrameLayout fl_content;
    @BindView(R.id.fl_mainheader_content)
    FrameLayout progress_bar_bg;
    @BindView(R.id.drawer_view)
    DrawerLeftView drawer_view;
    @BindView(R.id.iv_music_logo)
    AppCompatImageView iv_music_logo;
    @BindView(R.id.donut_progress)
    DonutProgress donut_progress;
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
    @BindString(R.string.main_is_the_lastone)
    String main_is_the_lastone;
    @BindString(R.string.main_is_the_firstone)
    String main_is_the_firstone;
    @BindString(R.string.play_song_no_name)
    String play_song_no_name;
    @BindString(R.string.play_song_no_singer)
    String play_song_no_singer;

    @Override
    public int getLayoutId() {
        return R.layout.mainactivity_main_layout;
    }

    @Override
    public void initViews() {
        presenter.attachView(this);
    }

    @Override
    public void beforeSetContentView() {
        KeyboardUtils.setupKeyboard(MainActivity.this);
        applyAnimation(true, 0);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Logger.log("onCreate main");
        EventBus.getDefault().register(this);
        KeyboardUtils.setupContentView(MainActivity.this, fl_content);
        initDrawer();
        fragments[0] = HomeRecommendFragment.newInstance();
        fragments[1] = HomeCategoryFragment.newInstance();
        fragments[2] = HomeBookshelfFragment.newInstance();
        specialTopicFragment = HomeSpecialTopicFragment.newInstance();
        fragments[3] = specialTopicFragment;
        // The saved index is read once and reset to 0, so only the first creation after onRestart
        // saves it opens that tab; any other launch starts on tab 0.
        currentIndex = PreferenceUtils.getInt("sp_change_fragment_index", 0);
        PreferenceUtils.putInt("sp_change_fragment_index", 0);
        // The tabs a recreate() brings back give way to the new ones.
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (Fragment tab : getSupportFragmentManager().getFragments()) {
            restored.remove(tab);
        }
        // commitAllowingStateLoss does not throw if state was already saved, and the removal is
        // queued before the new tabs are loaded.
        restored.commitAllowingStateLoss();
        // Shows fragments[currentIndex] and adds the other tabs hidden, which is what lets
        // switchFragment later use showHideFragment.
        loadMultipleRootFragment(R.id.fl_content, currentIndex, fragments);
        presenter.attach(this);
        // Runs after the presenter is attached, because reloadLastPlayList goes through it.
        reloadLastPlayList();
    }

    private void reloadLastPlayList() {
        // A last playlist is only requested for a logged-in user, meaning a non-empty token.
        if (!TextUtils.isEmpty(UserSettings.getInstance().getUserToken())) {
            // 试试重新加载
            if (presenter != null) {
                presenter.loadLastPlayList();
            }
        }
    }

    public void openDrawer() {
        if (drawer_layout != null) {
            drawer_layout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Closes the left drawer; onBackPressedSupport calls this while the drawer is open.
     */
    public void closeDrawer() {
        if (drawer_layout != null) {
            drawer_layout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * 跳转 专题
     */
    public void showSpecialTopic(Bundle args) {
        // When the fragment is null the args are dropped, but the switch to tab 3 still happens.
        if (specialTopicFragment != null) {
            // 传递参数
            if (args == null) {
                // null is replaced by an empty Bundle, so setArgs always receives one.
                args = new Bundle();
            }
            specialTopicFragment.setArgs(args);
        }
        switchFragment(3);
    }

    /**
     * init view
     */
    private void initDrawer() {
        drawer_view.setDrawerLayout(drawer_layout);
        drawer_view.setOnItemClickListener(new OnDrawerItemClickListener() {
            @Override
            public void onItemClick(int drawerItemId) {
                // Ids below 3 are used as tab indexes and 10 and 11 open a drawer page; every
                // other id is ignored.
                if (drawerItemId < 3) {
                    switchFragment(drawerItemId);
                } else {
                    if (drawerItemId == 10 || drawerItemId == 11) {
                        openDrawerActivity(drawerItemId);
                    }
                }
            }
        });
    }

    private void switchFragment(int position) {
        // Selecting the tab already shown does nothing, so lastIndex keeps pointing at a different
        // tab.
        if (currentIndex == position) {
            return;
        }
        // showHideFragment needs the outgoing tab, so currentIndex changes only afterwards. For
        // example, going from 0 to 3 shows tab 3, hides tab 0 and sets lastIndex to 0.
        showHideFragment(fragments[position], fragments[currentIndex]);
        lastIndex = currentIndex;
        currentIndex = position;
    }


    private void openDrawerActivity(int drawerItemId) {
        DrawerActivity.start(this, drawerItemId, null);
    }


    @OnClick({2131296389, R.id.fl_homepalyer_click})
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131296389:
                // A click that ClickGuard reports as too fast is dropped.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // When checkLogin returns false, the click stops here; the code 1000010 is passed
                // to it.
                if (!LoginUtils.checkLogin(this, 1000010)) {
                    return;
                }
                if (playList != null && playbackService != null) {
                    // The service has no current song yet, so the loaded list is handed to it
                    // instead of toggling.
                    if (playbackService.getPlayList().getCurrentSong() == null) {
                        playPlayList(playList);
                        return;
                    }
                    togglePlayPause();
                    return;
                }
                break;
            case R.id.fl_homepalyer_click:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (!LoginUtils.checkLogin(this, 1000010)) {
                    return;
                }
                PlayerHomeActivity.start(this, null);
                break;
            default:
                break;
        }
    }

    private void playPlayList(PlayList playlist) {
        if (playlist == null) {
            return;
        }
        // A playing index above 0 resumes at that item, and 0 or below only enqueues the list. For
        // example, index 4 calls play(list, 4).
        if (playlist.getPlayingIndex() > 0) {
            playbackService.play(playlist, playlist.getPlayingIndex());
        } else {
            playbackService.enqueue(playlist);
        }
        // The bar is refreshed here directly instead of waiting for a listener callback.
        showSong(playlist.getCurrentSong());
    }

    private void seekTo(int position) {
        playbackService.seekTo(position);
    }

    private int getCurrentDuration() {
        int duration = 0;

        Song song = playbackService.getCurrentSong();
        if (song != null) {
            duration = song.getDuration();
            // A stored duration of 0 means the song has none yet. The player's duration is used,
            // written back to the song divided by 1000, and returned undivided.
            if (duration == 0) {
                duration = playbackService.getDuration();
                song.setDuration(duration / 1000);
            }
        }
        // Returns 0 when there is no current song, which makes progressTask stop.
        return duration;
    }

    private void updateProgressText(int position) {
        tv_chapter_progress.setText(TimeFormatter.format(position, 2));
    }


    /**
     * Counts progressTask runs since the last position report; it is reset whenever the play state
     * changes.
     */
    private int progressTicks;
    private Handler handler = new Handler();
    // 播放中每秒刷新进度，每 5 次上报一次播放位置
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {

            // Returning without posting ends the loop; onPlayStateChanged or onStart starts it
            // again.
            if (!playbackService.isPlaying()) {
                return;
            }

            int duration = getCurrentDuration();
            // A zero duration gives no fraction to draw, so the loop ends here until it is
            // restarted.
            if (duration == 0) {
                return;
            }

            // The fraction played, scaled to the ring's maximum. With max 100, position 30 and
            // duration 120, (int)(100 * 0.25) gives 25.
            int currentProgress = (int) (donut_progress.getMax() * ((float) playbackService.getPosition() / duration));
            progressTicks++;
            // With one run per second, every fifth run reports the position to the presenter and
            // resets the count.
            if (progressTicks >= 5 && presenter != null) {
                presenter.updateSongPlayDuration(playbackService.getCurrentSong(), playbackService.getPosition());
                progressTicks = 0;
            }
            updateProgressText(playbackService.getPosition());
            // Only an in-range value posts the next run. A position past the duration gives more
            // than max, which ends the loop.
            if (currentProgress >= 0 && currentProgress <= donut_progress.getMax()) {
                donut_progress.setProgress(currentProgress);
                handler.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * 更新“总”时间
     */
    private void updateTotalTime(int songDuration) {
        // Setting 0 shows the current song's length. Any other setting shows the whole list's
        // total, and the label stays unchanged when no list is loaded.
        if (UserSettings.getInstance().getProgressBarSetting() == 0) {
            tv_chapter_totaltime.setText(TimeFormatter.format(songDuration, 2));
        } else {
            if (playList != null) {
                tv_chapter_totaltime.setText(TimeFormatter.format(playList.getTotalTimeMillis(), 2));
            }
        }

    }

    private void togglePlayPause() {
        if (playbackService != null) {
            if (playList != null) {
                // Same no-current-song case as onClick: the list is started instead of resumed.
                if (playbackService.getPlayList().getCurrentSong() == null) {
                    playPlayList(playList);
                } else {
                    if (playbackService.isPlaying()) {
                        playbackService.pause();
                    } else {
                        playbackService.play();
                    }
                }
            }
        }
    }

    @Subscribe
    public void onEvent(QueryParams eventBean) {
        Logger.log("reEBBean" + eventBean.getCode());

        // The code field carries the event code; index and id carry the payload.
        if (eventBean.getCode() == 1000000) {
            // The tab request is only recorded here and is applied in onResume.
            pendingRestore = true;
            pendingIndex = eventBean.getIndex();
            // Only tab 3 takes a channel id, read from the id.
            if (pendingIndex == 3) {
                pendingChannelId = eventBean.getId();
            }

        } else if (eventBean.getCode() == 1000001) {
            // 跳转页面 到侧滑界面 根据id 判断
            openDrawerActivity(eventBean.getIndex());
        } else if (eventBean.getCode() == 1000010) {
        } else if (eventBean.getCode() == 1000017) {
            reloadLastPlayList();
        } else if (eventBean.getCode() == 1000011) {

            Logger.log("首页收到了 收到了退出登录的信息");

            // 暂停并释放当前的音频
            if (playbackService != null) {
                playbackService.pause();
                playbackService.release();
            }
            // showSong(null) puts back the placeholder texts and empties the ring.
            showSong(null);

        } else if (eventBean.getCode() == 1000015) {
            // 单个已经下载完成
            markBookDownloaded(eventBean.getId());
        } else if (eventBean.getCode() == 1000016) {
            // 改变 进度条 设置
            if (playList != null && playList.getCurrentSong() != null) {
                // Redraws the total time under the new progress bar setting, using the current
                // song's duration.
                updateTotalTime(playList.getCurrentSong().getDuration());
            }
        } else if (eventBean.getCode() == 1000019) {
            // 当前播放 是否需要刷新播放
            if (presenter != null) {
                // Playback is paused before the list changes. The id is saved under the same
                // per-user key that changePlayList writes, then the list is loaded from local
                // storage.
                if (playbackService != null && playbackService.isPlaying()) {
                    playbackService.pause();
                }
                PreferenceUtils.putString("play_last_playlist" + UserSettings.getInstance().getUserId(), eventBean.getId());
                presenter.loadLocalPlayList(eventBean.getId());
            }
        }
    }

    private void markBookDownloaded(String bookId) {
        if (PlayListManager.getInstance().getPlayList() != null) {
            // Only the list whose book id matches is marked as fully downloaded; downloads for
            // other books leave it unchanged.
            if (TextUtils.equals(bookId, PlayListManager.getInstance().getPlayList().getBookId())) {
                PlayListManager.getInstance().getPlayList().setAllDownload(true);
            }
        }
    }

    @Subscribe
    public void changeSong(CountHolder countHolder) {

        Logger.log("changeSong" + countHolder.getCount());

        // Codes 1000002 to 1000006 select play/pause, previous, next, seek forward and seek back.
        switch (countHolder.getCount()) {
            case 1000002:
                // 播放暂停切换
                togglePlayPause();
                break;
            case 1000003:
                // 上一首， 大
                if (playbackService != null && playList != null) {
                    // When playPrevious returns false, there was no earlier item, and a message
                    // says so.
                    if (!playbackService.playPrevious()) {
                        showMessage(main_is_the_firstone);
                    }
                }
                break;
            case 1000004:
                // 下一首， 大
                if (playbackService != null && playList != null) {
                    if (!playbackService.playNext()) {
                        showMessage(main_is_the_lastone);
                    }
                }

                break;
            case 1000005:
                // 下一首， 小
                if (playbackService != null && playList != null) {
                    // Seeking happens only while playing, and the step is the user's fast-forward
                    // setting.
                    if (playbackService.isPlaying()) {
                        seekTo(playbackService.getPosition() + UserSettings.getInstance().getFastForwardMillis());
                    }
                }
                break;
            case 1000006:
                // 上一首 小
                if (playbackService != null && playList != null) {
                    if (playbackService.isPlaying()) {
                        int rewindPosition = playbackService.getPosition() - UserSettings.getInstance().getFastForwardMillis();
                        // Clamped at 0. For example, position 3000 with a 10000 step gives -7000,
                        // so the seek goes to 0.
                        seekTo(rewindPosition < 0 ? 0 : rewindPosition);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换播放列表
     */
    @Subscribe
    public void changePlayList(PlayListEntry playListEntry) {
        // Only entries with position 1000008 are handled; all others are ignored.
        if (playListEntry.getPosition() == 1000008) {
            Logger.log("changePlayList" + playListEntry.getPosition());
            Logger.log("loadLastPlayList.存进去.sp_key" + PreferenceUtils.getString("play_last_playlist" + UserSettings.getInstance().getUserId()));
            // The book id is saved for this user before playback changes, whichever branch runs
            // next.
            PreferenceUtils.putString("play_last_playlist" + UserSettings.getInstance().getUserId(), playListEntry.getPlayList().getBookId());
            // 判断 播放 期刊 id 是否一致
            if (playList != null && TextUtils.equals(playList.getBookId(), playListEntry.getPlayList().getBookId())) {
                // 单纯的触发播放
                togglePlayPause();
            } else {
                // 触发播放
                presenter.changePlayList(playListEntry.getPlayList());
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRestore) {
            // The flag is cleared first, so one event causes only one switch.
            pendingRestore = false;
            if (pendingIndex == 3) {
                Bundle bundle = new Bundle();
                // Tab 3 receives its channel id through showSpecialTopic, together with type 0.
                bundle.putInt("to_specialToppic_type", 0);
                bundle.putString("list_channelId", pendingChannelId);
                showSpecialTopic(bundle);
            } else {
                switchFragment(pendingIndex);
            }

        }
        Logger.log("onResume  main");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A language in preferences that differs from UserSettings forces a restart in that
        // language.
        if (UserSettings.getInstance().getLanguageType() != PreferenceUtils.getInt("local_language_type", 0)) {
            pendingRestore = false;
            // The current tab is saved so that initData in the recreated activity reopens it.
            PreferenceUtils.putInt("sp_change_fragment_index", currentIndex);
            Logger.log("onRestart   语言环境不相符，重新启动切换语言");
            // 重新启动界面
            UserSettings.getInstance().setLanguageType(PreferenceUtils.getInt("local_language_type", 0));
            // PlayListManager drops its playback service before recreate.
            PlayListManager.getInstance().setPlaybackService((MusicPlayer) null);
            recreate();
        } else {
            // 刷新界面
            refreshHomeUserInfo();
        }
        Logger.log("onRestart  main");
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshHomeUserInfo();
        Logger.log("onStart  main");
        // The loop restarts only when a service is bound, not in trial mode and playing. Removing
        // callbacks first leaves a single pending run.
        if (playbackService != null && !playbackService.isTrialMode() && playbackService.isPlaying()) {
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("onPause  main");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log("onStop  main");
        // No progress updates run while the activity is stopped; onStart or a play-state change
        // starts them again.
        handler.removeCallbacks(progressTask);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log("onNewIntent  main");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.log("onSaveInstanceState  main");
    }

    @Override
    public void onDestroy() {
        // Drawer children are cleared before super.onDestroy. The EventBus registration made in
        // initData is removed only if it is still present.
        drawer_view.clearChildViews();
        super.onDestroy();
        Logger.log("onDestroy  main");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackPressedSupport() {
        if (drawer_layout.isDrawerOpen(Gravity.LEFT)) {
            // 关闭 DrawerLayout
            closeDrawer();
        } else {
            // On tab 3, back returns to the previous tab when there is one. With no previous tab,
            // and on every other tab, the app exits.
            if (currentIndex == 3) {
                if (lastIndex != -1) {
                    switchFragment(lastIndex);
                } else {
                    DeviceInfo.exitApp(this);
                }
            } else {
                DeviceInfo.exitApp(this);
            }
        }
    }

    @Override
    public void setPlaybackService(PlaybackService playbackservice) {
        Logger.log("onPlaybackServiceBound");

        playbackService = playbackservice;
        // A list that loaded before the service was bound is handed to PlayListManager now.
        if (playList != null) {
            PlayListManager.getInstance().setPlayList(playList);
        }

        // The listeners registered here are removed in onPlaybackServiceUnbound.
        playbackService.addSongListener(this);
        playbackService.addControlListener(this);
    }

    @Override
    public void onPlaybackServiceUnbound() {
        Logger.log("onPlaybackServiceUnbound");
        // Runs on every unbind, also after the field was cleared; listeners are removed before it is cleared.
        if (playbackService != null) {
            playbackService.removeSongListener(this);
            playbackService.removeControlListener(this);
        }
        playbackService = null;
    }

    @Override
    public void setDownloadService(DownloadService downloadservice) {
        Logger.log("onDownloadServiceBound main");
    }

    @Override
    public void onDownloadDisconnected() {
        Logger.log("onDownloadServiceUnbound main");
    }

    @Override
    public void showSong(@Nullable Song song) {
        Logger.log("onSongUpdated" + (song != null ? "true" : "false"));

        if (song != null) {
            // A non-null song needs playList to be set, because the title comes from the list's
            // name while the second line comes from the song.
            tv_music_name.setText(playList.getName());
            tv_music_singer.setText(song.getDisplayName());
            updateTotalTime(song.getDuration());
        } else {
            tv_music_name.setText(play_song_no_name);
            tv_music_singer.setText(play_song_no_singer);
            donut_progress.setProgress(0.0F);
        }
    }

    @Override
    public void showPlayListSource(PlayMode playMode) {
        playList = null;
        Logger.log("updatePlayMode");
    }

    public void updatePlayToggle(boolean isPlay) {
        // true 播放
        Logger.log("updatePlayToggle" + isPlay );
        iv_play_pause.setSelected(isPlay);
    }

    @Override
    public void showPlayListAndPlay(PlayList lastPlayList, boolean play) {
        Logger.log("onLoadLastPlaylist");
        playList = lastPlayList;
        PlayListManager.getInstance().setPlayList(lastPlayList);
        // The toggle starts unselected; onPlayStateChanged selects it once playback runs.
        iv_play_pause.setSelected(false);
        showSong(lastPlayList.getCurrentSong());
        if (lastPlayList.getCurrentSong() != null) {
            // Shows the position the song was last left at, before any playback starts.
            updateProgressText(lastPlayList.getCurrentSong().getLastPlayDuration());
        }
        loadCover();
        // Posts code 1000018 after the last playlist is shown.
        EventBus.getDefault().post(new QueryParams(1000018));
        // 是否播放 true需要播放
        if (play) {
            playPlayList(lastPlayList);
        }
    }

    @Override
    public void showPlayList(PlayList newplaylist) {
        Logger.log("onNewPlaylist main");
        // Hides the prepare indicator and starts the new list at once, unlike showPlayListAndPlay,
        // which plays only when asked.
        hidePrepareProgress();
        playList = newplaylist;
        PlayListManager.getInstance().setPlayList(newplaylist);
        playPlayList(newplaylist);
        loadCover();
    }

    private void loadCover() {
        // Reads the list from PlayListManager, not from the playList field.
        PlayList currentList = PlayListManager.getInstance().getPlayList();
        if (currentList != null) {
            ImageLoader.loadImage(currentList.getImgUrl(), iv_music_logo);
        }
    }

    @Override
    public void onSongPrepared(@Nullable Song song) {
        if (song != null) {
            Logger.log("onSwitchLast" + song.getDisplayName());
            showSong(song);
        }
    }

    @Override
    public void onSongStart(@Nullable Song song) {
        if (song != null) {
            Logger.log("onSwitchNext" + song.getDisplayName());
            showSong(song);
        }
    }

    @Override
    public void onSongEnd(@Nullable Song song) {
        // 播放结束
        if (song != null) {
            Logger.log("onComplete" + song.getDisplayName());
            showSong(song);
        } else {
            // With no song, the bar returns to paused with an empty ring.
            iv_play_pause.setSelected(false);
            if (donut_progress != null) {
                donut_progress.setProgress(0.0F);
            }

        }
    }

    @Override
    public void onPlayStateChanged(boolean isPlay) {
        Logger.log("onPlayStatusChanged" + isPlay);
        updatePlayToggle(isPlay);
        if (isPlay) {
            // In both branches the count restarts and any pending run is removed; when playing,
            // one fresh run is posted right away.
            progressTicks = 0;
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        } else {
            progressTicks = 0;
            handler.removeCallbacks(progressTask);
        }
    }

    @Override
    public void onBeforePrepare() {
        Logger.log("onBeforePrepare");
        showPrepareProgress();
    }

    @Override
    public void onAfterPrepare() {
        Logger.log("onAfterPrepare");
        hidePrepareProgress();
        if (playbackService != null && playbackService.getCurrentSong() != null) {
            // 播放到哪个位置
            if (playbackService.getCurrentSong().getLastPlayDuration() > 0
                    && playbackService.getCurrentSong().getDuration() > playbackService.getCurrentSong().getLastPlayDuration() + 8000
                    ) {
                // Seeks only when the saved position is above 0 and more than 8000 before the end.
                // With duration 60000, a saved 50000 seeks (60000 > 58000), while a saved 55000
                // does not (60000 > 63000 fails).
                Logger.log("onAfterPrepare>>seek to >>" + playbackService.getCurrentSong().getLastPlayDuration());
                seekTo(playbackService.getCurrentSong().getLastPlayDuration());
            }
        }
    }

    private void showPrepareProgress() {
        // Shows the container bound as progress_bar_bg while a song prepares; onAfterPrepare and
        // showPlayList hide it.
        show(progress_bar_bg);
    }

    private void hidePrepareProgress() {
        hide(progress_bar_bg);
    }

    /**
     * 刷新用户数据
     */
    private void refreshHomeUserInfo() {
        // Only logged-in users are refreshed, and the tag given to addSubscription is the same one
        // passed to loadUserInfo.
        if (presenter != null && !TextUtils.isEmpty(UserSettings.getInstance().getUserToken())) {
            addSubscription("getHomeUserInfo");
            presenter.loadUserInfo("getHomeUserInfo");
        }
    }
}
