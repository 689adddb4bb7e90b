/*
 * Connects CommentDialogFragment to its inflated layout. The constructor looks up the star view,
 * the description text and both buttons in the given root view, routes both buttons to the
 * fragment's onClick, and loads the description string array. unbind undoes the view side of that
 * work and may be called only once.
 */
package fm.qingting.dfmi.ui.fragment.dialogfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.widget.EvaluateStarView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CommentDialogFragment_ViewBinding implements Unbinder {
  private CommentDialogFragment target;

  /**
   * Kept only so unbind can detach the listener; the fragment itself holds no reference to the
   * buttons.
   */
  private View submitView;

  private View cancelView;

  @UiThread
  public CommentDialogFragment_ViewBinding(final CommentDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // change fails at bind time rather than on first use.
    target.esv_cs_range = Utils.findRequiredViewAsType(source, R.id.esv_cs_range, "field 'esv_cs_range'", EvaluateStarView.class);
    target.tv_comment_desc = Utils.findRequiredViewAsType(source, R.id.tv_comment_desc, "field 'tv_comment_desc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_comment_submit, "method 'onClick'");
    submitView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the current
    // one, so a fast double tap on submit reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comment_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The array is read from the layout's context resources and is in place as soon as bind
    // returns.
    target.comment_starts = source.getContext().getResources().getStringArray(R.array.comment_starts);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentDialogFragment target = this.target;
    // A second unbind throws; clearing target first is what marks the binding as used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.esv_cs_range = null;
    target.tv_comment_desc = null;

    // Removing the listeners drops the buttons' references to the fragment, which the anonymous
    // listeners hold.
    submitView.setOnClickListener(null);
    submitView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
