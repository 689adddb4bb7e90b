/*
 * Shows the album cover images in one module's horizontal list and opens the album detail screen
 * when a cover is tapped. The constructor registers the adapter as its own item-click listener,
 * and bindItem casts each item to ModelAlbumList before loading its image.
 */
package fm.qingting.dfmi.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.bean.recommendpagelist.RecommendData;
import fm.qingting.dfmi.ui.DrawerActivity;

import unnamed.ImageLoader;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

public class RecommendSecondAdapter extends JoneBaseAdapter implements BGAOnRVItemClickListener {
    @Override
    public void bindItem(BGAViewHolderHelper holder, int position, Object item) {
        // Every item must be a ModelAlbumList, otherwise the cast throws ClassCastException.
        bindImage(holder, position, (RecommendData.RecommendListData.ModelAlbumList) item);
    }

    public RecommendSecondAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.rv_item_recommend_second);
        setOnRVItemClickListener(this);
    }

    public void bindImage(BGAViewHolderHelper holder, int position, RecommendData.RecommendListData.ModelAlbumList model) {
        // A null entry is skipped, and no image is loaded for it.
        if (model != null) {
            ImageLoader.loadImage(model.getImageUrl(), holder.getImageView(R.id.mRecommendTopImg));
        }
    }

    @Override
    public void onRVItemClick(ViewGroup viewGroup, View view, int position) {
        Bundle bookDetail = new Bundle();
        // The album id under "book_detail_id", together with code 20, is the same bundle that a
        // banner ALBUM tap in RecommendFirstAdapter sends to DrawerActivity.
        bookDetail.putString("book_detail_id", ((RecommendData.RecommendListData.ModelAlbumList) getItem(position)).getAlbumId());
        DrawerActivity.start(view.getContext(), 20, bookDetail);
    }
}
