/*
 * Connects PlayerHomeActivity to its layout: the constructor looks up eleven views into the
 * activity's fields, attaches a debouncing click listener to eight views that each forward to
 * onClick, and resolves the no-name string. Every clickable view is also kept in a private field
 * of this binding. unbind nulls the activity's fields, detaches the listeners from the kept views
 * and can run only once.
 */
package fm.qingting.dfmi.ui.activity.play;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import fm.qingting.dfmi.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PlayerHomeActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private PlayerHomeActivity target;

  /**
   * These references let unbind remove the listeners even after the activity's own fields have
   * been cleared; only the play button also appears in such a field.
   */
  private View viewButtonPlay;

  private View viewLlPlayer;

  private View viewLlChapter;

  private View viewIvTopBack;

  private View viewControlPrev;

  private View viewControlNext;

  private View viewControlQueue;

  private View viewControlSharePrev;

  @UiThread
  public PlayerHomeActivity_ViewBinding(final PlayerHomeActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field when the id is missing from
    // the layout or the view has another type.
    target.ll_play_bg = Utils.findRequiredViewAsType(source, R.id.ll_play_bg, "field 'll_play_bg'", LinearLayout.class);
    target.fl_content_player = Utils.findRequiredViewAsType(source, R.id.fl_content_player, "field 'fl_content_player'", FrameLayout.class);
    target.tv_player = Utils.findRequiredViewAsType(source, R.id.tv_player, "field 'tv_player'", TextView.class);
    // The two indicator views are bound as plain View, since the activity only changes their
    // visibility.
    target.view_player = Utils.findRequiredView(source, R.id.view_player, "field 'view_player'");
    target.tv_chapter = Utils.findRequiredViewAsType(source, R.id.tv_chapter, "field 'tv_chapter'", TextView.class);
    target.view_chapter = Utils.findRequiredView(source, R.id.view_chapter, "field 'view_chapter'");
    target.seek_bar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seek_bar'", AppCompatSeekBar.class);
    target.tv_play_name = Utils.findRequiredViewAsType(source, R.id.tv_play_name, "field 'tv_play_name'", TextView.class);
    target.tv_play_current_time = Utils.findRequiredViewAsType(source, R.id.tv_play_current_time, "field 'tv_play_current_time'", TextView.class);
    target.tv_play_total_time = Utils.findRequiredViewAsType(source, R.id.tv_play_total_time, "field 'tv_play_total_time'", TextView.class);
    // One lookup serves both the play button field and its click listener; castView checks its
    // type.
    view = Utils.findRequiredView(source, R.id.button_play, "field 'button_play' and method 'onClick'");
    target.button_play = Utils.castView(view, R.id.button_play, "field 'button_play'", AppCompatImageView.class);
    viewButtonPlay = view;
    // The debounce here comes before the ClickGuard check that onClick applies to most ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // ll_player and ll_chapter are bound only for clicks; the activity has no fields for them.
    view = Utils.findRequiredView(source, R.id.ll_player, "method 'onClick'");
    viewLlPlayer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_chapter, "method 'onClick'");
    viewLlChapter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The back button has no field either and gets no ClickGuard check in onClick.
    view = Utils.findRequiredView(source, R.id.iv_top_back, "method 'onClick'");
    viewIvTopBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.control_prev, "method 'onClick'");
    viewControlPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.control_next, "method 'onClick'");
    viewControlNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.control_queue, "method 'onClick'");
    viewControlQueue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.control_share_prev, "method 'onClick'");
    viewControlSharePrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The string is read once from the source view's resources at bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.play_song_no_name = res.getString(R.string.play_song_no_name);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerHomeActivity target = this.target;
    // A cleared target means unbind already ran, so it throws rather than touching nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields read null, which onSongEnd checks for button_play.
    target.ll_play_bg = null;
    target.fl_content_player = null;
    target.tv_player = null;
    target.view_player = null;
    target.tv_chapter = null;
    target.view_chapter = null;
    target.seek_bar = null;
    target.tv_play_name = null;
    target.tv_play_current_time = null;
    target.tv_play_total_time = null;
    target.button_play = null;

    // Each listener is removed before its reference is dropped.
    viewButtonPlay.setOnClickListener(null);
    viewButtonPlay = null;
    viewLlPlayer.setOnClickListener(null);
    viewLlPlayer = null;
    viewLlChapter.setOnClickListener(null);
    viewLlChapter = null;
    viewIvTopBack.setOnClickListener(null);
    viewIvTopBack = null;
    viewControlPrev.setOnClickListener(null);
    viewControlPrev = null;
    viewControlNext.setOnClickListener(null);
    viewControlNext = null;
    viewControlQueue.setOnClickListener(null);
    viewControlQueue = null;
    viewControlSharePrev.setOnClickListener(null);
    viewControlSharePrev = null;
  }
}
