/*
 * Shows the signed-in user's bookshelf as a paged list with pull-to-refresh and load-more, a
 * hide-finished toggle and a four-option sort popup, and highlights the book that is playing and
 * books that are downloaded. A refresh or load-more calls loadBookShelf, which asks the presenter
 * for a network page or, when offline, for the local cache; the presenter answers through the
 * BookShelfView callbacks, which update the adapter and end the refresh animation. The refreshing
 * flag and pageIndex are shared by these steps: a refresh resets the page to 0 and replaces the
 * list, while a load-more appends. The bookIds list mirrors the adapter rows so that player and
 * download events can be turned into row positions with indexOf. Player and download listeners are
 * attached only while the fragment is visible, and EventBus is attached from lazy init until the
 * view is destroyed.
 */
package fm.qingting.dfmi.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import fm.qingting.dfmi.MainActivity;
import fm.qingting.dfmi.R;
import fm.qingting.dfmi.adapter.BookShelfAdapter;
import fm.qingting.dfmi.base.BaseFragment;
import fm.qingting.dfmi.bean.bookdetail.BookDetail;
import fm.qingting.dfmi.service.player.model.PlayList;
import fm.qingting.dfmi.service.player.model.Song;
import fm.qingting.dfmi.widget.ItemColorDecoration;

import java.util.ArrayList;
import java.util.List;

