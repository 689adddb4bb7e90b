/*
 * Binds the book detail screen's views, click handlers and play-related strings onto a
 * BookDetailFragment, and undoes that binding. The constructor looks up each view in the inflated
 * layout and assigns it to the matching fragment field. It gives eight views a listener that
 * forwards to the fragment's single onViewClicked and keeps each of those views in its own field.
 * unbind() must come after the constructor and only once; it clears the fragment fields and
 * detaches every stored listener.
 */
package fm.qingting.dfmi.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.widget.EvaluateStarView;
import fm.qingting.dfmi.widget.progress.DonutProgress;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BookDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses the null value to detect a second call.
   */
  private BookDetailFragment target;

  /**
   * The fields view2131296489 through view2131296389 each keep one view that received a click
   * listener. unbind can then still reach those views after it has nulled the fragment's own
   * fields. view2131296560 and view2131296379 hold the same views as iv_play_stop and
   * iv_music_logo.
   */
  private View view2131296489;

  private View view2131296490;

  private View view2131296491;

  private View view2131296387;

  private View view2131296469;

  private View view2131296560;

  private View view2131296379;

  private View view2131296389;

  /**
   * Must run on the UI thread with source being the fragment's inflated layout. Each required
   * lookup throws if its id is missing or the view has another type, and quotes the description
   * string in the error, so a layout that drops one of these views fails here at bind time.
   */
  @UiThread
  public BookDetailFragment_ViewBinding(final BookDetailFragment target, View source) {
    this.target = target;

    View view;
    target.fl_toot_detail = Utils.findRequiredViewAsType(source, R.id.fl_toot_detail, "field 'fl_toot_detail'", FrameLayout.class);
    target.aiv_top_pic = Utils.findRequiredViewAsType(source, R.id.aiv_top_pic, "field 'aiv_top_pic'", ImageView.class);
    target.tv_book_name = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'tv_book_name'", TextView.class);
    target.tv_book_author = Utils.findRequiredViewAsType(source, R.id.tv_book_author, "field 'tv_book_author'", TextView.class);
    target.tv_book_by = Utils.findRequiredViewAsType(source, R.id.tv_book_by, "field 'tv_book_by'", TextView.class);
    target.tv_book_totaltime = Utils.findRequiredViewAsType(source, R.id.tv_book_totaltime, "field 'tv_book_totaltime'", TextView.class);
    target.esv_cs_range = Utils.findRequiredViewAsType(source, R.id.esv_cs_range, "field 'esv_cs_range'", EvaluateStarView.class);
    target.tv_book_average = Utils.findRequiredViewAsType(source, R.id.tv_book_average, "field 'tv_book_average'", TextView.class);
    target.tv_book_ratings = Utils.findRequiredViewAsType(source, R.id.tv_book_ratings, "field 'tv_book_ratings'", TextView.class);
    target.tv_book_release = Utils.findRequiredViewAsType(source, R.id.tv_book_release, "field 'tv_book_release'", TextView.class);
    target.tv_book_language = Utils.findRequiredViewAsType(source, R.id.tv_book_language, "field 'tv_book_language'", TextView.class);
    target.tv_book_publish = Utils.findRequiredViewAsType(source, R.id.tv_book_publish, "field 'tv_book_publish'", TextView.class);
    target.iv_play_stop = Utils.findRequiredViewAsType(source, R.id.iv_play_stop, "field 'iv_play_stop'", ImageView.class);
    target.tv_book_testdesc = Utils.findRequiredViewAsType(source, R.id.tv_book_testdesc, "field 'tv_book_testdesc'", TextView.class);
    target.tv_book_testtimes = Utils.findRequiredViewAsType(source, R.id.tv_book_testtimes, "field 'tv_book_testtimes'", TextView.class);
    target.ll_book_price_bg = Utils.findRequiredViewAsType(source, R.id.ll_book_price_bg, "field 'll_book_price_bg'", FrameLayout.class);
    // For a view that is both a field and a click target, the raw lookup stays in view, is cast
    // once for the field, and is then stored for unbind.
    view = Utils.findRequiredView(source, R.id.ll_price_bug, "field 'll_price_bug' and method 'onViewClicked'");
    target.ll_price_bug = Utils.castView(view, R.id.ll_price_bug, "field 'll_price_bug'", LinearLayout.class);
    view2131296489 = view;
    // All eight listeners call the same onViewClicked, so the fragment must tell the views apart
    // by id. The debouncing base class drops a repeat tap that arrives before it re-enables
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_price_listen, "field 'll_price_listen' and method 'onViewClicked'");
    target.ll_price_listen = Utils.castView(view, R.id.ll_price_listen, "field 'll_price_listen'", LinearLayout.class);
    view2131296490 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.tv_book_price = Utils.findRequiredViewAsType(source, R.id.tv_book_price, "field 'tv_book_price'", TextView.class);
    target.tv_price_play = Utils.findRequiredViewAsType(source, R.id.tv_price_play, "field 'tv_price_play'", TextView.class);
    target.tv_bookDetail_bottom_text = Utils.findRequiredViewAsType(source, R.id.tv_bookDetail_bottom_text, "field 'tv_bookDetail_bottom_text'", TextView.class);
    target.ll_score_no = Utils.findRequiredViewAsType(source, R.id.ll_score_no, "field 'll_score_no'", LinearLayout.class);
    target.ll_score_has = Utils.findRequiredViewAsType(source, R.id.ll_score_has, "field 'll_score_has'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_push_read, "field 'll_push_read' and method 'onViewClicked'");
    target.ll_push_read = Utils.castView(view, R.id.ll_push_read, "field 'll_push_read'", LinearLayout.class);
    view2131296491 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.tv_summary_content = Utils.findRequiredViewAsType(source, R.id.tv_summary_content, "field 'tv_summary_content'", TextView.class);
    target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", NestedScrollView.class);
    target.iv_music_logo = Utils.findRequiredViewAsType(source, R.id.iv_music_logo, "field 'iv_music_logo'", AppCompatImageView.class);
    target.donut_progress = Utils.findRequiredViewAsType(source, R.id.donut_progress, "field 'donut_progress'", DonutProgress.class);
    target.iv_play_pause = Utils.findRequiredViewAsType(source, R.id.iv_play_pause, "field 'iv_play_pause'", AppCompatImageView.class);
    target.tv_music_name = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'tv_music_name'", TextView.class);
    target.tv_music_singer = Utils.findRequiredViewAsType(source, R.id.tv_music_singer, "field 'tv_music_singer'", TextView.class);
    target.tv_chapter_progress = Utils.findRequiredViewAsType(source, R.id.tv_chapter_progress, "field 'tv_chapter_progress'", TextView.class);
    target.tv_chapter_totaltime = Utils.findRequiredViewAsType(source, R.id.tv_chapter_totaltime, "field 'tv_chapter_totaltime'", TextView.class);
    target.progress_bar_bg = Utils.findRequiredViewAsType(source, R.id.progress_bar_bg, "field 'progress_bar_bg'", FrameLayout.class);
    // The next five views get only listeners here; no fragment field is set from these lookups.
    view = Utils.findRequiredView(source, 2131296387, "method 'onViewClicked'");
    view2131296387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, 2131296469, "method 'onViewClicked'");
    view2131296469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // iv_play_stop was already assigned as a field above; this second lookup only attaches its
    // listener, so view2131296560 references that same view.
    view = Utils.findRequiredView(source, R.id.iv_play_stop, "method 'onViewClicked'");
    view2131296560 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // As with iv_play_stop, iv_music_logo is already a field; view2131296379 keeps the same view
    // only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.iv_music_logo, "method 'onViewClicked'");
    view2131296379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, 2131296389, "method 'onViewClicked'");
    view2131296389 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });

    // The strings are read once through the layout's context at bind time, so they reflect that
    // context's configuration; a later configuration change needs a new binding to refresh them.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.play_play = res.getString(R.string.play_play);
    target.play_stop = res.getString(R.string.play_stop);
    target.play_song_no_name = res.getString(R.string.play_song_no_name);
    target.play_song_no_singer = res.getString(R.string.play_song_no_singer);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling this.target first makes a second call throw, while the
    // rest of this call still works on the fragment.
    BookDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the fragment's references to the old view hierarchy; the
    // fragment must not use these fields after unbind.
    target.fl_toot_detail = null;
    target.aiv_top_pic = null;
    target.tv_book_name = null;
    target.tv_book_author = null;
    target.tv_book_by = null;
    target.tv_book_totaltime = null;
    target.esv_cs_range = null;
    target.tv_book_average = null;
    target.tv_book_ratings = null;
    target.tv_book_release = null;
    target.tv_book_language = null;
    target.tv_book_publish = null;
    target.iv_play_stop = null;
    target.tv_book_testdesc = null;
    target.tv_book_testtimes = null;
    target.ll_book_price_bg = null;
    target.ll_price_bug = null;
    target.ll_price_listen = null;
    target.tv_book_price = null;
    target.tv_price_play = null;
    target.tv_bookDetail_bottom_text = null;
    target.ll_score_no = null;
    target.ll_score_has = null;
    target.ll_push_read = null;
    target.tv_summary_content = null;
    target.scroll_view = null;
    target.iv_music_logo = null;
    target.donut_progress = null;
    target.iv_play_pause = null;
    target.tv_music_name = null;
    target.tv_music_singer = null;
    target.tv_chapter_progress = null;
    target.tv_chapter_totaltime = null;
    target.progress_bar_bg = null;

    // Removing each listener breaks the path from the views back to the fragment through the
    // anonymous listeners. This step depends on the stored view fields, because the fragment
    // fields are already null and the five listener-only views never had fragment fields.
    view2131296489.setOnClickListener(null);
    view2131296489 = null;
    view2131296490.setOnClickListener(null);
    view2131296490 = null;
    view2131296491.setOnClickListener(null);
    view2131296491 = null;
    view2131296387.setOnClickListener(null);
    view2131296387 = null;
    view2131296469.setOnClickListener(null);
    view2131296469 = null;
    view2131296560.setOnClickListener(null);
    view2131296560 = null;
    view2131296379.setOnClickListener(null);
    view2131296379 = null;
    view2131296389.setOnClickListener(null);
    view2131296389 = null;
  }
}
