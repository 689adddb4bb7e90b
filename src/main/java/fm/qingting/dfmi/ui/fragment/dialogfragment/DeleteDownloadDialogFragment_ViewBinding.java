/*
 * Binds both buttons of DeleteDownloadDialogFragment's layout to its onClick through debouncing
 * listeners, and removes them again in unbind. It sets no fields on the fragment, which uses no
 * bound views.
 */
package fm.qingting.dfmi.ui.fragment.dialogfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import fm.qingting.dfmi.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeleteDownloadDialogFragment_ViewBinding implements Unbinder {
  private DeleteDownloadDialogFragment target;

  /**
   * Kept only so unbind can remove the listener.
   */
  private View deleteView;

  private View cancelView;

  @UiThread
  public DeleteDownloadDialogFragment_ViewBinding(final DeleteDownloadDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id, naming onClick in the message.
    view = Utils.findRequiredView(source, R.id.tv_dl_log_out, "method 'onClick'");
    deleteView = view;
    // Debounced, so taps in quick succession on confirm reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dl_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching drops the button's reference to the fragment held by the anonymous listener.
    deleteView.setOnClickListener(null);
    deleteView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
