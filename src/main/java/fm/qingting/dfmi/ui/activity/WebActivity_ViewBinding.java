/*
 * Binds WebActivity's title, WebView and progress bar fields and routes clicks on the back button
 * through a debouncing listener to onClick; unbind reverses this and may run only once.
 */
package fm.qingting.dfmi.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import fm.qingting.dfmi.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  /**
   * Kept so unbind can detach the listener from the same view.
   */
  private View viewIvTopBack;

  @UiThread
  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.target = target;

    View view;
    target.tv_top_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_top_title'", TextView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_top_back, "method 'onClick'");
    viewIvTopBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields read null.
    target.tv_top_title = null;
    target.webview = null;
    target.pb = null;

    viewIvTopBack.setOnClickListener(null);
    viewIvTopBack = null;
  }
}
