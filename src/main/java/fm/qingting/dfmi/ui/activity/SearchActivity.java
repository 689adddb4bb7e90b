/*
 * Book search screen. A keyword entered through the keyboard's search action or the search button
 * starts a refresh, and the refresh listener requests page 0. Load-more requests the pages that
 * follow and appends them. If a first page comes back empty, a recommendation list is shown
 * instead under a no-result header, with paging off. That list is fetched once and cached. Tapping
 * a row opens the book detail in DrawerActivity. Tapping buy checks the login, creates an order
 * and hands it to PayHelper; its result in onActivityResult marks the tapped row as bought.
 */
package fm.qingting.dfmi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.adapter.JoneBottomBaseAdapter;
import fm.qingting.dfmi.base.BaseActivity;
import fm.qingting.dfmi.bean.AlbumListBean;
import fm.qingting.dfmi.bean.bookdetail.BookDetail;
import fm.qingting.dfmi.bean.order.NewOrderBean;
import fm.qingting.dfmi.bean.search.SearchRecommendBean;
import fm.qingting.dfmi.ui.DrawerActivity;
import fm.qingting.dfmi.widget.ItemColorDecoration;
import fm.qingting.dfmi.widget.LinearLayoutManagerWrapperManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.QueryParams;
import unnamed.ContentRequests;
import unnamed.OrderRequests;
import unnamed.ResponseObserver;
import unnamed.ActivityNavigator;
import unnamed.LoginUtils;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.KeyboardUtils;
import unnamed.TimeFormatter;
import unnamed.PayHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.rlBack)
    RelativeLayout rlBack;
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.tvSearch)
    TextView tvSearch;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout refresh_layout;
    @BindView(R.id.ll_noResult_header)
    LinearLayout ll_noResult_header;
    private JoneBottomBaseAdapter<BookDetail> adapter;//搜索结果
    /**
     * Zero-based page sent with each request. It is reset to 0 on refresh, raised on load-more and
     * lowered again when a load-more fails.
     */
    private int pageIndex = 0;
    private String keyword;//用户搜索条件
    private List<BookDetail> recommendList = new ArrayList<>();//搜索榜
    /**
     * True while the adapter holds recommendations instead of results. It decides which BookDetail
     * fields the rows show and which id, name and code go to the detail screen and to orders.
     */
    private boolean isRecommend;
    /**
     * Row of the last buy tap, -1 until one happens; read once payment is confirmed.
     */
    private int clickPosition = -1;
    /**
     * Whether the request in flight is a refresh or a load-more. This decides replace versus
     * append in updateList, and which indicator finishRefresh stops.
     */
    private boolean isRefreshing;
    @Override
    public void beforeSetContentView() {
        super.beforeSetContentView();
        KeyboardUtils.hideKeyboard(this);
        KeyboardUtils.showKeyboard(this);
    }
    @Override
    public void initData( Bundle savedInstanceState) {
        ActivityNavigator.getInstance().addActivity(this);
        // Registering lets onEvent receive QueryParams events. This and PayHelper.init are both
        // undone in onDestroy.
        EventBus.getDefault().register(this);
        PayHelper.getInstance().init(this);
        initAdapter();
        initRefreshLayout();
        initSearchInput();
    }
    private void initSearchInput() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. Other actions return false, so default
                // handling goes on.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
    }
    private void initAdapter() {
        adapter = new JoneBottomBaseAdapter<BookDetail>(recycler_view, R.layout.item_search_book) {
            @Override
            public void setItemChildListener(BGAViewHolderHelper holder, int position) {
                // Only the buy button reports child clicks, which the listener below handles.
                holder.setItemChildClickListener(R.id.tv_buy);
            }
            @Override
            public void bindItem(BGAViewHolderHelper holder, int position, BookDetail item) {
                fillItem(holder, position, item);
            }
            public void fillItem(BGAViewHolderHelper holder, int position, BookDetail item) {
                String author, name, podcast;
                // Recommendation rows show the album name as plain text. Result rows show name,
                // author and podcast with the keyword highlighted as HTML.
                if (isRecommend) {
                    ImageLoader.loadImage(item.getImgUrl(), holder.getImageView(R.id.iv_image));
                    holder.setText(R.id.channelName, item.getAlbumName());
                    holder.setText(R.id.tv_author, item.getAuthor());
                    holder.setText(R.id.tv_podcast, item.getPodcast());
                    holder.setText(R.id.channelPlayLength, TimeFormatter.formatDuration(item.getTotalTimeMillis()));
                } else {
                    // A missing field shows empty. Empty fields skip highlighting. doSearch never
                    // searches with an empty keyword.
                    name = item.getName() == null ? "" : item.getName();
                    if (!TextUtils.isEmpty(name)) {
                        name = highlightKeyword(name, keyword);
                    }
                    author = item.getAuthor() == null ? "" : item.getAuthor();
                    if (!TextUtils.isEmpty(author)) {
                        author = highlightKeyword(author, keyword);
                    }
                    podcast = item.getPodcast() == null ? "" : item.getPodcast();
                    if (!TextUtils.isEmpty(podcast)) {
                        podcast = highlightKeyword(podcast, keyword);
                    }
                    ImageLoader.loadImage(item.getImgUrl(), holder.getImageView(R.id.iv_image));
                    holder.setText(R.id.channelName, Html.fromHtml(name));
                    holder.setText(R.id.tv_author, Html.fromHtml(author));
                    holder.setText(R.id.tv_podcast, Html.fromHtml(podcast));
                    holder.setText(R.id.channelPlayLength, TimeFormatter.formatDuration(item.getTotalTimeMillis()));
                }
                // Bought items swap the buy button for the bought label, and only unbought items
                // get a price text.
                if (item.isHasBuy()) {
                    holder.setVisibility(R.id.tv_buy, View.GONE);
                    holder.setVisibility(R.id.tv_has_buy, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.tv_buy, View.VISIBLE);
                    holder.setVisibility(R.id.tv_has_buy, View.GONE);
                    holder.setText(R.id.tv_price, item.getStringPrice());
                }
            }
        };
        adapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick( ViewGroup parent,  View view, int position) {
                Bundle bundle = new Bundle();
                // Recommendations carry the id in getAlbumId and results in getId. Type 20 makes
                // DrawerActivity load BookDetailFragment with this bundle.
                bundle.putString("book_detail_id", isRecommend ? adapter.getItem(position).getAlbumId() : adapter.getItem(position).getId());
                DrawerActivity.start(SearchActivity.this, 20, bundle);
            }
        });
        adapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick( ViewGroup parent, final View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_buy:
                        // The purchase starts only if checkLogin passes. 1000013 is also the event
                        // code that onEvent answers with a new search.
                        if (LoginUtils.checkLogin(SearchActivity.this, 1000013))
                            buyBook(position);
                        break;
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManagerWrapperManager(this, LinearLayoutManager.VERTICAL, false);
        recycler_view.addItemDecoration(new ItemColorDecoration(this, LinearLayoutManager.VERTICAL));
        recycler_view.setLayoutManager(manager);
        recycler_view.setHasFixedSize(true);
        recycler_view.setAdapter(adapter);
    }
    /**
     * Wraps each match in a colored font tag for Html.fromHtml. Example: "Harry and harry" with
     * keyword "harry" gives "<font color='#F5a623'>Harry</font> and <font
     * color='#F5a623'>harry</font>". Content with no match comes back unchanged.
     */
    public String highlightKeyword(String content, final String keyword) {
        // The keyword is matched literally, ignoring case
        Pattern p = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(content);
        if (m.find()) {
            // $0 puts back each match's own text, so every match keeps its own letter case.
            content = m.replaceAll("<font color='#F5a623'>$0</font>");
        }
        return content;
    }
    private void initRefreshLayout() {
        ProgressLayout headerView = new ProgressLayout(this);
        refresh_layout.setHeaderView(headerView);
        refresh_layout.setFloatRefresh(true);
        // Load-more starts on, but updateList turns it off after a page of 10 or fewer items or
        // when recommendations show.
        refresh_layout.setEnableLoadmore(true);
        refresh_layout.setEnableOverScroll(false);
        refresh_layout.setHeaderHeight(100);
        refresh_layout.setMaxHeadHeight(120);
        refresh_layout.setBottomHeight(40);
        refresh_layout.setMaxBottomHeight(80);
        refresh_layout.setTargetView(recycler_view);
        refresh_layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh( TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A refresh always restarts at page 0, and updateList then replaces the list.
                pageIndex = 0;
                isRefreshing = true;
                requestSearchList();
            }
            @Override
            public void onLoadMore( TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The page is raised before the request. onFailure lowers it again if the request
                // fails.
                pageIndex++;
                isRefreshing = false;
                requestSearchList();
            }
        });
    }
    @OnClick({R.id.rlBack, R.id.tvSearch})
    public void onViewClicked( View view) {
        switch (view.getId()) {
            case R.id.rlBack:
                finish();
                break;
            case R.id.tvSearch:
                doSearch();
                break;
        }
    }
    /**
     * The keyword is read anew each time, and an empty box does nothing. Refresh is turned back on
     * because showing recommendations disables it. startRefresh then drives the refresh listener
     * above, which sends the page-0 request.
     */
    private void doSearch() {
        keyword = etSearch.getText().toString();
        if (TextUtils.isEmpty(keyword))
            return;
        hideKeyboard();
        isRecommend = false;
        refresh_layout.setEnableRefresh(true);
        refresh_layout.startRefresh();
    }
    private void requestSearchList() {
        addSubscription("requestSearchList");
        ContentRequests.searchAlbums(keyword, String.valueOf(pageIndex), new ResponseObserver<AlbumListBean>("requestSearchList") {
            @Override
            public void onSuccess( AlbumListBean albumListBean) {
                // A later page goes to updateList even when empty, which ends paging there.
                if (albumListBean.data.data != null && (albumListBean.data.data.size() != 0 || !isRefreshing)) {//搜索结果
                    finishRefresh();
                    updateList(albumListBean.data.data);
                } else {
                    // This branch is also reached when data is null, even during a load-more. The
                    // shown list is then replaced by recommendations.
                    if (recommendList.size() == 0) {//是否有搜索榜 如果没有 则请求搜索榜 如果有 则只显示搜索榜
                        requestRecommendList();
                    } else {
                        finishRefresh();
                        // This must be set before updateList, which picks the recommendation
                        // layout from it.
                        isRecommend = true;
                        updateList(recommendList);
                    }
                }
            }
            @Override
            public void onFailure( int code,  String error) {
                // A failed load-more is asked for again next time, not skipped.
                if (!isRefreshing)
                    pageIndex--;
                finishRefresh();
            }
        });
    }
    private void requestRecommendList() {
        addSubscription("requestRecommedSearchList");
        ContentRequests.loadSearchRecommend(new ResponseObserver<SearchRecommendBean>("requestRecommedSearchList") {
            @Override
            public void onSuccess( SearchRecommendBean searchRecommendBean) {
                isRecommend = true;
                finishRefresh();
                // The list is cached so later empty searches skip this request and reuse it.
                recommendList.clear();
                recommendList.addAll(searchRecommendBean.data);
                updateList(searchRecommendBean.data);
            }
            @Override
            public void onFailure( int code,  String error) {
                // Only the indicator stops; the list stays as it was.
                finishRefresh();
            }
        });
    }
    private void buyBook(final int pos) {
        // Kept for onActivityResult, which marks this row bought once payment is confirmed.
        clickPosition = pos;
        final BookDetail book = adapter.getItem(pos);
        // Recommendations supply album id, name and code; results supply their own. price is final
        // because the callback hands it to PayHelper.pay with the returned product name and order
        // id.
        String id = isRecommend ? book.getAlbumId() : book.getId();
        String name = isRecommend ? book.getAlbumName() : book.getName();
        String extra = isRecommend ? book.getAlbumCode() : book.getCode();
        final String price = book.getPrice();
        addSubscription("requestOrderUserNew-search");
        OrderRequests.createOrder(id, name, price, book.getImgUrl(), book.getSupplierId(), book.getBrandName(), book.getAuthor(), book.getPodcast(), book.getSectionNum(), book.getChannelId(), book.getChannelName(), book.getTotalTimeMillis(), extra, new ResponseObserver<NewOrderBean>(this, "requestOrderUserNew-search", true) {
            @Override
            public void onSuccess( NewOrderBean newOrderBean) {
                PayHelper.getInstance().pay(SearchActivity.this, price, newOrderBean.data.productName, newOrderBean.data.orderID);
            }
            @Override
            public void onFailure( int code,  String error) {
            }
        });
    }
    /**
     * Examples: a refresh with 15 items turns load-more on, hides the footer and replaces the
     * list. A refresh with 8 turns load-more off and shows the footer. A load-more with 0 items
     * turns load-more off, shows the footer and keeps the list. Null changes nothing.
     */
    private void updateList(List<BookDetail> datas) {
        if (datas == null)
            return;
        if (isRecommend) {
            // Recommendations turn off both refresh and load-more; doSearch turns refresh back on.
            show(ll_noResult_header);
            refresh_layout.setEnableLoadmore(false);
            refresh_layout.setEnableRefresh(false);
            adapter.setFooterVisible(true);
            adapter.setData(datas);
        } else {
            hide(ll_noResult_header);
            if (isRefreshing) {
                refresh_layout.setEnableLoadmore(datas.size() > 10);
                adapter.setFooterVisible(datas.size() <= 10);
                adapter.setData(datas);
            } else {
                if (datas.size() > 0)
                    adapter.addMoreData(datas);
                else {
                    refresh_layout.setEnableLoadmore(false);
                    adapter.setFooterVisible(true);
                }
            }
        }
    }
    /**
     * Stops whichever indicator the current request started, as chosen by isRefreshing. The null
     * check covers calls after unbind.
     */
    private void finishRefresh() {
        if (refresh_layout != null) {
            if (isRefreshing)
                refresh_layout.finishRefreshing();
            else
                refresh_layout.finishLoadmore();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PayHelper.getInstance().handleResult(this, requestCode, resultCode, data, new PayHelper.PayCallback() {
            @Override
            public void onConfirmSuccess( String message) {
                Logger.log("Search PayPalHelper>>confirmSuccess>>" + message);
                // The bounds check skips a row index of -1, or one past the end after the list
                // shrank since the tap.
                if (clickPosition < adapter.getData().size() && clickPosition >= 0) {
                    adapter.getItem(clickPosition).setHasBuy(true);
                    adapter.notifyItemChangedWrapper(clickPosition);
                }
            }
            @Override
            public void onConfirmNetWorkError() {
                Logger.log("Search PayPalHelper>>confirmNetWorkError>>");
            }
            @Override
            public void onCustomerCanceled() {
                Logger.log("Search PayPalHelper>>customerCanceled>>");
            }
            @Override
            public void onConfirmFuturePayment() {
                Logger.log("Search PayPalHelper>>confirmFuturePayment>>");
            }
            @Override
            public void onInvalidPaymentConfiguration() {
                Logger.log("Search PayPalHelper>>invalidPaymentConfiguration>>");
            }
        });
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_book_search;
    }
    @Override
    public void initViews() {
    }
    @Subscribe
    public void onEvent( QueryParams queryParams) {
        // Events are told apart by getCode(); only 1000013 re-runs the current search.
        switch (queryParams.getCode()) {
            case 1000013:
                if (refresh_layout != null) {
                    // This reruns page 0 of the current keyword through the refresh listener.
                    refresh_layout.startRefresh();
                }
                break;
        }
    }
    @Override
    public void onDestroy() {
        // Undoes the EventBus and PayHelper set-up from initData. The navigator removal runs after
        // super.onDestroy.
        PayHelper.getInstance().release(this);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
        ActivityNavigator.getInstance().removeActivity(this);
    }
}
