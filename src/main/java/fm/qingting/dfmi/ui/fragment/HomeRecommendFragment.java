/*
 * Shows recommended content in a vertical RecyclerView inside a pull-to-refresh layout, with menu
 * and search buttons. Unlike the category screen, it calls ContentRequests directly with a
 * ResponseObserver and has no presenter. Lazy init builds the adapter and refresh layout and
 * starts a first refresh. Pull-down and load-more set pageIndex and isRefreshing, then call
 * requestRecommendPage, and each reply closes the matching indicator before it updates the list.
 */
package fm.qingting.dfmi.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import fm.qingting.dfmi.MainActivity;
import fm.qingting.dfmi.R;
import fm.qingting.dfmi.adapter.RecommendFirstAdapter;
import fm.qingting.dfmi.base.BaseFragment;
import fm.qingting.dfmi.bean.recommendpagelist.RecommendData;
import fm.qingting.dfmi.bean.recommendpagelist.RecommendListBean;
import fm.qingting.dfmi.ui.activity.SearchActivity;
import fm.qingting.dfmi.widget.LinearLayoutManagerWrapperManager;

import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.ContentRequests;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import unnamed.ResponseObserver;

public class HomeRecommendFragment extends BaseFragment {


    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.rlMenu)
    RelativeLayout rlMenu;
    @BindView(R.id.tvRightSearch)
    ImageView tvRightSearch;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout refresh_layout;

    private RecommendFirstAdapter adapter;
    /**
     * Zero-based page requested next. A refresh resets it to 0, a load-more adds 1, and a failed
     * load-more subtracts it again.
     */
    private int pageIndex = 0;
    /**
     * Stays null unless the host is a MainActivity, and the adapter receives it in that state.
     */
    private MainActivity activity;
    /**
     * True for a pull-down refresh and false for a load-more. The reply handlers read it to pick
     * the list update and the indicator.
     */
    private boolean isRefreshing;

    public static HomeRecommendFragment newInstance() {
        HomeRecommendFragment fragment = new HomeRecommendFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_recommend;
    }

    /**
     * Nothing to set up, because requests are made directly in requestRecommendPage.
     */
    @Override
    public void initViews() {
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (getActivity() instanceof MainActivity) {
            activity = (MainActivity) getActivity();
        }
        // The adapter must exist before the refresh started in initRefreshLayout delivers data to
        // showData.
        initAdapter();
        initRefreshLayout();
    }

    private void initAdapter() {
        adapter = new RecommendFirstAdapter(recycler_view, activity);
        LinearLayoutManagerWrapperManager layoutManager = new LinearLayoutManagerWrapperManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setHasFixedSize(false);
        // Without an item animator, rows from setData and addMoreData appear without change
        // animations.
        recycler_view.setItemAnimator(null);
        recycler_view.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        final ProgressLayout header = new ProgressLayout(_mActivity);
        refresh_layout.setHeaderView(header);
        refresh_layout.setFloatRefresh(true);
        // Load-more stays off until the first successful refresh turns it on in showData.
        refresh_layout.setEnableLoadmore(false);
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
                isRefreshing = true;
                // A refresh goes back to page 0 and marks the reply as one that replaces the list.
                pageIndex = 0;
                requestRecommendPage();

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                isRefreshing = false;
                // The page advances before the request, and onFailure steps it back if the request
                // fails.
                ++pageIndex;
                requestRecommendPage();
            }
        });
        refresh_layout.startRefresh();
    }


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

    private void requestRecommendPage() {
        addSubscription("requestRecommendPageList");
        // The tag given to the observer matches the one added to the subscriptions. The page is
        // sent as text, so page 0 becomes "0".
        ContentRequests.loadRecommendPage(String.valueOf(pageIndex), new ResponseObserver<RecommendListBean>("requestRecommendPageList") {
            @Override
            public void onSuccess(RecommendListBean data) {
                // Neither step changes isRefreshing, so closing the indicator before showing the
                // data still picks the right one.
                finishRefreshing();
                showData(data.data.getData());
            }

            @Override
            public void onFailure(int status, String msg) {
                // A failed load-more is asked for again next time, not skipped.
                if (!isRefreshing) {
                    --pageIndex;
                }
                finishRefreshing();
            }
        });
    }

    /**
     * Unlike the category screen, a refresh enables load-more and hides the footer whatever the
     * row count. Paging stops only when a load-more comes back empty. For example, if page 3 is
     * empty, load-more is disabled, the footer shows, and pageIndex stays at 3.
     */
    private void showData(List<RecommendData.RecommendListData> data) {
        if (isRefreshing) {
            refresh_layout.setEnableLoadmore(true);
            adapter.setFooterVisible(false);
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
        // Guards against a reply that arrives after unbind has set refresh_layout to null.
        if (refresh_layout != null) {
            if (isRefreshing) {
                refresh_layout.finishRefreshing();
            } else {
                refresh_layout.finishLoadmore();
            }
        }
    }
}
