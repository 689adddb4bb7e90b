/*
 * Connects MainActivity's ButterKnife fields to views and resources found under a source view, and
 * later disconnects them. The constructor looks up every required view and loads four strings. It
 * also keeps the two clickable views and sends their clicks to MainActivity.onClick. unbind clears
 * the fields and listeners, and it may run only once.
 */
package fm.qingting.dfmi;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import fm.qingting.dfmi.widget.drawer.DrawerLeftView;
import fm.qingting.dfmi.widget.progress.DonutProgress;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept only so that unbind can remove the click listener set on this view.
   */
  private View view2131296389;

  private View view2131296392;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the view is missing or has another type, and the quoted
    // field name goes into that error message.
    target.drawer_layout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer_layout'", DrawerLayout.class);
    target.fl_content = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'fl_content'", FrameLayout.class);
    target.drawer_view = Utils.findRequiredViewAsType(source, R.id.drawer_view, "field 'drawer_view'", DrawerLeftView.class);
    target.iv_music_logo = Utils.findRequiredViewAsType(source, R.id.iv_music_logo, "field 'iv_music_logo'", AppCompatImageView.class);
    target.donut_progress = Utils.findRequiredViewAsType(source, R.id.donut_progress, "field 'donut_progress'", DonutProgress.class);
    target.iv_play_pause = Utils.findRequiredViewAsType(source, R.id.iv_play_pause, "field 'iv_play_pause'", AppCompatImageView.class);
    target.tv_music_name = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'tv_music_name'", TextView.class);
    target.tv_music_singer = Utils.findRequiredViewAsType(source, R.id.tv_music_singer, "field 'tv_music_singer'", TextView.class);
    target.tv_chapter_progress = Utils.findRequiredViewAsType(source, R.id.tv_chapter_progress, "field 'tv_chapter_progress'", TextView.class);
    target.tv_chapter_totaltime = Utils.findRequiredViewAsType(source, R.id.tv_chapter_totaltime, "field 'tv_chapter_totaltime'", TextView.class);
    target.progress_bar_bg = Utils.findRequiredViewAsType(source, R.id.fl_mainheader_content, "field 'progress_bar_bg'", FrameLayout.class);
    view = Utils.findRequiredView(source, 2131296389, "method 'onClick'");
    view2131296389 = view;
    // DebouncingOnClickListener drops clicks that arrive too quickly after the previous one, then
    // forwards the rest to onClick through doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_homepalyer_click, "method 'onClick'");
    view2131296392 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // The strings come from the source view's context, so they follow whatever resources are in
    // effect when binding runs.
    Resources res = source.getContext().getResources();
    target.main_is_the_lastone = res.getString(R.string.main_is_the_lastone);
    target.main_is_the_firstone = res.getString(R.string.main_is_the_firstone);
    target.play_song_no_name = res.getString(R.string.play_song_no_name);
    target.play_song_no_singer = res.getString(R.string.play_song_no_singer);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawer_layout = null;
    target.fl_content = null;
    target.drawer_view = null;
    target.iv_music_logo = null;
    target.donut_progress = null;
    target.iv_play_pause = null;
    target.tv_music_name = null;
    target.tv_music_singer = null;
    target.tv_chapter_progress = null;
    target.tv_chapter_totaltime = null;
    target.progress_bar_bg = null;

    // The listeners are removed from the stored views so that they no longer call into the unbound
    // activity.
    view2131296389.setOnClickListener(null);
    view2131296389 = null;
    view2131296392.setOnClickListener(null);
    view2131296392 = null;
  }
}
