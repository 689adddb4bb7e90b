/*
 * Shows either a channel's albums (topicType 0) or a topic's items, fetched page by page through
 * ContentRequests into an adapter that also holds a header view. Every list load starts from the
 * refresh layout: onRefresh resets pageIndex to 0 and sets refreshing, onLoadMore raises
 * pageIndex, and loadData picks the channel or topic requests from topicType, fetching the header
 * only on a refresh. The sort popup and applyPendingArgs change orderBy and then call
 * startRefresh, so they reload through that same path. Tapping an order button creates an order
 * and hands it to PayHelper, and onActivityResult marks the paid row as bought using
 * clickedPosition.
 */
package fm.qingting.dfmi.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import fm.qingting.dfmi.MainActivity;
import fm.qingting.dfmi.R;
import fm.qingting.dfmi.adapter.JoneBottomBaseAdapter;
import fm.qingting.dfmi.base.BaseFragment;
import fm.qingting.dfmi.bean.AlbumListBean;
import fm.qingting.dfmi.bean.CategoryDetailBean;
import fm.qingting.dfmi.bean.bookdetail.BookDetail;
import fm.qingting.dfmi.bean.order.NewOrderBean;
import fm.qingting.dfmi.bean.topic.TopicDetailBean;
import fm.qingting.dfmi.bean.topic.TopicListBean;
import fm.qingting.dfmi.ui.DrawerActivity;
import fm.qingting.dfmi.ui.activity.SearchActivity;
import fm.qingting.dfmi.widget.ItemColorDecoration;
import fm.qingting.dfmi.widget.LinearLayoutManagerWrapperManager;

import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.ContentRequests;
import org.greenrobot.eventbus.EventBus;
import unnamed.ImageLoader;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import unnamed.Logger;
import unnamed.LoginUtils;
import unnamed.OrderRequests;
import unnamed.PayHelper;
import unnamed.QueryParams;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import unnamed.ResourceUtils;
import unnamed.ResponseObserver;
import unnamed.TimeFormatter;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shows either a channel (topicType 0) or a topic list, with a header, a sort popup and an order
 * button per item. What to show is set by setArgs and applied on the next onSupportVisible.
 */
public class HomeSpecialTopicFragment extends BaseFragment implements View.OnClickListener {

    /**
     * headerImage and headerTitle belong to headerView, which becomes the adapter's header, not to
     * the fragment layout. They stay null until initHeaderView runs from onLazyInitView.
     */
    ImageView headerImage;
    TextView headerTitle;
    private View headerView;
    private String channelId;
    /**
     * Also decides which BookDetail getters are used (getId or getAlbumId, getName or
     * getAlbumName, getCode or getAlbumCode) in binding, item clicks and orders.
     */
    private int topicType = 0;// 0 为频道，其他为专题
    /**
     * Reset to 0 by every refresh and raised by one before each load-more. A failed load-more
     * lowers it again.
     */
    private int pageIndex = 0;// api数据分页参数（默认第0页）
    /**
     * The popup listeners and applyPendingArgs only ever assign 0, 2, 3 or 4.
     */
    private int selectedSortIndex = 0;//排序类型
    /**
     * Sent as the sort key by both list requests; empty means the default order.
     * updateSortSelection sets it, and applyPendingArgs clears it.
     */
    private String orderBy = "";
    private PopupWindow popupWindow;
    private TextView sortLabel, menuTextDefault, menuTextHistory, menuTextTime, menuTextScore;
    private RelativeLayout popupAnchor;
    private ImageView arrowIcon;
    /**
     * True when the latest request came from a pull-to-refresh and false for load-more. The
     * response handlers read it when they run to choose between replacing and appending rows,
     * which finish call to make, and whether to undo the page increase.
     */
    private boolean refreshing;
    private JoneBottomBaseAdapter<BookDetail> adapter;
    private String selectedSortName;// 选中的排序名称
    private String topicParams;
    /**
     * setArgs fills pendingArgs and argsPending together. applyPendingArgs consumes them once and
     * clears the flag.
     */
    private Bundle pendingArgs;
    private boolean argsPending = false;
    /**
     * Set by requestOrder before the order request goes out, and read by onActivityResult. It
     * stays -1 until the first order.
     */
    private int clickedPosition = -1;// 当前付款item position
    /**
     * Null when the host is not MainActivity. In that case onViewClicked ignores taps on the menu
     * button.
     */
    private MainActivity mainActivity;

