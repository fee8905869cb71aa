/*
 * Renders the "me" tab: a member card filled from a User, a four-column grid, a column of function
 * rows and an advertising banner, all filled through showUserInfo and showMeItems. The fragment
 * attaches itself to the application's user controller in onResume and detaches in onPause, so it
 * is registered there only while resumed. Clicks go to a separate PageActions presenter handed in
 * through setCallbacks; until that is set, the handlers that route through it do nothing. Login
 * and verification state is read from the AppState singleton at the moment each decision is made,
 * not kept here.
 */
package com.braveno.app.ui.fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.broadcast.BroadcastHelper;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.kits.widget.FrescoLineItemMe2View;
import com.braveno.app.kits.widget.numberprogressbar.NumberProgressBar;
import com.braveno.app.model.Me;
import com.braveno.app.model.MeAdvertisingItem;
import com.braveno.app.model.MeFixedItem;
import com.braveno.app.model.MeFunctionItem;
import com.braveno.app.model.MeItem;
import com.braveno.app.model.User;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.WalletApplication;
import com.braveno.app.ui.activitys.VipNavigateActivity;
import com.braveno.app.ui.adapters.Me2Adapter;
import com.braveno.app.ui.views.MeAdvertisingBanner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Me2Fragment extends BaseFragment implements AppPresenter.MeView {

    private static final String TAG = "Me2Fragment";

    @BindView(R.id.mAvatarIv)
    SimpleDraweeView mAvatarIv;
    @BindView(R.id.mMorePre)
    TextView mMorePre;
    @BindView(R.id.mExperiencePB)
    NumberProgressBar mExperiencePB;
    @BindView(R.id.mGoldTv)
    TextView mGoldTv;
    @BindView(R.id.mUpgradeExperienceTv)
    TextView mUpgradeExperienceTv;
    @BindView(R.id.mMoreRightsTv)
    TextView mMoreRightsTv;
    @BindView(R.id.advBanner)
    MeAdvertisingBanner advBanner;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mLIVCollectionsLl)
    LinearLayout mLIVCollectionsLl;
    @BindView(R.id.mMemberNameTv)
    TextView mMemberNameTv;
    @BindView(R.id.mVipValidityDateTv)
    TextView mVipValidityDateTv;
    @BindView(R.id.mNameTv)
    TextView mNameTv;
    @BindView(R.id.mCarContainerLl)
    LinearLayout mCarContainerLl;
    @BindView(R.id.mBadgeCommonContainer)
    RelativeLayout mBadgeCommonContainer;
    @BindView(R.id.mBadgeBlackContainer)
    RelativeLayout mBadgeBlackContainer;
    @BindView(R.id.nameContainerLl)
    LinearLayout nameContainerLl;

    /**
     * Grid adapter built from the last type-501 item; together with fixedItem it decides whether a
     * new payload rebuilds the grid or only refreshes it.
     */
    private Me2Adapter adapter;
    private MeFixedItem fixedItem;
    private GridLayoutManager layoutManager;
    /**
     * Holds the latest non-empty item list from showMeItems; the same list object is cleared and
     * refilled on each such call.
     */
    private List<MeItem> items = new ArrayList<>();
    /**
     * Receives header, row and banner clicks; while null, those clicks are ignored.
     */
    private AppPresenter.PageActions presenter;

    private boolean initialized = false;

    /**
     * Only stores the callback; registration for updates goes through the controller from
     * getPresenter, not through this object.
     */
    @Override
    public void setCallbacks(AppPresenter.PageActions callback) {
        setPresenter(callback);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_me2, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts page-duration tracking under the class's simple name, then attaches so the
        // controller can push user and item data into the views.
        TCAgent.onPageStart(getActivity().getApplicationContext(), this.getClass().getSimpleName());
        getPresenter().attachUi(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The end event is skipped while the fragment is hidden, so only visible pauses close the
        // tracking period opened in onResume.
        if (!isHidden()) {
            TCAgent.onPageEnd(getActivity().getApplicationContext(), this.getClass().getSimpleName());
        }
        // Detaching on every pause pairs with the attach in onResume.
        getPresenter().detachUi(this);
    }

    @OnClick(R.id.messageIv)
    void toSetting() {
        if (null != presenter) {
            presenter.showSettings();
        }
    }

    @OnClick(R.id.messageNewIv)
    void toMessage() {
        if (null != presenter) {
            presenter.openMessageList();
        }
    }

    @OnClick(R.id.nameContainerLl)
    void toLogin() {
        if (null != presenter) {
            // A logged-in user goes to the account screen, anyone else to the login screen.
            if (AppState.getInstance().getUser().isLogin()) {
                if (null != presenter) {
                    presenter.showAccount();
                }
            } else {
                if (null != presenter) {
                    presenter.showLogin();
                }
            }
        }
    }

    @OnClick(R.id.mUpgradeTv)
    void upgradeVip() {
        // The page path is appended to the base H5 address; without a logged-in user the navigator
        // is asked to log in first, with an empty target rather than this URL.
        String vipUrl = NetworkClient.h5Url + "member/index.html";
        if (AppState.getInstance() == null || AppState.getInstance().getUser() == null || !AppState.getInstance().getUser().isLogin()) {
            getNavigator().openUriAfterLogin("");
        } else {
            getNavigator().openWebView(vipUrl);
        }
    }

    @OnClick(R.id.mMoreRightsTv)
    void seeMoreRights() {
        String vipRightsUrl = NetworkClient.h5Url + "member/moreRights.html";
        // Opened with no login check, unlike the upgrade page.
        getNavigator().openWebView(vipRightsUrl);
    }

    /**
     * This controller differs from the presenter field: here it is used only for attach and
     * detach.
     */
    private AppPresenter getPresenter() {
        return WalletApplication.from(getActivity()).getUserController();
    }

    public void setPresenter(AppPresenter.PageActions presenter) {
        this.presenter = presenter;
    }

    /**
     * TargetApi(16) covers View.setBackground, which needs API level 16.
     */
    @TargetApi(16)
    @Override
    public void showUserInfo(User user) {
        // Any vip value other than 1 falls to the common card.
        if (user.getVip() == 1) { // 设置黑卡
            mCarContainerLl.setBackground(getResources().getDrawable(R.drawable.bg_me2_vip_black));
            mBadgeCommonContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mBadgeCommonContainer, View.GONE);
            mBadgeBlackContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mBadgeBlackContainer, View.VISIBLE);
            // The logged-out branch does not reset these bar colors, so they keep whichever card
            // style this block applied.
            mExperiencePB.setReachedBarColor(Color.parseColor("#FFEFD189"));
            mExperiencePB.setUnreachedBarColor(Color.parseColor("#FFFFFF"));
            mMorePre.setText(getResources().getString(R.string.vip_card_tip_gold));
        } else { // 普通会员
            mCarContainerLl.setBackground(getResources().getDrawable(R.drawable.bg_me2_vip_common));
            mBadgeCommonContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mBadgeCommonContainer, View.VISIBLE);
            mBadgeBlackContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mBadgeBlackContainer, View.GONE);
            mExperiencePB.setReachedBarColor(Color.parseColor("#FFFFFF"));
            mExperiencePB.setUnreachedBarColor(Color.parseColor("#FF0090BC"));
            mMorePre.setText(getResources().getString(R.string.vip_card_tip_common));
        }

        if (user.isLogin()) {
            showVipGuideOnce();

            // An empty avatar leaves the current image in place.
            String avatar = user.getAvatar();
            if(!StringUtils.isEmpty(avatar)){
                mAvatarIv.setImageURI(Uri.parse(avatar));
            }
            String memberName = user.getMemberName();
            mMemberNameTv.setText(memberName);

            String expireDate = user.getExpireDate();
            // The expire_date string is used as a format with one argument, the expire date as the
            // user returns it.
            mVipValidityDateTv.setText(String.format(getString(R.string.expire_date), expireDate));

            String mobileNo = user.getMobileNo();
            mNameTv.setText(StringUtils.maskMobile(mobileNo));

            int gold=user.getGold();
            mGoldTv.setText(String.valueOf(gold));

            int upgradeExperience = user.getUpgradeExperience();
            mUpgradeExperienceTv.setText(String.valueOf(upgradeExperience));

            double experience = user.getExperience();
            double upgradeTarget = user.getUpgradeExperience();
            // Percent of the upgrade target reached, rounded: experience 75 with a target of 150
            // gives 0.5 * 100 = 50. Both values are doubles, so the division keeps its fraction.
            int experiencePercent= (int)Math.round((experience/upgradeTarget)*100);

            // The bar position uses the percent while its label shows the raw experience value.
            mExperiencePB.setProgressWithText(experiencePercent,String.valueOf(user.getExperience()));

            BroadcastHelper.BroadcastMessage msg = new BroadcastHelper.BroadcastMessage();
            msg.type = BroadcastHelper.ACTION_SET_ALIAS;
            // The shared sequence counter is bumped before sending, so each alias message gets a
            // new number; the mobile number comes from the AppState user, not from the user
            // argument.
            BroadcastHelper.sequence++;
            msg.mobileNo = AppState.getInstance().getUser().getMobileNo();
            msg.needsRefresh = true;
            BroadcastHelper.getInstance().send(getActivity(),BroadcastHelper.sequence,msg);
        } else {
            mMemberNameTv.setText(getResources().getString(R.string.welcome));
            mNameTv.setText(getResources().getString(R.string.please_login));
            mExperiencePB.setProgressWithText(0, "0");
            // Logged-out placeholders: empty bar, 150 points to upgrade and zero gold.
            mUpgradeExperienceTv.setText(String.valueOf(150));
            mGoldTv.setText(String.valueOf(0));

            // The common card styling is applied again here, so a logged-out user never sees the
            // black card even when vip is 1.
            mCarContainerLl.setBackground(getResources().getDrawable(R.drawable.bg_me2_vip_common));
            mBadgeCommonContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mBadgeCommonContainer, View.VISIBLE);
            mBadgeBlackContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mBadgeBlackContainer, View.GONE);
            mMorePre.setText(getResources().getString(R.string.vip_card_tip_common));
        }
    }

    /**
     * 第一次启动我的Tab界面显示引导页
     */
    private void showVipGuideOnce() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The flag lives in the default shared preferences under firstStartMe2 and is true when
        // absent, so the guide opens on the first logged-in showUserInfo call.
        boolean firstStart = settings.getBoolean("firstStartMe2", true); // 检查布尔值
        if (firstStart) { // 打开第一印象向导
            startActivity(new Intent(getActivity(), VipNavigateActivity.class));
            getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

            // The flag is cleared right after launching; apply() updates the in-memory preferences
            // at once and writes to disk later, so later calls see false.
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("firstStartMe2", false);
            editor.apply();
        }
    }


    @Override
    public void showMeItems(Me data) {
        // A null payload or an empty list returns before anything is cleared, so the previous rows
        // and banner stay on screen.
        if (data == null)
            return;
        if (data.getItemList().size() <= 0)
            return;

        items.clear();
        items.addAll(data.getItemList());

        // All function rows are dropped and rebuilt from the new payload on every call.
        mLIVCollectionsLl.removeAllViews();

        for (int index = 0; index < items.size(); index++) {
            final MeItem item = items.get(index);

            // Type 501 drives the grid, 502 the column of rows and 503 the banner; other types are
            // skipped. Several 502 items all append rows, while a later 501 or 503 item overrides
            // an earlier one.
            int type = item.getType();

            // The grid adapter is built again for a new type-501 item or a new view. A payload
            // with the same item just calls notifyDataSetChanged() on the existing adapter.
            if (type == 501) {
                if (adapter == null || fixedItem != item || mRecyclerView.getAdapter() != adapter) {
                    fixedItem = (MeFixedItem) item;
                    adapter = new Me2Adapter((MeFixedItem) item, presenter);
                    mRecyclerView.setAdapter(adapter);
                    mRecyclerView.setHasFixedSize(true);
                    // Four cells per grid row.
                    layoutManager = new GridLayoutManager(getActivity(), 4);
                    mRecyclerView.setLayoutManager(layoutManager);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }


            if (type == 502 && item instanceof MeFunctionItem) {
                MeFunctionItem functionItem = (MeFunctionItem) item;
                // Each view in the function item becomes one row view appended to the linear
                // container.
                List<MeItem> views = functionItem.getViewList();

                for (int i = 0; i < views.size(); i++) {

                    MeItem meItem = functionItem.getViewList().get(i);
                    meItem.getIndex();
                    // Captured as finals so the click listener below routes with the data this row
                    // was built from.
                    final boolean needLogin = meItem.isNeedLogin();
                    final String title = meItem.getTitle();
                    final String icon = meItem.getIcon();
                    final String desc = meItem.getDesc();
                    final String uri = meItem.getUri();
                    meItem.getDescTextColor();
                    final boolean needRealName = meItem.isNeedRealName();

                    FrescoLineItemMe2View meItemView = new FrescoLineItemMe2View(getActivity());
                    meItemView.setLeftIcon(icon);
                    meItemView.setMainText(title);

                    //实名认证已认证时隐藏右边箭头
                    if ("实名认证".equals(title)){
                        // The arrow is hidden only for the real-name row whose description is
                        // exactly the verified text.
                        if ("已认证".equals(desc)){
                            meItemView.setRightArrowVisibility(View.GONE);
                        }else {
                            meItemView.setRightArrowVisibility(View.VISIBLE);
                        }
                    }else {
                        meItemView.setRightArrowVisibility(View.VISIBLE);
                    }
                    meItemView.setRightText(desc);

                    // Colors are set only when AppState has a user; without one, no right-text
                    // color is applied.
                    if(AppState.getInstance().getUser()!=null){
                        int bindCardCount = AppState.getInstance().getUser().getBindCardCount();

                        // Red marks a step still needed: the real-name row for an unverified user,
                        // the bank card row when the bound card count is 0 or below; every other
                        // row is gray.
                        if ("实名认证".equals(title)){
                            if(!AppState.getInstance().getUser().isRealName()){
                                meItemView.setRightTextColor(getResources().getColor(R.color.braveno_desc_red));
                            }else{
                                meItemView.setRightTextColor(getResources().getColor(R.color.braveno_desc_gray));
                            }
                        }else if("我的银行卡".equals(title)){
                            if(bindCardCount<=0){
                                meItemView.setRightTextColor(getResources().getColor(R.color.braveno_desc_red));
                            }else {
                                meItemView.setRightTextColor(getResources().getColor(R.color.braveno_desc_gray));
                            }
                        }else {
                            meItemView.setRightTextColor(getResources().getColor(R.color.braveno_desc_gray));
                        }
                    }

                    meItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (presenter != null) {
                                // The identity event is tracked only for a logged-in, unverified
                                // user tapping the real-name row; routing happens either way, with
                                // the login and real-name flags passed on to the presenter.
                                if(AppState.getInstance().isLogin()&&"实名认证".equals(title)&&!AppState.getInstance().getUser().isRealName()){
                                    presenter.trackEvent("app_identity", "identity_entry");
                                }
                                presenter.route(uri, needLogin, needRealName);
                            }
                        }
                    });


                    // Divider below every row but the last: with three views, rows 0 and 1 show it
                    // and row 2 hides it.
                    if (i != views.size() - 1) {
                        meItemView.setBottomLineVisibility(View.VISIBLE);
                    } else {
                        meItemView.setBottomLineVisibility(View.GONE);
                    }

                    mLIVCollectionsLl.addView(meItemView);
                }


            }

            if (type == 503 && item instanceof MeAdvertisingItem) {
                MeAdvertisingItem meAdvertisingItem = (MeAdvertisingItem) item;
                // This local list shadows the items field, so the banner click below indexes the
                // advertising entries, not the top-level items.
                final List<MeItem> items = meAdvertisingItem.getItemList();

                // With zero or one entry the banner neither scrolls nor shows an indicator.
                if(items.size()<=1){
                    advBanner.setAutoScrollEnable(false);
                    advBanner.setIndicatorShow(false);
                }else {
                    advBanner.setAutoScrollEnable(true);
                    advBanner.setIndicatorShow(true);
                }

                // Each 503 item sets the banner source, starts scrolling and installs a new click
                // listener.
                advBanner.setSource(items).startScroll();
                advBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
                    @Override
                    public void onItemClick(int position) {


                        String uri = items.get(position).getUri();
                        boolean needLogin=items.get(position).isNeedLogin();
                        boolean needRealName = items.get(position).isNeedRealName();

                        // Entries with a null or empty uri are ignored.
                        if (!TextUtils.isEmpty(uri) && presenter != null) {
                            presenter.route(uri, needLogin,needRealName);
                        }
                    }
                });
            }
        }
    }

    /**
     * Logs a fixed line at error level on success and does nothing on failure.
     */
    ModuleCallback callback = new ModuleCallback() {
        @Override
        public void onSuccess(JSONObject message) {
            Log.e("clicked = ", "....");
        }

        @Override
        public void onFailed(RequestError error) {

        }
    };

}
