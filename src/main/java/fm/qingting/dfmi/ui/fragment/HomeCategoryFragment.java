/*
 * Shows a paged list of categories in a vertical RecyclerView inside a pull-to-refresh layout,
 * with menu and search buttons in the header. Lazy init builds the adapter and the refresh layout,
 * then starts a first refresh. Pull-down and load-more each set pageIndex and isRefreshing, then
 * call requestCategoryPage, which asks the presenter for that page. The presenter answers through
 * onCategoriesLoaded or onCategoryError, and isRefreshing decides whether the result replaces or
 * extends the list and which indicator is closed. Tapping a row passes the row's id to the hosting
 * MainActivity.
 */
package fm.qingting.dfmi.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import fm.qingting.dfmi.MainActivity;
import fm.qingting.dfmi.R;
import fm.qingting.dfmi.adapter.JoneBottomBaseAdapter;
import fm.qingting.dfmi.base.BaseFragment;
import fm.qingting.dfmi.bean.categorypagelist.CategoryListBean;
import fm.qingting.dfmi.bean.categorypagelist.Data;
import fm.qingting.dfmi.ui.activity.SearchActivity;
import fm.qingting.dfmi.widget.ItemColorDecoration;
import fm.qingting.dfmi.widget.LinearLayoutManagerWrapperManager;

import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.CategoryPresenters;
import unnamed.ImageLoader;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import unnamed.Logger;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

public class HomeCategoryFragment extends BaseFragment<CategoryPresenters.CategoryPresenter> implements CategoryPresenters.CategoryView {


    @BindView(R.id.rlMenu)
    RelativeLayout rlMenu;
    @BindView(R.id.tvRightSearch)
    ImageView tvRightSearch;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout refresh_layout;

    /**
     * Holds the rows shown. A refresh replaces its data and a load-more appends to it.
     */
    private JoneBottomBaseAdapter<Data.DataBean> adapter;
    /**
     * Stays null when the host is not a MainActivity, and then row taps and the menu button do
     * nothing.
     */
    private MainActivity activity;
    /**
     * Zero-based page number sent to the presenter. A refresh resets it to 0, a load-more adds 1,
     * and a failed load-more takes that 1 back.
     */
    private int pageIndex = 0;
    /**
     * True while the pending request is a pull-down refresh and false for a load-more. The reply
     * handlers read it, so it must be set before each request.
     */
    private boolean isRefreshing;


