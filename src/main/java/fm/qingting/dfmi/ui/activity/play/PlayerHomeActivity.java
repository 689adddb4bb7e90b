/*
 * Drives the full player screen: two tabs that swap a show fragment and a chapters fragment, a
 * seek bar with current and total time labels, and transport buttons. onStart takes the player
 * from PlayListManager, registers this activity as its song listener and starts progressUpdater
 * when playing; onStop stops the updater and unregisters. Song and play state callbacks refresh
 * the title, total time and play button and start or stop the updater, which moves the seek bar
 * once a second while playing. Transport buttons do not call the player; they post CountHolder
 * events with a per-button code on the default EventBus.
 */
package fm.qingting.dfmi.ui.activity.play;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.base.BaseActivity;
import fm.qingting.dfmi.service.player.model.Song;
import fm.qingting.dfmi.ui.fragment.player.PlayerChaptersFragment;
import fm.qingting.dfmi.ui.fragment.player.PlayerShowFragment;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import unnamed.ClickGuard;
import unnamed.ResourceUtils;
import unnamed.CountHolder;
import org.greenrobot.eventbus.EventBus;
import unnamed.KeyboardUtils;
import unnamed.Logger;
import unnamed.MusicPlayer;
import unnamed.PlayListManager;
import unnamed.TimeFormatter;
import unnamed.UserSettings;

public class PlayerHomeActivity extends BaseActivity implements MusicPlayer.SongListener {
    @BindView(R.id.tv_player)
    TextView tv_player;
    @BindView(R.id.view_player)
    View view_player;
    @BindView(R.id.tv_chapter)
    TextView tv_chapter;
    @BindView(R.id.view_chapter)
    View view_chapter;
    @BindView(R.id.seek_bar)
    AppCompatSeekBar seek_bar;
    @BindView(R.id.button_play)
    AppCompatImageView button_play;
    @BindView(R.id.tv_play_name)
    TextView tv_play_name;
    @BindView(R.id.ll_play_bg)
    LinearLayout ll_play_bg;
    @BindView(R.id.tv_play_current_time)
    TextView tv_play_current_time;
    @BindView(R.id.tv_play_total_time)
    TextView tv_play_total_time;
    @BindView(R.id.fl_content_player)
    FrameLayout fl_content_player;

    @BindString(R.string.play_song_no_name)
    String play_song_no_name;

    /**
     * Index 0 holds the show fragment and index 1 the chapters fragment, matching the values of
     * currentTab.
     */
    private SupportFragment[] fragments = new SupportFragment[2];
    /**
     * Set in onStart and may be null; seekTo, getSongDuration and updateSongInfo use it without a
     * check, so they must only run while it is set.
     */
    private MusicPlayer player;

    @Override
    public int getLayoutId() {
        return R.layout.activity_player_home;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void beforeSetContentView() {
        KeyboardUtils.setupKeyboard(this);
    }

    /**
     * 0 is the player tab and 1 the chapters tab; 1 - currentTab is always the other fragment.
     */
    private int currentTab = 0;

    public static void start(Context context, Bundle bundle) {
        Intent starter = new Intent(context, PlayerHomeActivity.class);
        // A null bundle is replaced with an empty one before it is added to the intent.
        if (bundle == null) {
            bundle = new Bundle();
        }
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        KeyboardUtils.bindKeyboard(this, ll_play_bg);
        fragments[0] = PlayerShowFragment.newInstance();
        fragments[1] = PlayerChaptersFragment.newInstance();
        // Both fragments are loaded into one container with index 0 shown first, matching the
        // initial currentTab.
        loadMultipleRootFragment(R.id.fl_content_player, 0, fragments);
        initSeekBar();
    }

    private void initSeekBar() {
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Without a player there is no song length to turn the progress into a time.
                if (fromUser && player != null) {
                    updateCurrentTime(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops automatic updates while the thumb is dragged so the updater does not move
                // it back.
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // With no player or in trial mode no seek happens, and the updater removed at
                // touch start stays off until onStart, updateSongInfo or onPlayStateChanged posts
                // it again.
                if (player == null || player.isTrialMode()) {

                } else {
                    seekTo(progressToDuration(seekBar.getProgress()));
                    // The updater is restarted only while playing; a paused player keeps the thumb
                    // where it was dropped.
                    if (player.isPlaying()) {
                        handler.removeCallbacks(progressUpdater);
                        handler.post(progressUpdater);
                    }
                }

            }
        });
    }

