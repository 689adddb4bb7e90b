/*
 * Forwards the library's fillData callback to the abstract bindItem, so a subclass binds one row
 * from its holder, position and model. The constructor passes the single row layout straight to
 * the base adapter.
 */
package fm.qingting.dfmi.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * RecyclerView 封装
 */

public abstract class JoneBaseAdapter<T> extends BGARecyclerViewAdapter<T> {

    public JoneBaseAdapter(RecyclerView recyclerView, @LayoutRes int layoutRes) {
        super(recyclerView, layoutRes);
    }

    @Override
    public void fillData(BGAViewHolderHelper holder, int position, T model) {
        bindItem(holder, position, model);
    }

    public abstract void bindItem(BGAViewHolderHelper holder, int position, T model);
}
