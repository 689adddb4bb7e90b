/*
 * Lists the user's transaction records page by page, with pull-to-refresh and load-more. The
 * presenter is attached in initViews. initData builds the adapter and the refresh layout, and
 * startRefresh triggers the first load. Refresh resets pageIndex to 0 and load-more increments it;
 * both send the page number as a string through the presenter, which replies through
 * onRecordsLoaded or onRecordsError. isRefreshing records which kind of load is in flight, so the
 * callbacks know whether to replace or append data and which indicator to close.
 */
package fm.qingting.dfmi.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.adapter.JoneBottomBaseAdapter;
import fm.qingting.dfmi.base.BaseActivity;
import fm.qingting.dfmi.bean.transrecord.TransRecord;
import fm.qingting.dfmi.bean.transrecord.TransRecordBean;
import fm.qingting.dfmi.widget.ItemColorDecoration;

import java.util.List;

import unnamed.ImageLoader;
import unnamed.KeyboardUtils;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import unnamed.ResourceUtils;
import unnamed.TransRecordPresenters;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

//交易记录
public class TransRecordsActivity extends BaseActivity<TransRecordPresenters.TransRecordPresenter> implements TransRecordPresenters.TransRecordView {

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout refresh_layout;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    private JoneBottomBaseAdapter<TransRecord> adapter;
    /**
     * True for a pull-to-refresh load and false for load-more. It is set before each request and
     * read by both result callbacks.
     */
    private boolean isRefreshing;
    /**
     * Zero-based page number of the last request. It is sent as a decimal string and stepped back
     * by one when a load-more fails.
     */
    private int pageIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_transrecords;
    }

    @Override
    public void beforeSetContentView() {
        KeyboardUtils.hideSoftInput(this);
        applyAnimation(true, 0);
    }

    @Override
    public void initViews() {
        // The presenter needs this view attached to deliver onRecordsLoaded and onRecordsError.
        presenter.attachView(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initRecyclerView();
        initRefreshLayout();
    }

    @OnClick(R.id.rl_back)
    public void onViewClicked() {
        finish();
    }

    private void initRecyclerView() {
        // The adapter is created with a raw type, so bindItem receives Object and casts each item
        // to TransRecord.
        adapter = new JoneBottomBaseAdapter(recycler_view, R.layout.ll_item_trans_record) {

            @Override
            public void bindItem(BGAViewHolderHelper holder, int pos, Object itemData) {
                bindRecord(holder, pos, ((TransRecord) itemData));
            }

            public void bindRecord(BGAViewHolderHelper holder, final int position, final TransRecord record) {
                holder.setText(R.id.tv_transrecord_id, record.getOrderID());
                holder.setText(R.id.tv_transrecord_time, record.getOrderTime());
                holder.setText(R.id.tv_transrecord_title, record.getProductName());
                holder.setText(R.id.tv_transrecord_artist, record.getAuthor());
                holder.setText(R.id.tv_transrecord_by, record.getBy());
                holder.setText(R.id.tv_transrecord_price, record.getFixPrice());
                holder.setText(R.id.tv_transrecord_payment_id, record.getPaymentID());
                // The cover image is loaded straight from the record's produtPicUrl field, not
                // through a getter.
                ImageLoader.loadImage(record.produtPicUrl, holder.getImageView(R.id.iv_transrecord_cover));
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(layoutManager);
        // Each row gets a divider in the playlist divider colour, with 10 passed as its size
        // argument.
        recycler_view.addItemDecoration(new ItemColorDecoration(this, DividerItemDecoration.VERTICAL, ResourceUtils.getColor(R.color.playlist_recyclerview_divider), 10));
        recycler_view.setHasFixedSize(true);
        recycler_view.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        ProgressLayout headerView = new ProgressLayout(this);
        refresh_layout.setHeaderView(headerView);
        refresh_layout.setFloatRefresh(true);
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
                // A refresh always restarts at page 0 and replaces the list.
                pageIndex = 0;
                isRefreshing = true;
                requestRecords();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Example: after pages 0 and 1 are loaded, load-more requests "2". If that fails,
                // onRecordsError sets pageIndex back to 1, so the next attempt asks for "2" again.
                pageIndex++;
                isRefreshing = false;
                requestRecords();
            }
        });
        // startRefresh fires onRefresh, so the first request is always page 0 in replace mode.
        refresh_layout.startRefresh();
    }

    private void requestRecords() {
        addSubscription("orderUserMineList");
        // Refresh and load-more share one subscription tag.
        presenter.loadTransRecords(pageIndex+"", "orderUserMineList");
    }

    @Override
    public void onRecordsLoaded(TransRecordBean bean) {
        List<TransRecord> list = bean.data.data;
        showRecords(list);
        finishRefresh();
    }

    @Override
    public void onRecordsError(String error) {
        // A failed load-more is asked for again next time, not skipped.
        if (!isRefreshing) {
            pageIndex--;
        }
        finishRefresh();
    }

    private void showRecords(List<TransRecord> list) {
        if (isRefreshing) {
            // Load-more stays on after a refresh only when the first page has more than 10 items.
            // With 10 the footer shows and no further pages are requested; with 11 the footer is
            // hidden and paging continues.
            refresh_layout.setEnableLoadmore(list.size() > 10);
            adapter.setFooterVisible(list.size() > 10 ? false : true);
            adapter.setData(list);
        } else {
            // An empty load-more page ends paging: load-more is turned off and the footer is
            // shown.
            if (list.size() > 0) {
                adapter.addMoreData(list);
            } else {
                refresh_layout.setEnableLoadmore(false);
                adapter.setFooterVisible(true);
            }
        }
    }

    private void finishRefresh() {
        // unbind sets refresh_layout to null, so a response that arrives after unbinding returns
        // here instead of throwing.
        if (refresh_layout == null)
            return;
        // This closes the indicator that matches the load kind recorded in isRefreshing.
        if (isRefreshing) {
            refresh_layout.finishRefreshing();
        } else {
            refresh_layout.finishLoadmore();
        }
    }
}