    @BindView(R.id.rl_menu)
    RelativeLayout rlMenu;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout refresh_layout;
    @BindView(R.id.tv_right_search)
    ImageView tvRightSearch;

    /**
     * The arguments bundle is left empty; the content to show arrives later through setArgs.
     */
    public static HomeSpecialTopicFragment newInstance() {
        HomeSpecialTopicFragment fragment = new HomeSpecialTopicFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews() {

    }

    /**
     * Order matters here: initHeaderView must inflate headerView before initRecyclerView adds it
     * to the adapter. The EventBus registration made here is undone in onDestroyView, and so is
     * the PayHelper init.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
        }
        EventBus.getDefault().register(this);
        initHeaderView();
        initRecyclerView();
        initRefreshLayout();
        PayHelper.getInstance().init(getContext());
    }

    /**
     * Example: a pull-to-refresh on a channel requests both the channel header and album page 0. A
     * load-more requests only the next album page and leaves the header as it is.
     */
    private void loadData() {
        if (topicType == 0) {// 频道
            if (refreshing) {
                loadCategoryDetail();
            }
            loadAlbumPageList();
        } else { // 专题
            if (refreshing) {
                loadTopicDetail();
            }
            loadTopicList();
        }
    }

    // 加载专题头部
    private void loadTopicDetail() {
        // The tag passed to addSubscription is the same one given to the observer below. Each
        // request method in this class follows that pattern.
        addSubscription("requestTopicDetail");
        ContentRequests.loadTopicDetail(topicParams, new ResponseObserver<TopicDetailBean>("requestTopicDetail") {
            @Override
            public void onSuccess(TopicDetailBean bean) {
                // Topics get an empty title, because updateHeader hides the title view whenever
                // topicType is not 0.
                updateHeader(bean.data.imageUrl, "");
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
            }
        });
    }

    // 专题内容列表
    private void loadTopicList() {
        addSubscription("requestTopicList");
        // pageIndex is sent as a decimal string. orderBy comes from the sort selection, and
        // topicParams comes from the last applied args.
        ContentRequests.loadTopicList(orderBy, topicParams, String.valueOf(pageIndex), new ResponseObserver<TopicListBean>("requestTopicList") {
            @Override
            public void onSuccess(TopicListBean bean) {
                // finishRefreshing runs before showBooks. Both read the same refreshing flag, so
                // the matching spinner stops and the rows are replaced or appended to match.
                finishRefreshing();
                showBooks(bean.data.data);
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                // Failure also calls finishRefreshing; the list is left unchanged. A failed
                // load-more is asked for again next time, not skipped.
                if (!refreshing) {
                    pageIndex--;
                }
                finishRefreshing();
            }
        });
    }

    // 加载频道头部
    private void loadCategoryDetail() {
        addSubscription("requestCategoryDetail");
        ContentRequests.loadChannelDetail(channelId, new ResponseObserver<CategoryDetailBean>("requestCategoryDetail") {
            @Override
            public void onSuccess(CategoryDetailBean bean) {
                CategoryDetailBean.DataBean dataBean = bean.getData();
                // The channel header shows the name and the album count on two lines.
                updateHeader(bean.getData().getImgUrl(), dataBean.getName() + "\n" + dataBean.getStringAlbumNum());
            }

            @Override
            public void onFailure(int statusCode, String responseString) {

            }
        });
    }

    // 节目列表（频道列表）
    private void loadAlbumPageList() {
        addSubscription("albumPageList");
        ContentRequests.loadAlbumPage(orderBy, channelId, "" + pageIndex, new ResponseObserver<AlbumListBean>("albumPageList") {
            @Override
            public void onSuccess(AlbumListBean bean) {
                finishRefreshing();
                showBooks(bean.data.data);
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                // This is the same rollback as for the topic list. For example, load-more raised
                // pageIndex from 2 to 3; on failure it drops back to 2, and the next pull asks for
                // page 3 again.
                if (!refreshing) {
                    pageIndex--;
                }
                finishRefreshing();
            }
        });
    }

    /**
     * @param url   图片地址
     * @param title 标题
     */
    private void updateHeader(String url, String title) {
        ImageLoader.loadImage(url, headerImage);
        // A channel with an empty title keeps whatever text the title view already held.
        if (topicType == 0) {// 展示title（频道）
            show(headerTitle);
            if (!TextUtils.isEmpty(title)) {
                headerTitle.setText(title);
            }
        } else {             // 隐藏title（专题）
            hide(headerTitle);
        }
    }

    private void initHeaderView() {

        // The view is inflated without a parent because the adapter attaches it as a header row.
        headerView = View.inflate(_mActivity, R.layout.view_special_header, null);
        headerImage = headerView.findViewById(R.id.iv_topic_header);
        headerTitle = headerView.findViewById(R.id.top_tile);
        popupAnchor = headerView.findViewById(R.id.popup_anchor);
        // Taps on the sort row reach this fragment's own onClick, which opens the popup.
        headerView.findViewById(R.id.ll_sorttype).setOnClickListener(this);
        sortLabel = headerView.findViewById(R.id.tv_selected_sort);
        arrowIcon = headerView.findViewById(R.id.ic_sort_arrow);

    }

    private void initRecyclerView() {
        // Each row is bound through bindBook, and only the order button is registered for child
        // clicks.
        adapter = new JoneBottomBaseAdapter<BookDetail>(recycler_view, R.layout.item_special_topic) {
            @Override
            public void bindItem(BGAViewHolderHelper holder, int position, BookDetail data) {
                bindBook(holder, position, data);
            }

            @Override
            public void setItemChildListener(BGAViewHolderHelper holder, int position) {
                // Order button taps reach onItemChildClick.
                holder.setItemChildClickListener(R.id.tv_item_order);
            }

            // Both branches set both visibilities because rows are reused. Without that, a
            // recycled row could show both the order button and the read label, or neither.
            public void bindBook(BGAViewHolderHelper holder, int position, BookDetail data) {
                // 封面
                ImageLoader.loadImage(data.getImgUrl(), holder.getView(R.id.iv_detail_cover));
                // 名称
                holder.setText(R.id.tv_item_name, topicType == 0 ? data.getName() : data.getAlbumName());
                holder.setText(R.id.tv_item_book_publishing_house, data.getAuthor());
                holder.setText(R.id.tv_item_book_brand, data.getPodcast());
                holder.setText(R.id.tv_item_book_section_count, TimeFormatter.format(data.getTotalTimeMillis()));//播放时间
                if (data.isHasBuy()) {
                    holder.setVisibility(R.id.tv_item_order, View.GONE);
                    holder.setVisibility(R.id.tv_item_read, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.tv_item_order, View.VISIBLE);
                    holder.setVisibility(R.id.tv_item_read, View.GONE);
                    holder.setText(R.id.tv_item_book_price, data.getStringPrice());
                }
            }
        };

        // The header is added before the wrapping adapter is handed to the RecyclerView.
        adapter.addHeaderView(headerView);
        adapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View child, int position) {
                BookDetail data = adapter.getItem(position);
                Bundle bundle = new Bundle();
                // Opens the detail screen. It passes the channel item id or the topic album id
                // under "book_detail_id".
                bundle.putString("book_detail_id", topicType == 0 ? data.getId() : data.getAlbumId());
                DrawerActivity.start(_mActivity, 20, bundle);
            }
        });
        adapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View child, int position) {
                if (child.getId() == R.id.tv_item_order) {
                    // Ordering needs a logged-in user. 1000012 is also the value onEvent checks
                    // for.
                    if (LoginUtils.checkLogin(_mActivity, 1000012)) {
                        requestOrder(position);
                    }
                }
            }
        });
        LinearLayoutManagerWrapperManager manager = new LinearLayoutManagerWrapperManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler_view.addItemDecoration(new ItemColorDecoration(_mActivity, LinearLayoutManager.VERTICAL));
        recycler_view.setLayoutManager(manager);
        // Ordering depends on LoginUtils.checkLogin. The login code it is given matches one of the
        // two codes onEvent reacts to with a refresh.
        recycler_view.setHasFixedSize(true);
        // The RecyclerView gets getHeaderAndFooterAdapter(), not adapter itself. Row updates go through
        // adapter methods such as notifyItemChangedWrapper.
        recycler_view.setAdapter(adapter.getHeaderAndFooterAdapter());
    }

    private void initRefreshLayout() {
        ProgressLayout headerView = new ProgressLayout(getActivity());
        refresh_layout.setHeaderView(headerView);
        // The layout uses a floating refresh header and load-more with over-scroll turned off. The
        // numbers are the header and bottom heights and their pull limits.
        refresh_layout.setFloatRefresh(true);
        refresh_layout.setEnableLoadmore(true);
        refresh_layout.setEnableOverScroll(false);
        refresh_layout.setHeaderHeight(100F);
        refresh_layout.setMaxHeadHeight(120F);
        refresh_layout.setBottomHeight(40F);
        refresh_layout.setMaxBottomHeight(80F);
        refresh_layout.setTargetView(recycler_view);
        refresh_layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Every refresh begins again at page 0 and marks the request as a refresh before
                // loadData reads both values.
                pageIndex = 0;
                refreshing = true;
                loadData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The page is raised before the request goes out. The failure handlers lower it
                // again.
                pageIndex++;
                refreshing = false;
                loadData();
            }
        });
    }

    private void showBooks(List<BookDetail> details) {
        // A null page leaves the list and the load-more state unchanged.
        if (details == null) {
            return;
        }
        if (refreshing) {// 下拉刷新
            // For example, a first page of 12 items turns load-more on and hides the footer. A
            // first page of 7 turns load-more off and shows the footer, so the first page counts
            // as the whole list.
            refresh_layout.setEnableLoadmore(details.size() > 10);
            adapter.setFooterVisible(details.size() <= 10);
            adapter.setData(details);
        } else {       // 上拉加载
            // An empty page ends paging: load-more is turned off and the footer is shown.
            if (details.size() > 0) {
                adapter.addMoreData(details);
            } else {
                refresh_layout.setEnableLoadmore(false);
                adapter.setFooterVisible(true);// 底部没有更多数据提示
            }
        }
    }

    private void finishRefreshing() {
        // The binding's unbind sets refresh_layout to null, so a response that arrives after the
        // view is gone must not touch it.
        if (refresh_layout != null) {
            if (refreshing) {
                refresh_layout.finishRefreshing();
            } else {
                refresh_layout.finishLoadmore();
            }
        }
    }

    /**
     * 分类方式
     */
    public void showSortPopup() {
        // The popup is built and shown on the first call. Later calls only toggle it between shown
        // and dismissed.
        if (popupWindow == null) {
            View view = LayoutInflater.from(_mActivity).inflate(R.layout.dialog_search_sort, null);
            menuTextDefault = view.findViewById(R.id.menu_def); // 默认
            menuTextHistory = view.findViewById(R.id.menu_history);// 历史订单数
            menuTextTime = view.findViewById(R.id.menu_time);             // 时间
            menuTextScore = view.findViewById(R.id.menu_score);              // 评分
            //默认排序
            menuTextDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each menu listener follows the same steps. It acts only when the choice
                    // changes, and it stores the new name before updateSortSelection writes the
                    // label. It resets the old entry's color while selectedSortIndex still holds
                    // the old index, and only then stores the new index.
                    if (selectedSortIndex != 0) {
                        selectedSortName = menuTextDefault.getText().toString();
                        resetSortTextColor(selectedSortIndex);
                        updateSortSelection(0);
                        selectedSortIndex = 0;
                    }
                    popupWindow.dismiss();
                }
            });
            //历史订单数
            menuTextHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedSortIndex != 2) {
                        selectedSortName = menuTextHistory.getText().toString();
                        resetSortTextColor(selectedSortIndex);
                        updateSortSelection(2);
                        selectedSortIndex = 2;
                    }
                    popupWindow.dismiss();
                }
            });
            //时间
            menuTextTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedSortIndex != 3) {
                        selectedSortName = menuTextTime.getText().toString();
                        resetSortTextColor(selectedSortIndex);
                        updateSortSelection(3);
                        selectedSortIndex = 3;
                    }
                    popupWindow.dismiss();
                }
            });
            //评分
            menuTextScore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedSortIndex != 4) {
                        selectedSortName = menuTextScore.getText().toString();
                        resetSortTextColor(selectedSortIndex);
                        updateSortSelection(4);
                        selectedSortIndex = 4;
                    }
                    popupWindow.dismiss();
                }
            });


            popupWindow = new PopupWindow(_mActivity);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(view);
            // The popup appears under popupAnchor, shifted up by 10 and aligned right.
            popupWindow.showAsDropDown(popupAnchor, 0, -10, Gravity.RIGHT);
            // This runs on every dismissal, whether from a menu tap or an outside touch. It
            // returns the arrow to its unselected state.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrowIcon.setSelected(false);
                    popupWindow.dismiss();
                }
            });
        } else if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(popupAnchor, 0, -10, Gravity.RIGHT);
        }
    }

    /**
     * Highlights the chosen entry, sets orderBy, writes the label and reloads. Index 1 matches no
     * menu entry: it changes neither the color nor orderBy, but it still relabels and reloads.
     */
    private void updateSortSelection(int index) {
        switch (index) {
            case 0: // 默认
                menuTextDefault.setTextColor(ResourceUtils.getColor(R.color.t38));
                orderBy = ""; //默认
                break;
            case 1:
                break;
            case 2: // 历史订单数
                menuTextHistory.setTextColor(ResourceUtils.getColor(R.color.t38));
                orderBy = "historyOrderNum";
                break;
            case 3: // 最新
                menuTextTime.setTextColor(ResourceUtils.getColor(R.color.t38));
                orderBy = "timeCreated";
                break;
            case 4: //评分排序
                menuTextScore.setTextColor(ResourceUtils.getColor(R.color.t38));
                orderBy = "score";
                break;

        }
        // The label comes from selectedSortName, which the caller must set before this call.
        sortLabel.setText(selectedSortName);
        // Starts a pull-to-refresh, which reaches onRefresh and reloads from page 0 with the new
        // orderBy.
        refresh_layout.startRefresh();
    }

    /**
     * Returns an entry to its unselected color. Index 1 again does nothing.
     */
    private void resetSortTextColor(int index) {
        switch (index) {
            case 0: // 默认
                menuTextDefault.setTextColor(ResourceUtils.getColor(R.color.t5));
                break;
            case 1:
                break;
            case 2: // 历史订单数
                menuTextHistory.setTextColor(ResourceUtils.getColor(R.color.t5));
                break;
            case 3: // 最新
                menuTextTime.setTextColor(ResourceUtils.getColor(R.color.t5));
                break;
            case 4: //评分排序
                menuTextScore.setTextColor(ResourceUtils.getColor(R.color.t5));
                break;
        }
    }

    /**
     * The view binding class wires these two views here through debounced listeners.
     */
    @OnClick({R.id.rl_menu, R.id.tv_right_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_menu:
                if (mainActivity != null) {
                    mainActivity.openDrawer();
                }
                break;
            case R.id.tv_right_search:
                ActivityNavigator.getInstance().navigate(getActivity(), SearchActivity.class);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sorttype:       // 分类按照
                showSortPopup();
                // The arrow is toggled after the popup opens or closes. The dismiss listener sets
                // it back to unselected.
                arrowIcon.setSelected(!arrowIcon.isSelected());
                break;
        }
    }

    /**
     * Only stores the bundle. Nothing changes until applyPendingArgs runs from onSupportVisible.
     */
    public void setArgs(Bundle args) {
        this.pendingArgs = args;
        this.argsPending = true;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        applyPendingArgs();
    }

    /**
     * Runs on each visible event but does work only after a new setArgs. The sort is reset first
     * so the new content loads in default order.
     */
    private void applyPendingArgs() {
        if (argsPending && pendingArgs != null) {
            argsPending = false;
            if (selectedSortIndex != 0) {
                // menuTextDefault is null only if the popup was never built, and in that case
                // selectedSortIndex is still 0.
                if (menuTextDefault != null) {
                    selectedSortName = menuTextDefault.getText().toString();
                    resetSortTextColor(selectedSortIndex);
                    updateSortSelection(0);
                    selectedSortIndex = 0;
                }
            }
            // Rows from the previous channel or topic are removed so they don't stay on screen
            // while the new list loads.
            if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
                adapter.setData(null);
                adapter.setFooterVisible(false);
            }
            if (headerImage != null) {
                // The header falls back to the default picture until the new header response
                // arrives.
                ImageLoader.loadResource(R.drawable.default_pic, headerImage);
            }
            topicParams = pendingArgs.getString("params");
            // A missing key gives 0 from getInt, so args without a type are treated as a channel.
            topicType = pendingArgs.getInt("to_specialToppic_type");
            channelId = pendingArgs.getString("list_channelId");
            orderBy = "";
            // The refresh reads the topicType, channelId, topicParams and orderBy that were just
            // set.
            refresh_layout.startRefresh();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_special_topic;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PayHelper.getInstance().handleResult(getContext(), requestCode, resultCode, data, new PayHelper.PayCallback() {
            @Override
            public void onConfirmSuccess(String paymentId) {
                Logger.log("Topic PayPalHelper>>confirmSuccess>>" + paymentId);
                // The bounds check guards against -1 when no order was made, and against a list
                // that shrank or was cleared after the order started.
                if (clickedPosition < adapter.getData().size() && clickedPosition >= 0) {
                    adapter.getItem(clickedPosition).setHasBuy(true);
                    // The row is updated through the adapter's wrapper method because the
                    // RecyclerView holds the header-and-footer adapter.
                    adapter.notifyItemChangedWrapper(clickedPosition);
                }
            }

            @Override
            public void onConfirmNetWorkError() {
                Logger.log("Topic PayPalHelper>>confirmNetWorkError>>");
            }

            @Override
            public void onCustomerCanceled() {
                Logger.log("Topic PayPalHelper>>customerCanceled>>");
            }

            @Override
            public void onConfirmFuturePayment() {
                Logger.log("Topic PayPalHelper>>confirmFuturePayment>>");
            }

            @Override
            public void onInvalidPaymentConfiguration() {
                Logger.log("Topic PayPalHelper>>invalidPaymentConfiguration>>");
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Releases what onLazyInitView set up with init. isRegistered prevents unregistering twice.
        PayHelper.getInstance().release(getContext());
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(QueryParams queryParams) {
        // 下单登陆 登陆返回 刷新列表数据
        if (queryParams.getCode() == 1000011) {
            Logger.log("专题详情或者频道详情 收到了退出登录的信息");
            if (refresh_layout != null) {
                refresh_layout.startRefresh();
            }
        } else if (queryParams.getCode() == 1000012) {
            if (refresh_layout != null) {
                refresh_layout.startRefresh();
            }
        }
    }

    /**
     * 创建订单
     *
     * @param position
     */
    private void requestOrder(int position) {
        // The row index is recorded now because the payment result reaches onActivityResult much
        // later, with no position of its own.
        clickedPosition = position;
        BookDetail bean = adapter.getItem(position);
        // For example, a channel item orders by getId, getName and getCode, while a topic item
        // uses getAlbumId, getAlbumName and getAlbumCode.
        final String productId = topicType == 0 ? bean.getId() : bean.getAlbumId();
        final String productName = topicType == 0 ? bean.getName() : bean.getAlbumName();
        final String code = topicType == 0 ? bean.getCode() : bean.getAlbumCode();
        final String price = bean.getPrice();
        addSubscription("requestOrderUserNew-topic");
        OrderRequests.createOrder(productId, productName, price, bean.getImgUrl(), bean.getSupplierId(), bean.getBrandName(),
                bean.getAuthor(), bean.getPodcast(), bean.getSectionNum(), bean.getChannelId(),
                bean.getChannelName(), bean.getTotalTimeMillis(), code, new ResponseObserver<NewOrderBean>(_mActivity, "requestOrderUserNew-topic", true) {
                    @Override
                    public void onSuccess(NewOrderBean data) {
                        // The fragment is passed to pay, and onActivityResult forwards its results
                        // to PayHelper.handleResult.
                        PayHelper.getInstance().pay(HomeSpecialTopicFragment.this, price, data.data.productName, data.data.orderID);
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                    }
                });
    }

}
