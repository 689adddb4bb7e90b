/*
 * Connects HomeSpecialTopicFragment's annotated fields and its onViewClicked method to views found
 * under the given root, and undoes this in unbind. The menu and search views get debounced click
 * listeners that call onViewClicked; the list and refresh layout are only assigned.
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

public class HomeSpecialTopicFragment_ViewBinding implements Unbinder {
  private HomeSpecialTopicFragment fragment;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View rlMenuView;

  private View searchView;

  @UiThread
  public HomeSpecialTopicFragment_ViewBinding(HomeSpecialTopicFragment fragment,
      View source) {
    this.fragment = fragment;

    // The description string names the field and method that need this view, for the error raised
    // when the id is missing.
    View rlMenu1 = Utils.findRequiredView(source, R.id.rl_menu, "field 'rlMenu' and method 'onViewClicked'");
    fragment.rlMenu = Utils.castView(rlMenu1, R.id.rl_menu, "field 'rlMenu'", RelativeLayout.class);
    rlMenuView = rlMenu1;
    rlMenu1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.onViewClicked(view);
      }
    });
    View tvRightSearch1 = Utils.findRequiredView(source, R.id.tv_right_search, "field 'tvRightSearch' and method 'onViewClicked'");
    fragment.tvRightSearch = Utils.castView(tvRightSearch1, R.id.tv_right_search, "field 'tvRightSearch'", ImageView.class);
    searchView = tvRightSearch1;
    tvRightSearch1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.onViewClicked(view);
      }
    });
    fragment.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    fragment.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", TwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSpecialTopicFragment fragment = this.fragment;
    // A second unbind throws, because fragment is set to null on the first.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.rlMenu = null;
    fragment.tvRightSearch = null;
    fragment.recycler_view = null;
    // After this, the fragment's refresh_layout is null, which is why finishRefreshing and onEvent
    // check it.
    fragment.refresh_layout = null;

    rlMenuView.setOnClickListener(null);
    rlMenuView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
