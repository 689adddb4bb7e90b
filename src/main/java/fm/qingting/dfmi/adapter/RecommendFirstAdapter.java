/*
 * Builds each recommendation page row: an image banner at the top, then up to four module
 * sections, each with a title, an optional "more" link and a horizontal album list filled by
 * RecommendSecondAdapter. bindItem casts the item and passes it to bindData, which runs bindBanner
 * and then bindModules against the same holder. Banner taps go by entry type to WebActivity, the
 * MainActivity special-topic screen, or DrawerActivity with a book id. Taps on the four "more"
 * containers reach onItemChildClick, because setItemChildListener registers those ids and the
 * constructor sets this adapter as the child-click listener.
 */
package fm.qingting.dfmi.adapter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import fm.qingting.dfmi.MainActivity;
import fm.qingting.dfmi.R;
import fm.qingting.dfmi.bean.recommendpagelist.RecommendData;
import fm.qingting.dfmi.ui.DrawerActivity;
import fm.qingting.dfmi.ui.activity.WebActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader;
import unnamed.Logger;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

public class RecommendFirstAdapter extends JoneBottomBaseAdapter implements BGAOnItemChildClickListener {
    /**
     * Used only to open the special-topic screen; when it is null, banner TOPIC taps and every
     * "more" tap do nothing.
     */
    MainActivity mainActivity;

    @Override
    public void bindItem(BGAViewHolderHelper holder, int position, Object item) {
        // Every item in this adapter must be a RecommendListData, otherwise the cast throws
        // ClassCastException.
        bindData(holder, position, (RecommendData.RecommendListData) item);
    }

    public RecommendFirstAdapter(RecyclerView recyclerView, MainActivity mainActivity) {
        super(recyclerView, R.layout.rv_item_recommend_first);
        this.mainActivity = mainActivity;
        // With this set, taps on the ids registered in setItemChildListener arrive in
        // onItemChildClick with the tapped row's position.
        setOnItemChildClickListener(this);
    }

    @Override
    public void setItemChildListener(BGAViewHolderHelper holder, int position) {
        // Only the four "more" containers are registered, and these ids are the cases that
        // onItemChildClick switches on.
        holder.setItemChildClickListener(R.id.mNomcommendMore1);
        holder.setItemChildClickListener(R.id.mNomcommendMore2);
        holder.setItemChildClickListener(R.id.mNomcommendMore3);
        holder.setItemChildClickListener(R.id.mNomcommendMore4);
    }

    public void bindData(BGAViewHolderHelper holder, int position, RecommendData.RecommendListData data) {
        bindBanner(holder, data);
        bindModules(holder, data);
    }

