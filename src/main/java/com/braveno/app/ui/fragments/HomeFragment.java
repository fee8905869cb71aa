/*
 * Builds the home screen: a tool header that swaps between an expanded and a collapsed tool row as
 * the app bar scrolls, a notice marquee, a pop-up ad, and a four-column RecyclerView of home items
 * followed by paged banner rows. Data arrives through the HomeView and UserListener callbacks,
 * which onResume attaches and onPause detaches. bindItems copies the home list into homeItems,
 * pulls the tool entries and the view-type 104 entries out of it, builds the adapter once, then
 * requests page 1 of banner messages, which showUnifiedMessage appends. pageIndex, isLoadingMore,
 * noMoreData and a footer row of view type 1005 drive paging when the list is scrolled to its end.
 */
package com.braveno.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.MainController;
import com.braveno.app.io.entities.GetUnifiedMessage;
import com.braveno.app.io.entities.GetUnifiedMessageResponse;
import com.braveno.app.kits.widget.MarqueeView;
import com.braveno.app.model.Home;
import com.braveno.app.model.HomeItem;
import com.braveno.app.model.ToolItem;
import com.braveno.app.model.User;
import com.braveno.app.ui.WalletApplication;
import com.braveno.app.ui.adapters.HomeAdapter;
import com.braveno.app.ui.views.HomeItemDecoration;
import com.braveno.app.ui.views.SmallToolView;
import com.braveno.app.ui.views.ToolView;
import com.braveno.app.utils.ScreenBus;
import com.braveno.app.utils.CollectionUtils;
import com.braveno.app.kits.common.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements both tool views' click listeners, so each tool built in bindToolViews routes its
 * click back to this fragment.
 */