    private void seekTo(int position) {
        player.seekTo(position);
    }

    //更新所需时间
    private void updateCurrentTime(int progress) {
        int time = progressToDuration(progress);
        tv_play_current_time.setText(TimeFormatter.format(time, 2));
    }

    //展示当前的时间
    private void showCurrentTime(int time) {
        tv_play_current_time.setText(TimeFormatter.format(time, 2));
    }

    private void showTotalTime(int time) {
        // A setting of 0 shows the given song duration; any other value shows the play list total,
        // or leaves the label as it was when there is no player or play list.
        if (UserSettings.getInstance().getProgressBarSetting() == 0) {
            tv_play_total_time.setText(TimeFormatter.format(time, 2));
        } else {
            if (player != null && player.getPlayList() != null) {
                tv_play_total_time.setText(TimeFormatter.format(player.getPlayList().getTotalTimeMillis(), 2));
            }
        }
    }

    //换算成正常的
    private int progressToDuration(int progress) {
        // Scales the song duration by the thumb's fraction of the bar; with max 100, progress 25
        // and a duration of 200000 this gives 50000. The float cast keeps the fraction from
        // collapsing to 0 under integer division.
        return (int) (getSongDuration() * (progress / (float) seek_bar.getMax()));
    }

    private int getSongDuration() {
        Song currentSong = player.getCurrentSong();
        int totalDuration = 0;
        if (currentSong != null) {
            totalDuration = currentSong.getDuration();
            // A song with zero duration falls back to the player's duration, and the song is given
            // that value divided by 1000, so later calls read the song's value instead.
            if (totalDuration == 0) {
                totalDuration = player.getDuration();
                currentSong.setDuration(totalDuration / 1000);
            }
        }
        return totalDuration;
    }

    public void setPlayButtonSelected(boolean isSelected) {
        //更新正在播放的按钮
        button_play.setSelected(isSelected);
    }

