/*
 * Connects HomeRecommendFragment's view fields to the views with matching ids under a root view,
 * and sends clicks on the menu and search views to onViewClicked. Every lookup happens in the
 * constructor. unbind clears the fragment's four fields and removes the two click listeners, and a
 * second call throws.
 */
package fm.qingting.dfmi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import fm.qingting.dfmi.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeRecommendFragment_ViewBinding implements Unbinder {
  private HomeRecommendFragment target;

  /**
   * The clickable views are kept here so unbind can detach their listeners after it nulls the
   * fragment's fields.
   */
  private View rlMenuView;

  private View tvRightSearchView;

  @UiThread
  public HomeRecommendFragment_ViewBinding(final HomeRecommendFragment target, View source) {
    this.target = target;

    View view;
    // The lookup throws when the id is missing, and the message names the field and method that
    // require it.
    view = Utils.findRequiredView(source, R.id.rlMenu, "field 'rlMenu' and method 'onViewClicked'");
    target.rlMenu = Utils.castView(view, R.id.rlMenu, "field 'rlMenu'", RelativeLayout.class);
    rlMenuView = view;
    // The debounced listener ignores a click that comes too soon after the previous one, so a
    // quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRightSearch, "field 'tvRightSearch' and method 'onViewClicked'");
    target.tvRightSearch = Utils.castView(view, R.id.tvRightSearch, "field 'tvRightSearch'", ImageView.class);
    tvRightSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType both finds the view and checks that it is of the given class.
    target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", TwinklingRefreshLayout.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeRecommendFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the null check above.
    this.target = null;

    target.rlMenu = null;
    target.tvRightSearch = null;
    target.refresh_layout = null;
    target.recycler_view = null;

    rlMenuView.setOnClickListener(null);
    rlMenuView = null;
    tvRightSearchView.setOnClickListener(null);
    tvRightSearchView = null;
  }
}
