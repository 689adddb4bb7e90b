/*
 * Connects HomeBookshelfFragment to its inflated view: the constructor finds each required view by
 * numeric id, assigns it to the fragment's fields, routes three views' clicks through debouncing
 * listeners to the fragment's onClick, and loads three strings. unbind reverses this by nulling
 * the view fields and detaching the listeners, and may be called only once.
 */
package fm.qingting.dfmi.ui.fragment;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeBookshelfFragment_ViewBinding
implements Unbinder {
    private HomeBookshelfFragment target;
    /**
     * The clickable views are kept so that unbind can remove their listeners afterwards.
     */
    private View view2131296387;
    private View view2131296483;
    private View view2131296478;

    @UiThread
    public HomeBookshelfFragment_ViewBinding(final HomeBookshelfFragment target, View source) {
        this.target = target;
        // One lookup serves both the fl_leftMenu field and its click listener, so the same view is
        // stored and wired.
        View localView = Utils.findRequiredView(source, 2131296387, "field 'fl_leftMenu' and method 'onClick'");
        target.fl_leftMenu = Utils.castView(localView, 2131296387, "field 'fl_leftMenu'", FrameLayout.class);
        this.view2131296387 = localView;
        // Debouncing drops clicks that arrive too close together, before they reach the fragment's
        // onClick.
        localView.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View localView) {
                target.onClick(localView);
            }
        });
        target.tv_top_title = Utils.findRequiredViewAsType(source, 2131296745, "field 'tv_top_title'", TextView.class);
        target.refresh_layout = Utils.findRequiredViewAsType(source, 2131296549, "field 'refresh_layout'", TwinklingRefreshLayout.class);
        target.recycler_view = Utils.findRequiredViewAsType(source, 2131296547, "field 'recycler_view'", RecyclerView.class);
        target.fl_midum_bg = Utils.findRequiredViewAsType(source, 2131296388, "field 'fl_midum_bg'", RelativeLayout.class);
        target.iv_hide_finish = Utils.findRequiredViewAsType(source, 2131296436, "field 'iv_hide_finish'", AppCompatImageView.class);
        target.tv_filter = Utils.findRequiredViewAsType(source, 2131296689, "field 'tv_filter'", TextView.class);
        target.iv_filter = Utils.findRequiredViewAsType(source, 2131296433, "field 'iv_filter'", AppCompatImageView.class);
        // This view is only wired for clicks and is not stored in any fragment field.
        View view = Utils.findRequiredView(source, 2131296483, "method 'onClick'");
        this.view2131296483 = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View localView) {
                target.onClick(localView);
            }
        });
        View localView2 = Utils.findRequiredView(source, 2131296478, "method 'onClick'");
        this.view2131296478 = localView2;
        localView2.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View localView) {
                target.onClick(localView);
            }
        });
        // Strings are read from the source view's resources once, at bind time.
        Resources localResources = source.getContext().getResources();
        target.title_book_shelf = localResources.getString(2131689683);
        target.player_show_downloading = localResources.getString(2131689654);
        target.download_setting_onle_wifi = localResources.getString(2131689594);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeBookshelfFragment target = this.target;
        // A second unbind throws, because target was set to null by the first one.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Only the view fields are cleared; the three string fields keep their values.
        this.target = null;
        target.fl_leftMenu = null;
        target.tv_top_title = null;
        target.refresh_layout = null;
        target.recycler_view = null;
        target.fl_midum_bg = null;
        target.iv_hide_finish = null;
        target.tv_filter = null;
        target.iv_filter = null;
        this.view2131296387.setOnClickListener(null);
        this.view2131296387 = null;
        this.view2131296483.setOnClickListener(null);
        this.view2131296483 = null;
        this.view2131296478.setOnClickListener(null);
        this.view2131296478 = null;
    }
}