    public static HomeCategoryFragment newInstance() {
        HomeCategoryFragment fragment = new HomeCategoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews() {
        // Registers this fragment as the view that receives onCategoriesLoaded and
        // onCategoryError.
        presenter.attachView(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_category;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (getActivity() instanceof MainActivity) {
            activity = (MainActivity) getActivity();
        }
        // The adapter is built first because the refresh started at the end of initRefreshLayout
        // ends in showData, which uses it.
        initAdapter();
        initRefreshLayout();
    }


    private void initAdapter() {
        // bindItem hands each row to fillItem, which sets the title and album-count text and loads
        // the image from its URL.
        adapter = new JoneBottomBaseAdapter<Data.DataBean>(recycler_view, R.layout.item_home_category) {
            @Override
            public void bindItem(BGAViewHolderHelper holder, int position, Data.DataBean data) {
                fillItem(holder, position, data);
            }

            public void fillItem(BGAViewHolderHelper holder, int position, Data.DataBean data) {
                holder.setText(R.id.tvCategoryTitle, data.getName());
                holder.setText(R.id.tvCategoryNumber, data.getStringAlbumNum());
                ImageLoader.loadImage(data.getImgUrl(), holder.getImageView(R.id.ivCategoryImage));
            }
        };
        adapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View view, int position) {
                if (activity != null) {
                    // The clicked position is mapped back to its item. Type 0 and the item's id
                    // are packed into a Bundle for showSpecialTopic.
                    Data.DataBean data = adapter.getItem(position);
                    Bundle b = new Bundle();
                    b.putInt("to_specialToppic_type", 0);
                    b.putString("list_channelId", data.getId());
                    Logger.debug("homeCategoryFragment  id = " + data.getId());
                    activity.showSpecialTopic(b);
                }
            }
        });
        LinearLayoutManagerWrapperManager layoutManager = new LinearLayoutManagerWrapperManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler_view.addItemDecoration(new ItemColorDecoration(_mActivity, LinearLayoutManager.VERTICAL));
        recycler_view.setLayoutManager(layoutManager);
        // Tells the RecyclerView that changes to its items do not change its own size.
        recycler_view.setHasFixedSize(true);
        recycler_view.setAdapter(adapter);
    }


    private void initRefreshLayout() {
        final ProgressLayout header = new ProgressLayout(getActivity());
        refresh_layout.setHeaderView(header);
        refresh_layout.setFloatRefresh(true);
        // Load-more starts enabled here, and showData turns it on or off after each refresh.
        refresh_layout.setEnableLoadmore(true);
        refresh_layout.setEnableOverScroll(false);
        refresh_layout.setHeaderHeight(100);
        refresh_layout.setMaxHeadHeight(120);
        refresh_layout.setBottomHeight(40);
        refresh_layout.setMaxBottomHeight(80);
        refresh_layout.setTargetView(recycler_view);
        refresh_layout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A refresh starts again from page 0 and marks the reply as one that replaces the
                // list.
                pageIndex = 0;
                isRefreshing = true;
                requestCategoryPage();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The page is advanced before the request, and onCategoryError undoes this if the
                // request fails.
                ++pageIndex;
                isRefreshing = false;
                requestCategoryPage();
            }
        });
        // Starts the first load through onRefresh, the same way a user pull would.
        refresh_layout.startRefresh();
    }

    private void requestCategoryPage() {
        // The same tag is given to the presenter, so this request is tracked under
        // "categoryPageList".
        addSubscription("categoryPageList");
        // The page goes out as a decimal string, so page 2 is sent as "2".
        presenter.loadCategories(pageIndex + "", "categoryPageList");
    }

    @Override
    public void onCategoriesLoaded(CategoryListBean data) {
        showData(data.data.getData());
        finishRefreshing();
    }

    @Override
    public void onCategoryError(String msg) {
        // On error the list is left unchanged, and only the indicator is finished. A failed
        // load-more is asked for again next time, not skipped.
        if (!isRefreshing) {
            --pageIndex;
        }
        finishRefreshing();
    }

    /**
     * After a refresh, load-more stays on only when more than 10 rows come back. For example, 12
     * rows enable it and hide the footer, while 10 rows disable it and show the footer. After a
     * load-more, a non-empty page is appended, and an empty page ends paging.
     */
    private void showData(List<Data.DataBean> data) {

        if (isRefreshing) {
            refresh_layout.setEnableLoadmore(data.size() > 10);
            adapter.setFooterVisible(data.size() <= 10);
            adapter.setData(data);
        } else {
            if (data.size() > 0) {
                adapter.addMoreData(data);
            } else {
                refresh_layout.setEnableLoadmore(false);
                adapter.setFooterVisible(true);
            }
        }
    }
    private void finishRefreshing() {
        // refresh_layout is null once the view binding has been cleared, so a reply that arrives
        // late closes nothing.
        if (refresh_layout != null) {
            if (isRefreshing) {
                refresh_layout.finishRefreshing();
            } else {
                refresh_layout.finishLoadmore();
            }
        }
    }
    /**
     * The menu button opens the drawer only when the host is a MainActivity. The search button
     * starts SearchActivity.
     */
    @OnClick({R.id.rlMenu, R.id.tvRightSearch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlMenu://菜单
                if (activity != null)
                    activity.openDrawer();
                break;
            case R.id.tvRightSearch://搜索
                ActivityNavigator.getInstance().startActivity(getActivity(), SearchActivity.class);
                break;
        }

    }
}
