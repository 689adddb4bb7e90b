/*
 * Connects PlayerShowFragment's view fields and strings, and routes clicks on the status icon and
 * the progress bar to the fragment's onClick. It keeps its own references to those two clickable
 * views, so unbind can detach their listeners after the fragment's fields are cleared. Lookups are
 * required, so a missing view or one of the wrong class fails at bind time. A second unbind
 * throws.
 */
package fm.qingting.dfmi.ui.fragment.player;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import fm.qingting.dfmi.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PlayerShowFragment_ViewBinding implements Unbinder {
  private PlayerShowFragment target;

  /**
   * The status icon view that carries a click listener, kept so unbind can remove it.
   */
  private View view2131296431;

  /**
   * The progress bar view that carries a click listener, kept so unbind can remove it.
   */
  private View view2131296536;

  @UiThread
  public PlayerShowFragment_ViewBinding(final PlayerShowFragment target, View source) {
    this.target = target;

    target.iv_show_pic = Utils.findRequiredViewAsType(source, R.id.iv_show_pic, "field 'iv_show_pic'", AppCompatImageView.class);
    target.tv_show_songname = Utils.findRequiredViewAsType(source, R.id.tv_show_songname, "field 'tv_show_songname'", TextView.class);
    target.tv_show_songauthor = Utils.findRequiredViewAsType(source, R.id.tv_show_songauthor, "field 'tv_show_songauthor'", TextView.class);
    target.tv_show_songby = Utils.findRequiredViewAsType(source, R.id.tv_show_songby, "field 'tv_show_songby'", TextView.class);
    // The lookup and the type check are separate steps, so the same View object is kept for the
    // listener. The message names both the field and the method.
    View view = Utils.findRequiredView(source, R.id.iv_download_status, "field 'iv_download_status' and method 'onClick'");
    target.iv_download_status = Utils.castView(view, R.id.iv_download_status, "field 'iv_download_status'", ImageView.class);
    view2131296431 = view;
    // ButterKnife's DebouncingOnClickListener filters rapid repeated clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.pb_download_progress, "field 'pb_download_progress' and method 'onClick'");
    target.pb_download_progress = Utils.castView(view, R.id.pb_download_progress, "field 'pb_download_progress'", ProgressBar.class);
    view2131296536 = view;
    // Both views share the fragment's onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // This view has no click handler, so it is only looked up and cast.
    target.tv_download_status = Utils.findRequiredViewAsType(source, R.id.tv_download_status, "field 'tv_download_status'", TextView.class);

    // Strings are copied once from the root view's context and are not cleared by unbind.
    Resources res = source.getContext().getResources();
    target.play_song_no_name = res.getString(R.string.play_song_no_name);
    target.play_song_no_singer = res.getString(R.string.play_song_no_singer);
    target.play_song_no_by = res.getString(R.string.play_song_no_by);
    target.player_show_downloading = res.getString(R.string.player_show_downloading);
    target.player_show_download_paused = res.getString(R.string.player_show_download_paused);
    target.delete_download_sure = res.getString(R.string.delete_download_sure);
    target.delete_download_cancel = res.getString(R.string.delete_download_cancel);
    target.download_size_desc = res.getString(R.string.download_size_desc);
    target.download_setting_onle_wifi = res.getString(R.string.download_setting_onle_wifi);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerShowFragment target = this.target;
    // A second call fails here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_show_pic = null;
    target.tv_show_songname = null;
    target.tv_show_songauthor = null;
    target.tv_show_songby = null;
    // Only view fields are released; the copied strings stay on the fragment.
    target.iv_download_status = null;
    target.pb_download_progress = null;
    target.tv_download_status = null;

    // Removing the listeners stops the views from calling back into a fragment whose fields are
    // now null.
    view2131296431.setOnClickListener(null);
    view2131296431 = null;
    view2131296536.setOnClickListener(null);
    view2131296536 = null;
  }
}
