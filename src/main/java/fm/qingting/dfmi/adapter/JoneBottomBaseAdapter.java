/*
 * Appends one footer row after the data rows, so the count is the data size plus one. With 3 items
 * the count is 4, and position 3 is the footer: it uses the footer layout as its view type,
 * getItem returns null for it, and fillData only toggles its tv_load_finished view. Data rows use
 * the layout given to the constructor as their view type. The footer holder is built here; other
 * holders come from the base adapter. setFooterVisible flips the flag and refreshes only the
 * footer row at index data size.
 */
package fm.qingting.dfmi.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;

import fm.qingting.dfmi.R;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

public abstract class JoneBottomBaseAdapter<T> extends BGARecyclerViewAdapter<T> {

    private int footerViewType = R.layout.item_loading_more_footer; // 底部加载条目的界面布局
    private int layoutId;    // 条目的界面布局

    public JoneBottomBaseAdapter(RecyclerView recyclerView, @LayoutRes int layoutId) {
        super(recyclerView);
        this.layoutId = layoutId;
    }

    @Override
    public int getItemViewType(int position) {
        // super.getItemCount() is the data size, so the position equal to it is the extra footer
        // row.
        if (position == super.getItemCount()) {
            return footerViewType;
        } else {
            return layoutId;    // 条目布局
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;        // 底部占位
    }

    @Override
    public T getItem(int position) {
        // Any position at or past the data size yields null instead of reaching the base lookup.
        if (position < super.getItemCount()) {
            return super.getItem(position);
        } else {
            return null;
        }
    }

    @Override
    public void fillData(BGAViewHolderHelper holder, int position, T model) {
        // bindItem only ever sees data rows; the footer's only bound state is the load-finished
        // text.
        if (position < super.getItemCount()) {
            bindItem(holder, position, model);
        } else if (position == super.getItemCount()) {
            holder.setVisibility(R.id.tv_load_finished, footerVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 创建新ViewHolder
     */
    @Override
    public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建新ViewHolder
        if (viewType == footerViewType) {
            // 创建新ViewHolder
            BGARecyclerViewHolder viewHolder = new BGARecyclerViewHolder(this, mRecyclerView, LayoutInflater.from(mContext).inflate(viewType, parent, false), null, mOnRVItemLongClickListener);
            // The footer holder is inflated here, with viewType as its layout id, and gets the
            // same listener setters and setItemChildListener(...) registration as other holders.
            viewHolder.getViewHolderHelper().setOnItemChildClickListener(mOnItemChildClickListener);
            viewHolder.getViewHolderHelper().setOnItemChildLongClickListener(mOnItemChildLongClickListener);
            viewHolder.getViewHolderHelper().setOnItemChildCheckedChangeListener(mOnItemChildCheckedChangeListener);
            viewHolder.getViewHolderHelper().setOnRVItemChildTouchListener(this.mOnRVItemChildTouchListener);
            setItemChildListener(viewHolder.getViewHolderHelper(), viewType);
            return viewHolder;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public abstract void bindItem(BGAViewHolderHelper holder, int position, T model);


    /**
     * Starts false, so the load-finished text stays hidden until setFooterVisible(true) is called.
     */
    private boolean footerVisible;

    public void setFooterVisible(boolean isVisible) {
        footerVisible = isVisible;
        notifyItemChanged(super.getItemCount());
    }

    @Override
    public void setOnRVItemClickListener(BGAOnRVItemClickListener itemClickListener) {
        super.setOnRVItemClickListener(itemClickListener);
    }
}