    private void bindBanner(BGAViewHolderHelper holder, RecommendData.RecommendListData data) {
        BGABanner mRecommendBanner = holder.getView(R.id.mRecommendBanner);
        // The banner is shown only for a non-null, non-empty broadcast list; otherwise it is set
        // GONE, so a recycled row never shows a banner with no data behind it.
        if (data.getBroadcastList() != null && data.getBroadcastList().size() != 0) {
            mRecommendBanner.setVisibility(View.VISIBLE);
            // Each broadcast entry becomes one banner page, and the second list is left empty.
            mRecommendBanner.setData(data.getBroadcastList(), new ArrayList<>());
            // A new adapter is set on every bind; for each page it loads the entry's image URL
            // into that page's ImageView.
            mRecommendBanner.setAdapter(new BGABanner.Adapter<ImageView, RecommendData.RecommendListData.BroadcastListBean>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, RecommendData.RecommendListData.BroadcastListBean model, int position) {
                    ImageLoader.loadImage(model.getImgUrl(), itemView);
                }
            });
            mRecommendBanner.setDelegate(new BGABanner.Delegate<ImageView, RecommendData.RecommendListData.BroadcastListBean>() {
                @Override
                public void onBannerItemClick(BGABanner banner, ImageView itemView, RecommendData.RecommendListData.BroadcastListBean model, int position) {
                    // The type is matched exactly against "H5", "TOPIC" and "ALBUM"; a null type
                    // or any other value matches none of them, and the tap does nothing.
                    if (TextUtils.equals(model.getType(), "H5")) {
                        WebActivity.start(mRecyclerView.getContext(), model.getExternalUrl());
                    } else if (TextUtils.equals(model.getType(), "TOPIC")) {
                        if (mainActivity != null) {
                            // This local Bundle hides the method's data parameter inside this
                            // branch only.
                            Bundle data = new Bundle();
                            // Type 1 plus the topic id under "params" is the same bundle that the
                            // "more" taps build in onItemChildClick.
                            data.putInt("to_specialToppic_type", 1);
                            data.putString("params", model.getTopicOrAlbumId());
                            mainActivity.showSpecialTopic(data);
                        }
                    } else if (TextUtils.equals(model.getType(), "ALBUM")) {
                        Bundle bookDetail = new Bundle();
                        bookDetail.putString("book_detail_id", model.getTopicOrAlbumId());
                        // Same key and code 20 as RecommendSecondAdapter uses when an album cover
                        // is tapped.
                        DrawerActivity.start(mRecyclerView.getContext(), 20, bookDetail);
                    }
                }
            });
        } else {
            mRecommendBanner.setVisibility(View.GONE);
        }
    }

    private void bindModules(BGAViewHolderHelper holder, RecommendData.RecommendListData data) {
        // mNotahuoXuan is toggled as the first section's container, alongside mNomcommend2 to
        // mNomcommend4 for sections two to four.
        LinearLayout mNotahuoXuan = holder.getView(R.id.mNotahuoXuan);
        LinearLayout mNomcommendMore1 = holder.getView(R.id.mNomcommendMore1);
        TextView mRecommendName1 = holder.getView(R.id.mRecommendName1);
        RecyclerView mRecyclerViewItem1 = holder.getView(R.id.mRecyclerViewItem1);
        LinearLayout mNomcommend2 = holder.getView(R.id.mNomcommend2);
        LinearLayout mNomcommendMore2 = holder.getView(R.id.mNomcommendMore2);
        TextView mRecommendName2 = holder.getView(R.id.mRecommendName2);
        RecyclerView mRecyclerViewItem2 = holder.getView(R.id.mRecyclerViewItem2);
        LinearLayout mNomcommend3 = holder.getView(R.id.mNomcommend3);
        LinearLayout mNomcommendMore3 = holder.getView(R.id.mNomcommendMore3);
        TextView mRecommendName3 = holder.getView(R.id.mRecommendName3);
        RecyclerView mRecyclerViewItem3 = holder.getView(R.id.mRecyclerViewItem3);
        LinearLayout mNomcommend4 = holder.getView(R.id.mNomcommend4);
        LinearLayout mNomcommendMore4 = holder.getView(R.id.mNomcommendMore4);
        TextView mRecommendName4 = holder.getView(R.id.mRecommendName4);
        RecyclerView mRecyclerViewItem4 = holder.getView(R.id.mRecyclerViewItem4);
        // One section is shown per module, up to four
        if (data.getModuleList() == null || data.getModuleList().size() == 0) {
            // With no modules every section is hidden and the method returns before any text or
            // list is bound.
            mNotahuoXuan.setVisibility(View.GONE);
            mNomcommend2.setVisibility(View.GONE);
            mNomcommend3.setVisibility(View.GONE);
            mNomcommend4.setVisibility(View.GONE);
            return;
        } else if (data.getModuleList().size() == 1) {
            mNotahuoXuan.setVisibility(View.VISIBLE);
            mNomcommend2.setVisibility(View.GONE);
            mNomcommend3.setVisibility(View.GONE);
            mNomcommend4.setVisibility(View.GONE);
        } else if (data.getModuleList().size() == 2) {
            mNotahuoXuan.setVisibility(View.VISIBLE);
            mNomcommend2.setVisibility(View.VISIBLE);
            mNomcommend3.setVisibility(View.GONE);
            mNomcommend4.setVisibility(View.GONE);
        } else if (data.getModuleList().size() == 3) {
            mNotahuoXuan.setVisibility(View.VISIBLE);
            mNomcommend2.setVisibility(View.VISIBLE);
            mNomcommend3.setVisibility(View.VISIBLE);
            mNomcommend4.setVisibility(View.GONE);
        } else if (data.getModuleList().size() >= 4) {
            mNotahuoXuan.setVisibility(View.VISIBLE);
            mNomcommend2.setVisibility(View.VISIBLE);
            mNomcommend3.setVisibility(View.VISIBLE);
            mNomcommend4.setVisibility(View.VISIBLE);
        }
        // From here the list is non-null and non-empty. Section N is filled only when the list
        // holds more than N-1 modules, so sections beyond the list size are skipped. A list of
        // more than four shows all four sections and has only its first four modules bound.
        List<RecommendData.RecommendListData.ModuleListBean> moduleList = data.getModuleList();
        if (moduleList.size() > 0) {
            RecommendData.RecommendListData.ModuleListBean mainData = moduleList.get(0);
            mRecommendName1.setText(mainData.getName());
            // The "more" link appears only when the module has a non-empty topic id, because that
            // id is what onItemChildClick sends to the topic screen.
            if (!TextUtils.isEmpty(mainData.getTopicId())) {
                mNomcommendMore1.setVisibility(View.VISIBLE);
            } else {
                mNomcommendMore1.setVisibility(View.GONE);
            }
            // The row gets a new horizontal adapter on each bind when the module has at least one
            // album; otherwise it is emptied, so a recycled row shows no earlier item's albums.
            if (mainData.getModelAlbumList() != null && mainData.getModelAlbumList().size() > 0) {
                // Each adapter is built on this section's own inner RecyclerView.
                RecommendSecondAdapter recommendSecondAdapter = new RecommendSecondAdapter(mRecyclerViewItem1);
                // A horizontal, non-reversed layout lays the module's albums out in one scrolling
                // row.
                mRecyclerViewItem1.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                // This tells the inner RecyclerView that changes to the adapter's contents don't
                // change its own size.
                mRecyclerViewItem1.setHasFixedSize(true);
                mRecyclerViewItem1.setAdapter(recommendSecondAdapter);
                recommendSecondAdapter.setData(mainData.getModelAlbumList());
            } else {
                // Clearing the adapter empties the row when the module has no albums.
                mRecyclerViewItem1.setAdapter(null);
            }
        }
        // Sections two to four repeat the section-one steps for module indexes 1, 2 and 3.
        if (moduleList.size() > 1) {
            RecommendData.RecommendListData.ModuleListBean mainData = moduleList.get(1);
            mRecommendName2.setText(mainData.getName());
            if (!TextUtils.isEmpty(mainData.getTopicId())) {
                mNomcommendMore2.setVisibility(View.VISIBLE);
            } else {
                mNomcommendMore2.setVisibility(View.GONE);
            }
            if (mainData.getModelAlbumList() != null && mainData.getModelAlbumList().size() > 0) {
                RecommendSecondAdapter recommendSecondAdapter = new RecommendSecondAdapter(mRecyclerViewItem2);
                recommendSecondAdapter.setData(mainData.getModelAlbumList());
                mRecyclerViewItem2.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                mRecyclerViewItem2.setHasFixedSize(true);
                mRecyclerViewItem2.setAdapter(recommendSecondAdapter);
            } else {
                mRecyclerViewItem2.setAdapter(null);
            }
        }
        if (moduleList.size() > 2) {
            RecommendData.RecommendListData.ModuleListBean mainData = moduleList.get(2);
            mRecommendName3.setText(mainData.getName());
            if (!TextUtils.isEmpty(mainData.getTopicId())) {
                mNomcommendMore3.setVisibility(View.VISIBLE);
            } else {
                mNomcommendMore3.setVisibility(View.GONE);
            }
            if (mainData.getModelAlbumList() != null && mainData.getModelAlbumList().size() > 0) {
                RecommendSecondAdapter recommendSecondAdapter = new RecommendSecondAdapter(mRecyclerViewItem3);
                recommendSecondAdapter.setData(mainData.getModelAlbumList());
                mRecyclerViewItem3.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                mRecyclerViewItem3.setHasFixedSize(true);
                mRecyclerViewItem3.setAdapter(recommendSecondAdapter);
            } else {
                mRecyclerViewItem3.setAdapter(null);
            }
        }
        if (moduleList.size() > 3) {
            // Reached only for lists of four or more, so index 3 is always in range here.
            RecommendData.RecommendListData.ModuleListBean mainData = moduleList.get(3);
            mRecommendName4.setText(mainData.getName());
            if (!TextUtils.isEmpty(mainData.getTopicId())) {
                mNomcommendMore4.setVisibility(View.VISIBLE);
            } else {
                mNomcommendMore4.setVisibility(View.GONE);
            }
            if (mainData.getModelAlbumList() != null && mainData.getModelAlbumList().size() > 0) {
                RecommendSecondAdapter recommendSecondAdapter = new RecommendSecondAdapter(mRecyclerViewItem4);
                recommendSecondAdapter.setData(mainData.getModelAlbumList());
                mRecyclerViewItem4.setLayoutManager(new LinearLayoutManager(mRecyclerViewItem4.getContext(), LinearLayoutManager.HORIZONTAL, false));
                mRecyclerViewItem4.setHasFixedSize(true);
                mRecyclerViewItem4.setAdapter(recommendSecondAdapter);
            } else {
                mRecyclerViewItem4.setAdapter(null);
            }
        }
    }

    @Override
    public void onItemChildClick(ViewGroup viewGroup, View view, int position) {
        // The position is the row's position in this adapter; each case reads module (section
        // number minus one) of that row, so get(1) to get(3) need the row to hold that many
        // modules.
        switch (view.getId()) {
            case R.id.mNomcommendMore1:
                if (mainActivity != null) {
                    Bundle data = new Bundle();
                    data.putInt("to_specialToppic_type", 1);
                    // The topic id of the first module is sent as "params" with type 1, matching
                    // the bundle a banner TOPIC tap builds.
                    data.putString("params", ((RecommendData.RecommendListData) getItem(position)).getModuleList().get(0).getTopicId());
                    // Logs the same topic id that is passed to the topic screen.
                    Logger.log("recommendFirstAdapter params =" + ((RecommendData.RecommendListData) getItem(position)).getModuleList().get(0).getTopicId());
                    mainActivity.showSpecialTopic(data);
                }
                break;
            case R.id.mNomcommendMore2:
                if (mainActivity != null) {
                    Bundle data = new Bundle();
                    data.putInt("to_specialToppic_type", 1);
                    data.putString("params", ((RecommendData.RecommendListData) getItem(position)).getModuleList().get(1).getTopicId());
                    mainActivity.showSpecialTopic(data);
                }
                break;
            case R.id.mNomcommendMore3:
                if (mainActivity != null) {
                    Bundle data = new Bundle();
                    data.putInt("to_specialToppic_type", 1);
                    data.putString("params", ((RecommendData.RecommendListData) getItem(position)).getModuleList().get(2).getTopicId());
                    mainActivity.showSpecialTopic(data);
                }
                break;
            case R.id.mNomcommendMore4:
                if (mainActivity != null) {
                    Bundle data = new Bundle();
                    data.putInt("to_specialToppic_type", 1);
                    data.putString("params", ((RecommendData.RecommendListData) getItem(position)).getModuleList().get(3).getTopicId());
                    mainActivity.showSpecialTopic(data);
                }
                break;
            default:
                break;
        }
    }
}
