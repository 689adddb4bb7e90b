/*
 * Lets subclasses pick a view type for each position through getViewType, which getItemViewType
 * returns unchanged, and bind rows through bindItem, to which fillData forwards. Unlike
 * JoneBaseAdapter, the constructor passes no layout.
 */
package fm.qingting.dfmi.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

public abstract class JoneMultiBaseAdapter<T> extends BGARecyclerViewAdapter<T> {

    public JoneMultiBaseAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public abstract int getViewType(int position);

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public void fillData(BGAViewHolderHelper holder, int position, T model) {
        bindItem(holder, position, model);
    }

    public abstract void bindItem(BGAViewHolderHelper holder, int position, T model);

}