    @OnClick({R.id.iv_top_back, R.id.ll_player, R.id.ll_chapter, R.id.button_play, R.id.control_prev, R.id.control_next, R.id.control_queue, R.id.control_share_prev})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_player:
                // When ClickGuard reports a fast click the tap is dropped; the same guard wraps
                // every button except back.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Tapping the tab already shown does nothing.
                if (currentTab == 0) {
                    return;
                } else {
                    currentTab = 0;
                }
                view_player.setVisibility(View.VISIBLE);
                view_chapter.setVisibility(View.INVISIBLE);
                tv_player.setTextColor(ResourceUtils.getColor(R.color.white20));
                tv_player.setTextSize(18);
                tv_chapter.setTextColor(ResourceUtils.getColor(R.color.white70));
                tv_chapter.setTextSize(14);
                // Shows the fragment of the new tab and hides the other one.
                showHideFragment(fragments[currentTab], fragments[1-currentTab]);
                break;
            case R.id.ll_chapter:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (currentTab == 1) {
                    return;
                } else {
                    currentTab = 1;
                }
                view_player.setVisibility(View.INVISIBLE);
                view_chapter.setVisibility(View.VISIBLE);
                tv_player.setTextColor(ResourceUtils.getColor(R.color.white70));
                tv_player.setTextSize(14);
                tv_chapter.setTextColor(ResourceUtils.getColor(R.color.white20));
                tv_chapter.setTextSize(18);
                showHideFragment(fragments[currentTab], fragments[1-currentTab]);
                break;
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.button_play:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Play and the other transport buttons only post an event carrying their own code;
                // this activity does not act on the player for them.
                EventBus.getDefault().post(new CountHolder(1000002));
                break;
            case R.id.control_prev:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new CountHolder(1000004));
                break;
            case R.id.control_next:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new CountHolder(1000006));
                break;
            case R.id.control_queue:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new CountHolder(1000005));
                break;
            case R.id.control_share_prev:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new CountHolder(1000003));
                break;

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log("onStart >>  playerhome");
        // The player is fetched again on every start, so the screen binds whichever player
        // PlayListManager holds at that moment.
        player = PlayListManager.getInstance().getPlayer();
        bindPlayer(player);
        // In trial mode no progress updates start here.
        if (player != null && !player.isTrialMode()) {
            if (player.isPlaying()) {
                handler.removeCallbacks(progressUpdater);
                handler.post(progressUpdater);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log("onStop >>  playerhome");
        // The updater is removed before unregistering so no tick runs while the screen is stopped.
        handler.removeCallbacks(progressUpdater);
        unbindPlayer();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    /**
     * Registers on the player field, which onStart sets to the same object it passes in.
     */
    public void bindPlayer(MusicPlayer player) {
        if (this.player != null) {
            this.player.addSongListener(this);
            // In trial mode the listener is added but the song info is not shown.
            if (!this.player.isTrialMode()) {
                updateSongInfo(this.player.getCurrentSong());
                Logger.log("onPlaybackServiceBound >>" + this.player.hashCode());
            }
        }
    }

    public void unbindPlayer() {
        if (player != null) {
            this.player.removeSongListener(this);
            Logger.log("onPlaybackServiceUnbound >>" + player.hashCode());
        }
    }

    public void updateSongInfo(@Nullable Song song) {
        if (song != null) {
            tv_play_name.setText(song.getDisplayName());
            showTotalTime(song.getDuration());
            // Reads isPlaying from the player field, reached only from bindPlayer or listener
            // callbacks while that field is set.
            setPlayButtonSelected(player.isPlaying());
        } else {
            tv_play_name.setText(play_song_no_name);
        }
        // Removing before posting keeps a single updater chain; posting without it would add a
        // second chain and double the ticks.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    //更新进度
    private Handler handler = new Handler();
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The loop ends here when playback stops; onPlayStateChanged, updateSongInfo, onStart
            // or a seek release start it again.
            if (player == null || !player.isPlaying()) {
                return;
            }
            int totalDuration = getSongDuration();
            // A zero duration stops the loop instead of dividing by zero.
            if (totalDuration == 0) {
                return;
            }
            int position = player.getPosition();
            // Example: max 1000, position 30000 and duration 120000 give 1000 * 0.25 = 250.
            int progress = (int) (seek_bar.getMax() * (position / (float) totalDuration));
            showCurrentTime(player.getPosition());
            // A progress outside the bar, such as a position past the duration, leaves the bar as
            // it is and does not reschedule, which ends the loop.
            if (progress >= 0 && progress <= seek_bar.getMax()) {
                seek_bar.setProgress(progress);
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onSongPrepared(@Nullable Song song) {
        if (song != null) {
            updateSongInfo(song);
        }
    }

    @Override
    public void onSongStart(@Nullable Song song) {
        if (song != null) {
            updateSongInfo(song);
        }
    }

    @Override
    public void onSongEnd(@Nullable Song song) {
        // A non-null song refreshes the info; a null song only clears the play button, whose field
        // is null after bindings are cleared.
        if (song != null) {
            updateSongInfo(song);
        } else {
            if (button_play != null) {
                button_play.setSelected(false);
            }
        }
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        setPlayButtonSelected(playing);
        if (playing) {
            //更新
            handler.removeCallbacks(progressUpdater);
            handler.post(progressUpdater);
        } else {
            //取消更新
            handler.removeCallbacks(progressUpdater);
        }
    }
}
