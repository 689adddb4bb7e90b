// Stand-in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout): pull down at the top refreshes, pull up at the end loads more.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private RefreshListenerAdapter listener;
    private View headerView;
    private View targetView;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;
    private boolean pulled;
    private float downY;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        headerView.setVisibility(GONE);
        addView(headerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    // The remaining setters shape the pull animation, which this stand-in does not draw.
    public void setFloatRefresh(boolean floatRefresh) {
    }

    public void setEnableOverScroll(boolean enableOverScroll) {
    }

    public void setOverScrollTopShow(boolean overScrollTopShow) {
    }

    public void setHeaderHeight(float headerHeight) {
    }

    public void setMaxHeadHeight(float maxHeadHeight) {
    }

    public void setBottomHeight(float bottomHeight) {
    }

    public void setMaxBottomHeight(float maxBottomHeight) {
    }

    public void startRefresh() {
        refreshing = true;
        // onRefresh runs on a later main-loop turn with the header simply made visible; the
        // library animates the header into place.
        post(() -> {
            if (headerView != null) {
                headerView.setVisibility(VISIBLE);
            }
            if (listener != null) {
                listener.onRefresh(this);
            }
        });
    }

    public void finishRefreshing() {
        refreshing = false;
        if (headerView != null) {
            headerView.setVisibility(GONE);
        }
    }

    public void finishLoadmore() {
        loading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulled = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !pulled && !refreshing && !loading && listener != null) {
            float dy = event.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            View target = targetView != null ? targetView : getChildAt(0);
            // Passing the touch slop starts a refresh or a load at once, and the touch still
            // reaches the children. The library drags the header or footer out first and
            // intercepts the gesture.
            if (dy > slop && enableRefresh && !target.canScrollVertically(-1)) {
                pulled = true;
                startRefresh();
            } else if (dy < -slop && enableLoadmore && !target.canScrollVertically(1)) {
                pulled = true;
                loading = true;
                post(() -> listener.onLoadMore(this));
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
