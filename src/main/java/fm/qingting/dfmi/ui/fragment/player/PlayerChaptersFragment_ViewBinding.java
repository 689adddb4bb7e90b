/*
 * Connects PlayerChaptersFragment's view fields to views found in the inflated root view, and
 * copies its placeholder strings from resources. Each lookup is required, so a missing view or one
 * of the wrong class fails at bind time. unbind clears only the view fields and refuses a second
 * call.
 */
package fm.qingting.dfmi.ui.fragment.player;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import fm.qingting.dfmi.R;

import butterknife.internal.Utils;

public class PlayerChaptersFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks these bindings as already released.
   */
  private PlayerChaptersFragment target;

  @UiThread
  public PlayerChaptersFragment_ViewBinding(PlayerChaptersFragment target, View source) {
    this.target = target;

    // Throws if the view is absent or not of the given class. The quoted text names the field in
    // that error.
    target.iv_chapter_show = Utils.findRequiredViewAsType(source, R.id.iv_chapter_show, "field 'iv_chapter_show'", AppCompatImageView.class);
    target.tv_chapter_songname = Utils.findRequiredViewAsType(source, R.id.tv_chapter_songname, "field 'tv_chapter_songname'", TextView.class);
    target.tv_chapter_songauthor = Utils.findRequiredViewAsType(source, R.id.tv_chapter_songauthor, "field 'tv_chapter_songauthor'", TextView.class);
    target.tv_chapter_songby = Utils.findRequiredViewAsType(source, R.id.tv_chapter_songby, "field 'tv_chapter_songby'", TextView.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);

    // Strings are read through the root view's context, once, at bind time.
    Resources res = source.getContext().getResources();
    target.play_song_no_name = res.getString(R.string.play_song_no_name);
    target.play_song_no_singer = res.getString(R.string.play_song_no_singer);
    target.play_song_no_by = res.getString(R.string.play_song_no_by);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerChaptersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind reaches the exception above.
    this.target = null;

    // Only view fields are released; the copied strings stay on the fragment.
    target.iv_chapter_show = null;
    target.tv_chapter_songname = null;
    target.tv_chapter_songauthor = null;
    target.tv_chapter_songby = null;
    target.recycler_view = null;
  }
}