public class HomeFragment
        extends BaseFragment
        implements MainController.HomeView, MainController.UserListener, SmallToolView.SmallToolItemListener, ToolView.ToolItemListener {
    @BindView(R.id.appbar) AppBarLayout mAppBarLayout;
    @BindView(R.id.marquee_view) MarqueeView marqueeView;
    @BindView(R.id.marquee_ll) LinearLayout marqueeLl;
    @BindView(R.id.group_small) View mExpandedTools;
    @BindView(R.id.group_all) View mToolsHeader;
    @BindView(R.id.group_large) View mCollapsedTools;
    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
    @BindView(R.id.small_tool_view) SmallToolView mSmallToolView;
    @BindView(R.id.tool_view) ToolView mToolView;
    @BindView(R.id.home_swipe_refresh) SwipeRefreshLayout mSwipeRefreshHome;


    /**
     * Tool entries taken from the first view-type 102 item of the home list, shared by
     * bindToolViews and notifyBalanceChanged; null when bindItems finds no such item.
     */
    List<HomeItem> toolItems;
    private MainController.MainViewCallback presenter;
    private HomeAdapter adapter;
    /**
     * Offset from the previous app bar callback, compared with the new one to tell whether the bar
     * is collapsing or expanding.
     */
    private int lastVerticalOffset;
    /**
     * Set by setHomeReady and cleared by notifyUserChanged; isHomeLoaded needs both this and
     * sameUser to be true.
     */
    private boolean loaded = false;
    private User user;
    /**
     * True when the last onUserChanged got a user with the same id as the one before; bindItems
     * then keeps the current list untouched.
     */
    private boolean sameUser;
    /**
     * Backing list handed to HomeAdapter, so once the adapter exists every change here must be
     * followed by an adapter notify.
     */
    private List<HomeItem> homeItems = new ArrayList<>();
    private GridLayoutManager gridLayoutManager;
    /**
     * Snapshot taken on each scroll state change to test whether the last row is visible.
     */
    private int itemCount;
    private int lastVisiblePosition;
    //当前页
    private int pageIndex = 1;
    /**
     * 是否正在加载更多
     */
    private boolean isLoadingMore;
    /**
     * 是否当数据源尾部全部加载完毕
     */
    private boolean noMoreData;
    private View rootView;

    @Override
    public void setCallbacks(MainController.MainViewCallback callback) {
        this.setPresenter(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(HomeFragment.class.getSimpleName(), "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding has to come before the listeners below, which use the bound views.
        ButterKnife.bind(this, rootView);
        ScreenBus.getInstance().register(this);
        mSwipeRefreshHome.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refreshContent stops the spinner at once rather than when data arrives.
                // reloadMessages then strips banner rows and requests page 1.
                refreshContent();
                reloadMessages();
            }
        });
        // AppBarLayout offsets run from 0 when fully expanded down to minus the total scroll range
        // when fully collapsed.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //当verticalOffset=0表示完全展开，verticalOffset < totalScrollRange表示折叠了，
                // verticalOffset的绝对值越大折叠越厉害，当等于totalScrollRange时表示完全折叠
                if (verticalOffset == 0) {
                    mExpandedTools.setVisibility(View.VISIBLE);
                    mCollapsedTools.setVisibility(View.GONE);
                    setToolAlpha(0);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    mExpandedTools.setVisibility(View.GONE);
                    mCollapsedTools.setVisibility(View.VISIBLE);
                    setToolAlpha(255);
                } else {
                    // With a scroll range of 300 and an offset of -100, this gives 255 - (300 -
                    // 100) = 55.
                    int collapseAlpha = 255 - (appBarLayout.getTotalScrollRange() - Math.abs(verticalOffset));
                    // A smaller (more negative) offset than last time means the bar is collapsing,
                    // so the collapsed row shows with alpha equal to the offset's size; otherwise
                    // the expanded row shows with collapseAlpha.
                    if (lastVerticalOffset >= verticalOffset) {
                        mExpandedTools.setVisibility(View.GONE);
                        mCollapsedTools.setVisibility(View.VISIBLE);
                        setToolAlpha(Math.abs(verticalOffset));
                    } else {
                        mExpandedTools.setVisibility(View.VISIBLE);
                        mCollapsedTools.setVisibility(View.GONE);
                        setToolAlpha(collapseAlpha);
                    }
                }

                // Pull-to-refresh is enabled only while the expanded tools are visible, and any
                // running spinner is stopped at that point.
                if (mExpandedTools.getVisibility() == View.VISIBLE) {
                    mSwipeRefreshHome.setEnabled(true);
                    mSwipeRefreshHome.setRefreshing(false);
                } else if (mExpandedTools.getVisibility() != View.VISIBLE
                        && mSwipeRefreshHome.isEnabled()) {
                    mSwipeRefreshHome.setEnabled(false);
                }
                // Stored last so the next callback can compare direction against this one.
                lastVerticalOffset = verticalOffset;
            }
        });
        return rootView;

    }

    /**
     * 设置公告
     */
    @Override public void showMessageList(List<GetUnifiedMessage> list) {
        // Only the first message is shown; a null or empty list leaves the marquee as it was, so
        // the onResume call with null changes nothing.
        if (list != null && list.size() != 0) {
            final GetUnifiedMessage banner = list.get(0);
            marqueeView.setContent(banner.content);
            marqueeView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The marquee click does nothing when the message has no jump URL.
                    if (banner != null && !StringUtils.isEmpty(banner.jumpUrl)) {
                        presenter.openJumpUrl(banner.jumpUrl);
                    }
                }
            });
            marqueeView.setVisibility(View.VISIBLE);
            marqueeLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 首页弹出广告
     */
    @Override public void showDialogMessages(List<GetUnifiedMessage> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // The popup is sized to the whole display width and height and inflated with no parent.
        View view = getActivity().getLayoutInflater().inflate(R.layout.activity_pop_ad, null);
        WindowManager wm = getActivity().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        final PopupWindow popupWindow = new PopupWindow(view, width, height);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);


        //点击广告图片
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.iv_pop_ad);
        final GetUnifiedMessage banner = list.get(0);
        // A null first message returns before the popup is shown, so nothing is displayed or
        // reported.
        if (banner == null) {
            return;
        }
        imageView.setImageURI(banner.picUrl);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (banner != null && !StringUtils.isEmpty(banner.jumpUrl)) {
                    presenter.openJumpUrl(banner.jumpUrl);
                }

            }
        });

        //点击X号关闭
        View popClose = view.findViewById(R.id.iv_pop_close);
        popClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The close view is what dismisses the popup.
                popupWindow.dismiss();
            }
        });

        View rootview = getActivity().getWindow().getDecorView();
        popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);

        // The ad's msgId is reported to the presenter only after showAtLocation has run.
        presenter.onPopAdShown(banner.msgId);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Paging needs a logged-in user and stops once a response has set noMoreData.
        if (noMoreData || user == null || !user.isLogin()) {
            return;
        }
        //添加底部加载布局
        HomeItem loadMoreItem = new HomeItem();
        loadMoreItem.setViewType(1005);
        loadMoreItem.setText("加载中...");
        // The footer row is appended before the request and is removed or relabelled in
        // showUnifiedMessage.
        homeItems.add(loadMoreItem);
        // Notifies just the appended position so the footer appears without rebinding the rest.
        adapter.notifyItemInserted(homeItems.size() - 1);
        // Incremented before the request, so showUnifiedMessage sees pageIndex > 1 for every page
        // loaded here.
        pageIndex++;
        //加载更多banner
        presenter.loadPagedMessages("1", "0", "get_unified_message_banner", pageIndex);
    }

    @Override public void showUnifiedMessage(GetUnifiedMessageResponse response) {
        List<GetUnifiedMessage> messageList = response.data;
        isLoadingMore = false;//可能需要加载更多
        // A null data list on a later page with no error code means the end was reached: the
        // footer stays and is relabelled "我是有底线的"; in every other case a trailing footer is
        // removed.
        if (messageList == null && pageIndex > 1 && response.errorCode == null) {
            if (homeItems.size() > 0) {
                HomeItem lastItem = homeItems.get(homeItems.size() - 1);
                if (lastItem.getViewType() == 1005) {
                    lastItem.setText("我是有底线的");
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (homeItems.size() > 0
                && homeItems.get(homeItems.size() - 1).getViewType() == 1005) {
            //移除加载更多的view
            homeItems.remove(homeItems.size() - 1);
            adapter.notifyDataSetChanged();
        }
        // A null or empty page sets noMoreData, so loadMore stops requesting until a non-empty
        // page clears it again.
        if (messageList == null || messageList.size() == 0) {
            noMoreData = true;//没有更多了
            return;
        }
        noMoreData = false;
        // A page-1 response replaces the banner rows, since pull-to-refresh, a user change and
        // bindItems may each have requested page 1.
        if (pageIndex == 1) {
            removeLoadingItems();
        }
        // Each message becomes one view-type 106 row; its jumpUrl is stored as both badge icon and
        // uri, and every row requires login.
        for (int i = 0; i < messageList.size(); i++) {
            GetUnifiedMessage message = messageList.get(i);
            HomeItem homeItem = new HomeItem();
            homeItem.setViewType(106);
            homeItem.setIcon(message.picUrl);
            homeItem.setDesc(message.subject);
            homeItem.setBadgeIcon(message.jumpUrl);
            homeItem.setUri(message.jumpUrl);
            homeItem.setNeedLogin(true);
            homeItem.setText(message.content);
            homeItem.setTime(message.createDatetime);
            homeItem.setTemplateId(message.bannerMsgTemplateId);
            homeItems.add(homeItem);
        }
        // The adapter may still be null here when banner rows arrive before bindItems has run.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    //控制两个toolView的alpha值，切换的时候会折叠，避免按钮的点击
    public void setToolAlpha(int alpha) {
        // Only the upper bound is clamped; values above 255 become 255.
        if (alpha >= 255) {
            alpha = 255;
        }
        mSmallToolView.setItemAlpha(alpha);
        mSmallToolView.refreshDrawableState();
        // The two tool views get complementary alphas, so at 100 the small view is at 100 and the
        // large one at 155.
        int toolAlpha = 255 - alpha;
        mToolView.setItemAlpha(toolAlpha);
        mToolView.refreshDrawableState();
    }


    public void refreshContent() {
        if (presenter != null) {
            presenter.refreshHome();
        }
        // The spinner is stopped right away, whether or not a presenter exists.
        mSwipeRefreshHome.setRefreshing(false);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Starts TCAgent page tracking under the fragment's simple class name.
        TCAgent.onPageStart(getActivity().getApplicationContext(),this.getClass().getSimpleName());
        // Attaching here and detaching in onPause limits controller callbacks to the resumed
        // period.
        getMainController().attachUi(this);
        getMainController().setUserListener(this);
        showMessageList(null);
    }

    private void reloadMessages() {
        // Strips both footer and banner rows before resetting to page 1, so the page-1 response
        // starts from a clean tail.
        removeLoadingItems();
        pageIndex = 1;
        presenter.loadPagedMessages("1", "0", "get_unified_message_banner", pageIndex);
        // Also requests the marquee messages that showMessageList displays.
        presenter.loadMessages("0", "0", "get_unified_message_zmd");
    }

    private void loadDialogMessages() {
        // Requests the messages that showDialogMessages turns into the pop-up ad.
        presenter.loadMessages("4", "0", "get_unified_message_dialog");
    }

    /**
     * Banner rows can arrive before bindItems has created the adapter.
     */
    private void removeLoadingItems() {
        // Removes footer (1005) and banner (106) rows wherever they sit, keeping all other home
        // items in order.
        if (homeItems != null && homeItems.size() > 0) {
            Iterator<HomeItem> iterator = homeItems.iterator();
            while (iterator.hasNext()) {
                HomeItem item = iterator.next();
                if (item.getViewType() == 1005
                        || item.getViewType() == 106) {
                    iterator.remove();
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page-end tracking is skipped when the fragment is hidden.
        if (!isHidden()) {
            TCAgent.onPageEnd(getActivity().getApplicationContext(),this.getClass().getSimpleName());
        }
        getMainController().detachUi(this);
        // Clearing the listener stops user changes from reaching this fragment while paused.
        getMainController().setUserListener((MainController.UserListener) null);
    }

    private MainController getMainController() {
        return WalletApplication.from(getActivity()).getMainController();
    }

    public void setPresenter(MainController.MainViewCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showHome(Home homeInfo) {
        bindItems(homeInfo.getItemList());
    }

    @Override
    public void showUser(User user) {
        this.onUserChanged(user);
    }

    @Override
    public boolean isHomeLoaded() {
        // True only when the home data was marked ready and the current user matches the previous
        // one.
        return loaded && sameUser;
    }

    @Override
    public void setHomeReady(boolean b) {
        this.loaded = b;
    }

    /**
     * 首页
     */
    protected void bindItems(List<HomeItem> items) {
        // A repeat login by the same user keeps the existing list, tools and banner rows.
        if (sameUser) {
            return;
        }
        //原有数据清空后重新添加
        homeItems.clear();
        homeItems.addAll(items);
        // extractToolItems also removes the view-type 102 item from homeItems, so it never reaches
        // the adapter.
        this.toolItems = extractToolItems(homeItems);
        if (!CollectionUtils.isEmpty(toolItems)) {
            bindToolViews(toolItems);
        }

        //对功能导航重新分组
        groupFunctions(homeItems);

        // The adapter is built once around homeItems; later calls only notify it of the refilled
        // list.
        if (adapter == null) {
            adapter = new HomeAdapter(homeItems, presenter);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.addItemDecoration(new HomeItemDecoration());
            //定义表格的列
            gridLayoutManager = new GridLayoutManager(getActivity(), 4);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // In the four-column grid a view-type 104 cell takes one column, so four fit per
                // row, while every other type spans the full width.
                @Override public int getSpanSize(int i) {
                    //设定单元格占用宽度，
                    return adapter.getItemViewType(i) == 104
                            ? 1 : 4;
                }
            });
            mRecyclerView.setLayoutManager(gridLayoutManager);
            // Fires when scrolling settles: with 20 items and the last visible position at 19, 20
            // <= 20 holds and the next page is requested.
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    itemCount = gridLayoutManager.getItemCount();
                    lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
                    // isLoadingMore keeps this to one request until showUnifiedMessage clears it.
                    if (!isLoadingMore && itemCount <= (lastVisiblePosition + 1)) {
                        // loadMore runs before the flag is set, so its own guards still decide
                        // whether a request is sent.
                        loadMore();
                        isLoadingMore = true;
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }

        // Every rebuild of the list ends by reloading page 1 of banners and the marquee messages.
        reloadMessages();
    }

    /**
     * 对homeItems中的功能导航分组，并放在首位
     */
    private void groupFunctions(List<HomeItem> homeItems) {
        // For [B(104), C(106), D(104)] the result is [G(1004 holding B and D), C]: the 104 items
        // move into one group inserted at the front.
        ArrayList<HomeItem> functionList = new ArrayList<>();
        if (homeItems != null && homeItems.size() > 0) {
            Iterator<HomeItem> iterator = homeItems.iterator();
            while (iterator.hasNext()) {
                HomeItem item = iterator.next();
                if (item.getViewType() == 104) {
                    functionList.add(item);
                    iterator.remove();
                }
            }
            // When no 104 items exist the list is left unchanged and no group row is added.
            if (functionList.size() == 0) {
                return;
            }
            HomeItem groups = new HomeItem();
            groups.setViewType(1004);
            groups.setFunctionList(functionList);
            homeItems.add(0, groups);
        }
    }

    /**
     * 通知user变化
     */
    @Override public void notifyUserChanged(User user) {
        // Only clears loaded, so isHomeLoaded stays false until setHomeReady(true) is called.
        loaded = false;
    }


    private void onUserChanged(User user) {
        // The same user needs both old and new users to be non-null with equal ids; a null on
        // either side counts as a change.
        if (this.user != null && user != null && this.user.getId().equals(user.getId())) {
            sameUser = true;
        } else {
            sameUser = false;
        }
        this.user = user;
        // A user change always restarts banner paging at page 1.
        pageIndex = 1;
        if (this.user != null) {
            // For a non-null user the pop-up ad is requested and the banner rows are stripped
            // before page 1 is requested.
            loadDialogMessages();
            removeLoadingItems();
            presenter.loadPagedMessages("1", "0", "get_unified_message_banner", pageIndex);
        } else {
            // With no user the marquee and its container are hidden.
            marqueeLl.setVisibility(View.GONE);
            marqueeView.setVisibility(View.GONE);
        }
    }

    private List<HomeItem> extractToolItems(List<HomeItem> itemList) {
        // Returns the view list of the first view-type 102 item, which must be a ToolItem for the
        // cast to succeed, or null when none exists.
        for (int i = 0; i < itemList.size(); i++) {
            if (102 == itemList.get(i).getViewType()) {
                ToolItem toolItem = (ToolItem) itemList.get(i);
                // Removing inside the index loop is safe here because the method returns right
                // after.
                itemList.remove(i);
                return toolItem.getViewList();
            }
        }
        return null;
    }

    @Override
    public void notifyBalanceChanged(String value) {
        if (toolItems != null && toolItems.size() > 0) {
            for (int i = 0; i < toolItems.size(); i++) {
                // The balance tool is found by its text "零钱" among view-type 102 entries.
                if (102 == toolItems.get(i).getViewType()
                        && toolItems.get(i).getText().equals("零钱")) {
                    toolItems.get(i).setMoney(value);
                    break;
                }
            }
        }
        // bindToolViews shows the user's balance, so the user takes the new value first.
        if (user != null) {
            // Long.parseLong throws NumberFormatException for a value that is not a whole number,
            // such as "1.50".
            user.setBalance(Long.parseLong(value));
        }
        // Rebuilds both tool views from toolItems; bindToolViews returns at once when toolItems is
        // null.
        bindToolViews(toolItems);
    }

    @Override
    public void showBalance(String value) {
        // Stops the pull-to-refresh spinner before applying the new balance.
        mSwipeRefreshHome.setRefreshing(false);
        notifyBalanceChanged(value);

    }

    /**
     * 刷新零钱文案
     */
    private void bindToolViews(List<HomeItem> toolItems) {
        if (toolItems == null) {
            return;
        }

        // Both views are cleared first so repeated calls do not duplicate tools.
        mToolView.clearItems();
        mSmallToolView.clearItems();
        for (HomeItem item : toolItems) {
            // The "零钱" tool shows the user's balance, or "0.00" when no user is set.
            if (item.getText() != null && item.getText().equals("零钱")) {
                if (user != null) {
                    item.setMoney(String.valueOf(user.getBalance()));
                } else {
                    item.setMoney("0.00");
                }
            }

            ToolView.ViewResource viewResource = new ToolView.ViewResource(item);
            // Each item is added to both the large and small tool views under the same key, the
            // string form of its uri.
            ToolView.ToolItem toolItem = new ToolView.ToolItem(String.valueOf(item.getUri()), viewResource, this);
            mToolView.addItem(toolItem);

            SmallToolView.ViewResource smallViewResource = new SmallToolView.ViewResource(item);
            SmallToolView.SmallToolItem smallToolItem = new SmallToolView.SmallToolItem(String.valueOf(item.getUri()), smallViewResource, this);
            mSmallToolView.addItem(smallToolItem);
        }

    }

    /**
     * 获取查询页面类型
     */
    @Override
    public MainController.PageType getQueryType() {
        // Tells the controller this view is the HOME page.
        return MainController.PageType.HOME;
    }


    /**
     * ToolView切换大图时的点击事件
     */
    @Override
    public void onItemClick(ToolView.ToolItem toolItem) {
        // Opens the tool's uri with its login and real-name requirements, only when a presenter is
        // set.
        HomeItem item = toolItem.getResource().getItem();
        if (presenter != null) {
            presenter.openFunction(item.getUri(), item.isNeedLogin(), item.isNeedRealName());
        }
    }

    /**
     * SmallToolView的点击事件
     */
    @Override
    public void onItemClick(SmallToolView.SmallToolItem smallToolItem) {
        // Handled the same way as a large tool view click.
        HomeItem item = smallToolItem.getResource().getItem();
        if (presenter != null) {
            presenter.openFunction(item.getUri(), item.isNeedLogin(), item.isNeedRealName());
        }
    }

}
