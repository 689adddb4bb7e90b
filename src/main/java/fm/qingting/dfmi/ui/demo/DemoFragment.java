/*
 * Shows a vertical list of strings with pull-to-refresh and load-more, with data requests sent
 * through a presenter. initData first keeps the host activity if it is a DrawerActivity, then
 * builds the list and its adapter, then sets up refresh_layout, whose startRefresh triggers the
 * first load. A refresh sets page to 0 and a load-more adds one to it. Both set the refreshing
 * flag and then call loadData, and the presenter answers through onSuccess or onError. showData
 * and finishRefresh read the refreshing flag later to decide which mode they are finishing, so it
 * must be set before each request.
 */
package fm.qingting.dfmi.ui.demo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.adapter.JoneBaseAdapter;
import fm.qingting.dfmi.adapter.JoneMultiBaseAdapter;
import fm.qingting.dfmi.base.BaseFragment;
import fm.qingting.dfmi.ui.DrawerActivity;
import fm.qingting.dfmi.widget.irecyclerview.IRecyclerView;
import fm.qingting.dfmi.widget.irecyclerview.LoadMoreFooterView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiPresenters;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

//开发模版
public class DemoFragment extends BaseFragment<ApiPresenters.ApiPresenter> implements ApiPresenters.ApiView {

    /**
     * DemoFragment_ViewBinding assigns this field and the next one directly, so they cannot be
     * private.
     */
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout refresh_layout;
    @BindView(R.id.recycler_view)
    IRecyclerView recycler_view;
    /**
     * Taken from recycler_view in initRecyclerView, so it is null until then. showData sets its
     * status.
     */
    LoadMoreFooterView footerView;

    /**
     * The ten seed strings end up here and are handed to the adapter with setData.
     */
    List<String> items = new ArrayList<>();
    private JoneBaseAdapter<String> adapter;

    /**
     * True while a pull-to-refresh request is running and false for a load-more request. It picks
     * the branch in showData and in finishRefresh.
     */
    private boolean refreshing;
    /**
     * Reset to 0 on refresh and incremented on load-more, so the first load-more after a refresh
     * makes it 1.
     */
    private int page;

    /**
     * Stays null when the host is not a DrawerActivity. The row click handler checks for that.
     */
    private DrawerActivity drawerActivity;

    public static DemoFragment newInstance() {
        DemoFragment fragment = new DemoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        // Without this registration the presenter has no view to call onSuccess or onError on.
        presenter.attachView(this);//实现 view传入接口变量
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The instanceof check keeps other host activities from causing a ClassCastException.
        if (getActivity() instanceof DrawerActivity) {
            drawerActivity = (DrawerActivity) getActivity();
        }
        // Order matters: initRefreshLayout targets recycler_view and starts a load at once.
        // showData then needs the adapter and footerView, which initRecyclerView creates.
        initViews2();
        initRecyclerView();
        initRefreshLayout();
    }

    private void initRecyclerView() {
        //数据
        items.add("1");
        items.add("11");
        items.add("12");
        items.add("13");
        items.add("451");
        items.add("15");
        items.add("16");
        items.add("76");
        items.add("18");
        items.add("17");
        footerView = (LoadMoreFooterView) recycler_view.getLoadMoreFooterView();
        //Adapter
        adapter = new JoneBaseAdapter<String>(recycler_view, R.layout.item_list) {
            @Override
            public void bindItem(BGAViewHolderHelper viewHolder, int position, String item) {
                bindString(viewHolder, position, item);
            }

            public void bindString(BGAViewHolderHelper viewHolder, int position, String item) {
                viewHolder.setText(R.id.tv_title, item);
            }
        };
        //Adapter
        adapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View view, int position) {
                if (drawerActivity != null) {
                    drawerActivity.openDrawer();
                }
            }
        });
        //【Adapter】多类型: 重写getViewType和getItemCount方法 bindItem
        new JoneMultiBaseAdapter<String>(recycler_view) {
            @Override
            public void bindItem(BGAViewHolderHelper viewHolder, int position, String item) {
                bindString(viewHolder, position, item);
            }

            public void bindString(BGAViewHolderHelper viewHolder, int position, String item) {

            }

            @Override
            public int getViewType(int position) {
                return 0;
            }

            @Override
            public int getItemCount() {
                return super.getItemCount() + 1;
            }
        };
        // The data goes in before setIAdapter attaches the adapter, so the first layout already
        // has all ten rows.
        adapter.setData(items);
        //LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLoadMoreEnabled(true);
        // Pull-to-refresh is left to refresh_layout, while the recycler view only keeps its
        // load-more footer.
        recycler_view.setRefreshEnabled(false);
        recycler_view.setIAdapter(adapter);
    }

    private void initRefreshLayout() {
        //刷新头
        ProgressLayout progressLayout = new ProgressLayout(_mActivity);
        refresh_layout.setHeaderView(progressLayout);
        refresh_layout.setFloatRefresh(true);
        refresh_layout.setEnableLoadmore(true);
        refresh_layout.setEnableOverScroll(false);
        //上下拉高度
        refresh_layout.setHeaderHeight(100);
        refresh_layout.setMaxHeadHeight(120);
        refresh_layout.setBottomHeight(40);
        refresh_layout.setMaxBottomHeight(80);

        refresh_layout.setTargetView(recycler_view);
        refresh_layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                page = 0;
                refreshing = true;
                loadData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                page++;
                refreshing = false;
                loadData();
            }
        });
        // Starts a refresh in code, so onRefresh runs and the list loads once as soon as the
        // fragment is set up.
        refresh_layout.startRefresh();
    }

    private void loadData() {//加载数据
        String tag = "ldkgdjg";
        // The same tag is registered with the base fragment and then passed to the presenter
        // request.
        addSubscription(tag);
        presenter.request(tag); //请求数据
    }

    @Override
    public void onSuccess() {//ApiView 接口方法
        // A local list, separate from the items field, is what showData receives.
        List<String> items = new ArrayList<>();
        showData(items);
        finishRefresh();
    }

    @Override
    public void onError() {
        // Without this call a failed request would leave the refresh header or load-more footer
        // spinning.
        finishRefresh();
    }

    /**
     * On a refresh, load-more is turned back on and the footer is hidden, and an empty result
     * shows a message. On a load-more, a non-empty result is appended. An empty result turns
     * load-more off and shows the end footer, which stays until the next refresh turns load-more
     * back on.
     */
    private void showData(List<String> items) {
        if (refreshing) {
            refresh_layout.setEnableLoadmore(true);
            footerView.setStatus(LoadMoreFooterView.Status.GONE);
            if (items.size() <= 0) {
                showMessage("无数据");
            }
        } else {//加载更多
            if (items.size() > 0) {
                adapter.addMoreData(items);
            } else {
                refresh_layout.setEnableLoadmore(false);
                footerView.setStatus(LoadMoreFooterView.Status.THE_END);
            }
        }
    }

    private void finishRefresh() {
        // The views may already be cleared by unbind when a late presenter callback arrives.
        if (refresh_layout != null) {
            if (refreshing) {//刷新结束
                refresh_layout.finishRefreshing();
            } else {//加载更多结束
                refresh_layout.finishLoadmore();
            }
        }
    }

    /**
     * Empty hook that initData calls before the list is built.
     */
    private void initViews2() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_demo_drawer;
    }

}
