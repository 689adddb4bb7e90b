/*
 * setIAdapter wraps the caller's adapter in one that adds a footer row, and setLoadMoreEnabled
 * flips whether that row is counted. The inner adapter's change events are forwarded to the
 * wrapper as full refreshes.
 */
package fm.qingting.dfmi.widget.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView that shows a load-more footer after the items of its adapter while load-more is
 * enabled. It has no pull-to-refresh of its own.
 */
public class IRecyclerView extends RecyclerView {

    /**
     * The footer's view type; the wrapped adapter must never return Integer.MIN_VALUE itself, or
     * its rows would get the footer.
     */
    private static final int FOOTER_VIEW_TYPE = Integer.MIN_VALUE;
    private final LoadMoreFooterView loadMoreFooterView;
    private boolean loadMoreEnabled;

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMoreFooterView = new LoadMoreFooterView(context);
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    /**
     * Once setIAdapter has run, getAdapter is the wrapper, so this redraws with the footer row
     * added or dropped.
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
    }

    public void setIAdapter(final Adapter adapter) {
        final Adapter<ViewHolder> wrapper = new Adapter<ViewHolder>() {
            @Override
            public int getItemCount() {
                // With 10 items and load-more on, the count is 11 and position 10 is the footer;
                // with it off, the count is 10.
                return adapter.getItemCount() + (loadMoreEnabled ? 1 : 0);
            }

            @Override
            public int getItemViewType(int position) {
                // Position equals the inner count only for the footer row, which exists only while
                // load-more is on.
                return position == adapter.getItemCount() ? FOOTER_VIEW_TYPE : adapter.getItemViewType(position);
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == FOOTER_VIEW_TYPE) {
                    // Every footer holder wraps the same view instance.
                    return new ViewHolder(loadMoreFooterView) {
                    };
                }
                return adapter.onCreateViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                // The footer has nothing to bind.
                if (position < adapter.getItemCount()) {
                    adapter.onBindViewHolder(holder, position);
                }
            }
        };
        // Every inner change, ranged or not, becomes a full refresh of the wrapper. This keeps the
        // footer position right, at the cost of item animations.
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }
        });
        setAdapter(wrapper);
    }
}