import unnamed.BookShelfPresenters;
import unnamed.ClickGuard;
import unnamed.ResourceUtils;
import unnamed.DownloadController;
import unnamed.DownloadTask;
import unnamed.LoginUtils;
import unnamed.Logger;
import unnamed.MusicPlayer;
import unnamed.NetworkUtils;
import unnamed.PlayListManager;
import unnamed.QueryParams;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeBookshelfFragment extends BaseFragment<BookShelfPresenters.BookShelfPresenter> implements
        BookShelfPresenters.BookShelfView, DownloadController.DownloadListener, MusicPlayer.SongListener {

    @BindView(R.id.fl_leftMenu)
    FrameLayout fl_leftMenu;
    @BindView(R.id.tv_top_title)
    TextView tv_top_title;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout refresh_layout;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    private BookShelfAdapter adapter;
    /**
     * Page number sent to the presenter as a string; refresh resets it to 0 and each online
     * load-more adds one.
     */
    private int pageIndex;
    /**
     * True during a pull-down refresh and false during load-more; it decides whether results
     * replace or append to the list and which finish call ends the animation.
     */
    private boolean refreshing;
    List<BookDetail> bookList = new ArrayList<>();
    /**
     * Book ids in adapter row order, used with indexOf to find the row for a book id; it can be
     * replaced wholesale by onBookIdsReplaced.
     */
    List<String> bookIds = new ArrayList<>();
    /**
     * Sort field sent with each network request, set by applyFilter; options 0 and 1 both send an
     * empty value.
     */
    private String orderField = "";
    private MusicPlayer playController;
    private MainActivity mainActivity;
    @BindView(R.id.fl_midum_bg)
    RelativeLayout fl_midum_bg;
    @BindView(R.id.iv_hide_finish)
    AppCompatImageView iv_hide_finish;
    @BindView(R.id.tv_filter)
    TextView tv_filter;
    @BindView(R.id.iv_filter)
    AppCompatImageView iv_filter;

    private PopupWindow filterPopup;
    private TextView filterOption0;
    private TextView filterOption1;
    private TextView filterOption2;
    private TextView filterOption3;
    private String selectedFilterName;
    /**
     * Index 0 to 3 of the sort option in effect; it starts at 0, matching the empty orderField.
     */
    private int selectedFilterIndex = 0;
    /**
     * Mirrors the selected state of iv_hide_finish and picks refreshShelfBooks over
     * fetchShelfBooks.
     */
    private boolean hideFinished;
    /**
     * Set from connectivity on every logged-in load; load-more only requests another page when the
     * last load went online.
     */
    private boolean useNetwork;

    @BindString(R.string.download_setting_onle_wifi)
    String download_setting_onle_wifi;
    @BindString(R.string.player_show_downloading)
    String player_show_downloading;
    @BindString(R.string.title_book_shelf)
    String title_book_shelf;

    public static HomeBookshelfFragment newInstance() {
        HomeBookshelfFragment fragment = new HomeBookshelfFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shelf_bookshelf;
    }

    @Override
    public void initViews() {
        presenter.attachView(this);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        if (getActivity() instanceof MainActivity)
            mainActivity = (MainActivity) getActivity();
        // Paired with the EventBus.getDefault().unregister(this) call in onDestroyView.
        EventBus.getDefault().register(this);
        setupViews();
    }

    private void setupViews() {
        tv_top_title.setText(title_book_shelf);
        setupExtra();
        setupRecyclerView();
        setupRefreshLayout();
    }


    /**
     * Handles the drawer button and two views known only by id; the bindings attach a debouncing
     * listener to each of the three ids.
     */
    @OnClick({R.id.fl_leftMenu, 2131296483, 2131296478})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_leftMenu:
                if (mainActivity != null)
                    mainActivity.openDrawer();
                break;
            case 2131296483:
                // A rapid repeat tap returns here, so the toggle and reload do not run twice.
                if (ClickGuard.isFastClick()) return;
                iv_hide_finish.setSelected(!iv_hide_finish.isSelected());
                hideFinished = iv_hide_finish.isSelected();
                // Starting a refresh resets to page 0 and reloads with the new hideFinished value.
                refresh_layout.startRefresh();
                break;
            case 2131296478:
                showFilterPopup();
                // The selected state is flipped after showing; the popup's dismiss listener sets
                // it back to false.
                iv_filter.setSelected(!iv_filter.isSelected());
                break;
        }
    }

    private void setupRecyclerView() {
        adapter = new BookShelfAdapter(recycler_view, this);
        adapter.setFragmentManager(getFragmentManager());
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        recycler_view.addItemDecoration(new ItemColorDecoration(_mActivity, LinearLayoutManager.VERTICAL));
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setHasFixedSize(true);
        recycler_view.setAdapter(adapter);
    }

    private void setupRefreshLayout() {
        ProgressLayout headerView = new ProgressLayout(_mActivity);
        refresh_layout.setHeaderView(headerView);
        // The header sizes are passed as plain numbers to the refresh layout; the bottom allows 40
        // to 80 for the load-more footer.
        refresh_layout.setFloatRefresh(true);
        refresh_layout.setEnableLoadmore(true);
        refresh_layout.setEnableOverScroll(false);
        refresh_layout.setOverScrollTopShow(false);
        refresh_layout.setHeaderHeight(100);
        refresh_layout.setMaxHeadHeight(120);
        refresh_layout.setBottomHeight(40);
        refresh_layout.setMaxBottomHeight(80);
        refresh_layout.setTargetView(recycler_view);
        refresh_layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A refresh always restarts from page 0, so the first page replaces whatever was
                // shown.
                pageIndex = 0;
                refreshing = true;
                loadBookShelf();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                refreshing = false;
                // Offline there is no next page to ask for, so load-more just ends its animation
                // without changing pageIndex.
                if (useNetwork) {
                    pageIndex++;
                    loadBookShelf();
                } else {
                    finishRefreshing();
                }
            }
        });
        // Called after the listener is set so that the first load runs through onRefresh with page
        // 0.
        refresh_layout.startRefresh();
    }

    private void loadBookShelf() {
        // A signed-out user gets no request at all; only the refresh animation is stopped.
        if (LoginUtils.isLoggedIn()) {
            useNetwork = NetworkUtils.isConnected();
            if (useNetwork) {
                Logger.debug("读取书架网络数据");
                // The same tag string is registered here and passed to the presenter call below.
                addSubscription("getMineBookShelfList");
                if (hideFinished)
                    presenter.refreshShelfBooks(orderField, String.valueOf(pageIndex), "getMineBookShelfList");
                else
                    presenter.fetchShelfBooks(orderField, String.valueOf(pageIndex), "getMineBookShelfList");
            } else {
                Logger.debug("读取书架本地缓存");
                // Cached results come back through onCachedBooksLoaded or onNoCachedBooks, both of
                // which turn load-more off.
                presenter.loadCachedBooks();
            }
        } else {
            finishRefreshing();
        }
    }

    public void showFilterPopup() {
        // The popup is built lazily on the first call and shown at once; later calls only toggle
        // it between shown and dismissed.
        if (filterPopup == null) {
            View filterView = LayoutInflater.from(getContext()).inflate(R.layout.layout_shelf_title_filter, null);
            filterOption0 = filterView.findViewById(R.id.filterOption0);
            filterOption1 = filterView.findViewById(R.id.filterOption1);
            filterOption2 = filterView.findViewById(R.id.filterOption2);
            filterOption3 = filterView.findViewById(R.id.filterOption3);

            filterOption0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Choosing the option already in effect only closes the popup; there is no
                    // reload.
                    if (selectedFilterIndex != 0) {
                        selectedFilterName = filterOption0.getText().toString();
                        // The old index is reset before selectedFilterIndex is overwritten, and
                        // selectedFilterName is set first because applyFilter writes it to
                        // tv_filter.
                        resetFilterColor(selectedFilterIndex);
                        applyFilter(0);
                        selectedFilterIndex = 0;
                    }
                    filterPopup.dismiss();
                }
            });
            filterOption1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedFilterIndex != 1) {
                        selectedFilterName = filterOption1.getText().toString();
                        resetFilterColor(selectedFilterIndex);
                        applyFilter(1);
                        selectedFilterIndex = 1;
                    }
                    filterPopup.dismiss();
                }
            });
            filterOption2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedFilterIndex != 2) {
                        selectedFilterName = filterOption2.getText().toString();
                        resetFilterColor(selectedFilterIndex);
                        applyFilter(2);
                        selectedFilterIndex = 2;
                    }
                    filterPopup.dismiss();
                }
            });
            filterOption3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedFilterIndex != 3) {
                        selectedFilterName = filterOption3.getText().toString();
                        resetFilterColor(selectedFilterIndex);
                        applyFilter(3);
                        selectedFilterIndex = 3;
                    }
                    filterPopup.dismiss();
                }
            });

            filterPopup = new PopupWindow(getContext());
            filterPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            filterPopup.setOutsideTouchable(true);
            filterPopup.setFocusable(true);
            filterPopup.setContentView(filterView);
            // Drops below fl_midum_bg, shifted up by 10 and aligned to the right.
            filterPopup.showAsDropDown(fl_midum_bg, 0, -10, Gravity.RIGHT);
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iv_filter.setSelected(false);
                    filterPopup.dismiss();
                }
            });
        } else {
            if (filterPopup.isShowing()) {
                filterPopup.dismiss();
            } else {
                filterPopup.showAsDropDown(fl_midum_bg, 0, -10, Gravity.RIGHT);
            }
        }
    }

    /**
     * 根据选中的排序过滤
     *
     * @param selectedFilter 选中的排序项
     */
    private void applyFilter(int selectedFilter) {
        // Colors the new option as selected and sets the sort field; for example, choosing option
        // 3 sends profile.author, and the refresh below reloads from page 0 with that order.
        if (selectedFilter == 0) {
            filterOption0.setTextColor(ResourceUtils.getColor(R.color.color_filter_selected));
            orderField = "";
        } else if (selectedFilter == 1) {
            filterOption1.setTextColor(ResourceUtils.getColor(R.color.color_filter_selected));
            orderField = "";
        } else if (selectedFilter == 2) {
            filterOption2.setTextColor(ResourceUtils.getColor(R.color.color_filter_selected));
            orderField = "productName";
        } else if (selectedFilter == 3) {
            filterOption3.setTextColor(ResourceUtils.getColor(R.color.color_filter_selected));
            orderField = "profile.author";
        }

        tv_filter.setText(selectedFilterName);
        refresh_layout.startRefresh();
    }

    /**
     * Puts the previously selected option back to the unselected color; an index outside 0 to 3
     * changes nothing.
     */
    private void resetFilterColor(int selectedFilter) {
        if (selectedFilter == 0) {
            filterOption0.setTextColor(ResourceUtils.getColor(R.color.color_bottom_tab_red));
        } else if (selectedFilter == 1) {
            filterOption1.setTextColor(ResourceUtils.getColor(R.color.color_bottom_tab_red));
        } else if (selectedFilter == 2) {
            filterOption2.setTextColor(ResourceUtils.getColor(R.color.color_bottom_tab_red));
        } else if (selectedFilter == 3) {
            filterOption3.setTextColor(ResourceUtils.getColor(R.color.color_bottom_tab_red));
        }
    }

    @Override
    public void onNoCachedBooks() {
        finishRefreshing();
        Logger.debug("读取书架本地缓存。。。没有数据");
        // With nothing cached, load-more is disabled and the list is emptied by passing null to
        // the adapter.
        refresh_layout.setEnableLoadmore(false);
        adapter.setData(null);

        // bookIds can be replaced by the presenter's list in onBookIdsReplaced, so it is checked
        // before clearing.
        if (bookIds != null) {
            bookIds.clear();
        }
    }

    @Override
    public void onCachedBooksLoaded(List<BookDetail> books) {
        finishRefreshing();
        Logger.debug("读取书架本地缓存。。。有数据" + books.size());
        // The presenter gets the cached books together with the current refreshing flag, as for
        // network pages.
        presenter.queryBookIds(books, refreshing);
        adapter.setData(books);
        // Cached data is not paged, and onLoadMore would not fetch offline, so load-more stays
        // off.
        refresh_layout.setEnableLoadmore(false);
    }

    @Override
    public void onNoData() {
        finishRefreshing();
    }

    @Override
    public void onBooksLoaded(List<BookDetail> bookList) {
        finishRefreshing();
        handleBookList(bookList);
    }

    @Override
    public void onLoadError() {
        finishRefreshing();
    }

    @Override
    public void onBookIdsReplaced(List<String> bookIdList) {
        // The reference is replaced, not copied into, so later appends and clears act on the list
        // the presenter supplied.
        bookIds = bookIdList;
        refreshPlayingState();
    }

    @Override
    public void onBookIdsAppended(List<String> bookIdList) {
        // Appends ids in the same order as the rows added by addMoreData, keeping indexOf
        // positions aligned with the adapter.
        bookIds.addAll(bookIdList);
        refreshPlayingState();
    }

    private void handleBookList(List<BookDetail> bookList) {
        // Ids are requested before the rows are set, passing refreshing so first pages and extra
        // pages are told apart.
        presenter.queryBookIds(bookList, refreshing);
        if (refreshing) {
            if (hideFinished) {
                refresh_layout.setEnableLoadmore(false);
                adapter.setFooterVisible(true);
            } else {
                // More than 10 books on a refresh enables load-more and hides the footer; for
                // example 11 books allow another page, while 10 show the footer and stop paging.
                refresh_layout.setEnableLoadmore(bookList.size() > 10);
                adapter.setFooterVisible(bookList.size() <= 10);
            }

            adapter.setData(bookList);
        } else {

            // An empty extra page means the end of the shelf: load-more is turned off and the
            // footer is shown.
            if (bookList.size() > 0) {
                adapter.addMoreData(bookList);
            } else {
                refresh_layout.setEnableLoadmore(false);
                adapter.setFooterVisible(true);
            }
        }
    }

    private void finishRefreshing() {
        // The binding's unbind sets refresh_layout to null, so callbacks that arrive after that
        // skip it.
        if (null != refresh_layout) {
            // Must match how the load started, because the layout tracks the header and footer
            // animations separately.
            if (refreshing)
                refresh_layout.finishRefreshing();
            else
                refresh_layout.finishLoadmore();
        }
    }

    private void setupExtra() {
    }

    private void registerPlayerCallback() {
        // The player reference is kept so that unregisterPlayerCallback removes the listener from
        // the same instance.
        playController = PlayListManager.getInstance().getPlayer();
        if (null != playController) {
            Logger.debug("onSupportVisible registerPlayerCallback");
            playController.addSongListener(this);
            // Syncs the highlight at once, since play state may have changed while the fragment
            // was hidden.
            refreshPlayingState();
        }
    }

    private void unregisterPlayerCallback() {
        if (null != playController) {
            Logger.debug("onSupportInvisible unRegisterPlayerCallback");
            playController.removeSongListener(this);
        }
    }

    private void registerDownloadCallback() {
        if (PlayListManager.getInstance().getDownloadController() != null) {
            Logger.debug("start registerDownloadCallback");
            // The controller is looked up again on each call, and nothing is done while it is
            // null.
            PlayListManager.getInstance().getDownloadController().addListener(this);
        }
    }

    private void unregisterDownloadCallback() {
        if (PlayListManager.getInstance().getDownloadController() != null) {
            Logger.debug("stop unregisterDownloadCallback");
            PlayListManager.getInstance().getDownloadController().removeListener(this);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Listeners live only between visible and invisible, so hidden pages get no player or
        // download updates.
        registerPlayerCallback();
        registerDownloadCallback();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        unregisterPlayerCallback();
        unregisterDownloadCallback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Checked first because the view can be destroyed before onLazyInitView ever registered
        // this fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(QueryParams queryParams) {
        // Code 1000011 clears the selection and empties the list; code 1000015 marks the event's
        // id as downloaded.
        if (queryParams.getCode() == 1000011) {
            Logger.debug("书架收到了退出登录的信息");
            if (null != adapter) {
                adapter.clearSelection();
                adapter.setData(null);
            }
        } else if (queryParams.getCode() == 1000015) {
            markBookDownloaded(queryParams.getId());
        }
    }

    @Override
    public void onSongPrepared(@Nullable Song song) {

    }

    @Override
    public void onSongStart(@Nullable Song song) {
    }

    @Override
    public void onSongChanged(@Nullable Song song, int position) {
    }

    @Override
    public void onSongEnd(@Nullable Song song) {

    }

    /**
     * Of the song callbacks, only this one and onPlayListChanged do work; the others have empty
     * bodies.
     */
    @Override
    public void onPlayStateChanged(boolean playing) {
        refreshPlayingState();
    }

    private void refreshPlayingState() {
        // Skipped until the adapter exists, a player was obtained while visible and the player has
        // a play list.
        if (null != adapter && null != playController && null != playController.getPlayList()) {
            // A book not on the shelf gives position -1, which is passed to the adapter together
            // with the play state.
            int playPosition = bookIds.indexOf(playController.getPlayList().getBookId());
            Logger.debug("书架 当前播放的是哪首歌 >>" + playPosition);
            adapter.setPlayingPosition(playController.isPlaying(), playPosition);
        }
    }

    @Override
    public void onPlayListChanged(@Nullable PlayList playList) {
        markBookDownloaded(playList.getBookId());
    }

    private void markBookDownloaded(String bookId) {
        // The row is found by id in bookIds; an id not on the shelf gives -1, which is passed to
        // the adapter as is.
        int position = bookIds.indexOf(bookId);
        adapter.setDownloadState(true, position);

        // If the book is also the current play list, that play list is flagged as fully downloaded
        // as well.
        if (PlayListManager.getInstance().getPlayList() != null
                && TextUtils.equals(bookId, PlayListManager.getInstance().getPlayList().getBookId())) {
            PlayListManager.getInstance().getPlayList().setAllDownload(true);
        }
    }

    @Override
    public void onStateChanged(DownloadTask.DownloadState state) {

    }

    @Override
    public void onProgress(int mainProgress, float downloadByteSize) {

    }

    @Override
    public void onDownloadFailed() {

    }

    @Override
    public void onDownloadPaused() {

    }

    @Override
    public void onDownloadCanceled() {

    }

    /**
     * Hint type 0 prefixes the book name to the downloading text, 1 shows the text alone, 2 shows
     * the Wi-Fi-only setting text, and any other value shows nothing.
     */
    public void showDownloadHint(int hintType, String bookName) {
        if (hintType == 0) {
            showMessage(bookName + ":" + player_show_downloading);
        } else if (hintType == 1) {
            showMessage(player_show_downloading);
        } else if (hintType == 2) {
            showMessage(download_setting_onle_wifi);
        }
    }

}
