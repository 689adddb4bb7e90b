/*
 * Binds the customer service form's views and feedback strings onto a CustomerServiceFragment, and
 * undoes that binding. The constructor assigns the menu, the three inputs and the submit view to
 * fragment fields. The menu and submit views get debounced listeners that call the fragment's
 * onViewClicked, and both views are kept here for unbind. unbind() may run once, after the
 * constructor.
 */
package fm.qingting.dfmi.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import fm.qingting.dfmi.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CustomerServiceFragment_ViewBinding implements Unbinder {
  private CustomerServiceFragment target;

  /**
   * view2131296558 keeps the rl_left_menu view and view2131296737 keeps the tv_submit view, so
   * unbind can detach their listeners after the fragment fields are null.
   */
  private View view2131296558;

  private View view2131296737;

  /**
   * Must run on the UI thread with the inflated layout as source. Any missing or wrongly typed
   * view throws at once, and the description string appears in the error.
   */
  @UiThread
  public CustomerServiceFragment_ViewBinding(final CustomerServiceFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_left_menu, "field 'rlLeftMenu' and method 'onViewClicked'");
    target.rlLeftMenu = Utils.castView(view, R.id.rl_left_menu, "field 'rlLeftMenu'", RelativeLayout.class);
    view2131296558 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.et_surport_account = Utils.findRequiredViewAsType(source, R.id.et_surport_account, "field 'et_surport_account'", EditText.class);
    target.etSurportTitle = Utils.findRequiredViewAsType(source, R.id.et_surport_title, "field 'etSurportTitle'", EditText.class);
    target.etSurportContent = Utils.findRequiredViewAsType(source, R.id.et_surport_content, "field 'etSurportContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    view2131296737 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });

    // The strings are loaded once from the layout's context; the fragment's validation and success
    // messages use these values.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.feedback_title_empty = res.getString(R.string.feedback_title_empty);
    target.feedback_content_empty = res.getString(R.string.feedback_content_empty);
    target.feedback_success = res.getString(R.string.feedback_success);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling this.target first makes a second unbind throw instead of repeating the work.
    CustomerServiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlLeftMenu = null;
    target.et_surport_account = null;
    target.etSurportTitle = null;
    target.etSurportContent = null;
    target.tvSubmit = null;

    // Detaching the listeners stops the two views from holding the fragment through the anonymous
    // listeners.
    view2131296558.setOnClickListener(null);
    view2131296558 = null;
    view2131296737.setOnClickListener(null);
    view2131296737 = null;
  }
}
