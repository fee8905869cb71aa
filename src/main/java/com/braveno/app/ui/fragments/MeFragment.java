/*
 * Shows the user's "me" screen: a logged-in header or a logged-out panel, plus a list of rows
 * built from the presenter's data. onResume attaches the fragment to the presenter and onPause
 * detaches it; while attached, the presenter pushes data through showUserInfo, showMeItems and the
 * credit methods. Clicks and row taps are forwarded to the PageActions callbacks, and registerView
 * asks those callbacks to refresh this view.
 */
package com.braveno.app.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.broadcast.BroadcastHelper;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.kits.widget.FrescoLineItemView;
import com.braveno.app.model.GetUserIsShared;
import com.braveno.app.model.Me;
import com.braveno.app.model.MeItem;
import com.braveno.app.model.User;
import com.braveno.app.model.WalletCreditAccount;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.WalletApplication;

import java.util.ArrayList;
import java.util.List;

public class MeFragment extends BaseFragment implements AppPresenter.CreditAccountView {

    /**
     * Set through setCallbacks; every click handler does nothing while it is null.
     */
    private AppPresenter.PageActions callbacks;
    @BindView(R.id.mAvatarIv)
    ImageView mAvatarIv;
    @BindView(R.id.mPhoneNumberTv)
    TextView mPhoneNumberTv;
    @BindView(R.id.mLogOutLl)
    LinearLayout mLogOutLl;
    @BindView(R.id.mLoginRL)
    RelativeLayout mLoginRL;
    @BindView(R.id.mLIVCollectionsLl)
    LinearLayout mLIVCollectionsLl;
    /**
     * Holds the last non-empty item list that was shown.
     */
    private List<MeItem> items = new ArrayList<>();

    @Override
    public void setCallbacks(AppPresenter.PageActions callbacks) {
        setViewCallbacks(callbacks);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity().getApplicationContext(), getClass().getSimpleName());
        // Paired with detachUi in onPause, so presenter updates arrive only between resume and
        // pause.
        getPresenter().attachUi(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            TCAgent.onPageEnd(getActivity().getApplicationContext(), getClass().getSimpleName());
        }
        getPresenter().detachUi(this);
    }

    /**
     * Each click handler forwards to the matching PageActions method and does nothing while no
     * callbacks are set.
     */
    @OnClick(R.id.toAddAccount)
    void toAddAccount() {
        if (callbacks != null) {
            callbacks.openAddAccount();
        }
    }

    @OnClick(R.id.toSetting)
    void toSetting() {
        if (callbacks != null) {
            callbacks.showSettings();
        }
    }

    @OnClick(R.id.toMessage)
    void toMessage() {
        if (callbacks != null) {
            callbacks.openMessageList();
        }
    }

    @OnClick(R.id.toMyInfo)
    void toMyInfo() {
        if (callbacks != null) {
            callbacks.openMyInfo();
        }
    }

    private AppPresenter getPresenter() {
        return WalletApplication.from(getActivity()).getUserController();
    }

    public void setViewCallbacks(AppPresenter.PageActions viewCallbacks) {
        this.callbacks = viewCallbacks;
    }

    @Override
    public void showUserInfo(User user) {
        // Logged in shows mLoginRL and hides the logged-out panel. An empty avatar leaves the
        // current image in place, and the phone number is shown masked.
        if (user.isLogin()) {
            this.mLoginRL.setVisibility(View.VISIBLE);
            this.mLogOutLl.setVisibility(View.GONE);
            String avatar = user.getAvatar();
            if (!StringUtils.isEmpty(avatar)) {
                mAvatarIv.setImageURI(Uri.parse(avatar));
            }
            mPhoneNumberTv.setText(StringUtils.maskMobile(user.getMobileNo()));
            int bankCardCount = user.getBindCardCount();
            if (bankCardCount == 0) {
                getString(R.string.add);
            } else {
                getString(R.string.bank_card_count, bankCardCount);
            }

            // The static sequence is incremented before sending, so each alias message carries a
            // new number. The mobile number comes from AppState's user, not from the user passed
            // in.
            BroadcastHelper.BroadcastMessage msg = new BroadcastHelper.BroadcastMessage();
            msg.type = BroadcastHelper.ACTION_SET_ALIAS;
            BroadcastHelper.sequence++;
            msg.mobileNo = AppState.getInstance().getUser().getMobileNo();
            msg.needsRefresh = true;
            BroadcastHelper.getInstance().send(getActivity(), BroadcastHelper.sequence, msg);

        } else {
            this.mLoginRL.setVisibility(View.GONE);
            this.mLogOutLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMeItems(Me me) {
        List<MeItem> items;
        // A null or empty list returns early, keeping the rows already shown.
        if (me == null) {
            return;
        }
        if (me.getItemList().size() <= 0) {
            return;
        }
        items = me.getItemList();
        this.items.clear();
        this.items.addAll(items);
        // Rows are rebuilt from scratch on every update.
        mLIVCollectionsLl.removeAllViews();
        for (int i = 0; i < this.items.size(); ++i) {
            MeItem meItem = this.items.get(i);
            meItem.getIndex();
            final boolean needLogin = meItem.isNeedLogin();
            String title = meItem.getTitle();
            String imgUrl = meItem.getIcon();
            String rightText = meItem.getDesc();
            // These are captured as finals so each row's listener routes its own uri and login and
            // real-name flags.
            final String uri = meItem.getUri();
            final boolean needRealName = meItem.isNeedRealName();
            FrescoLineItemView frescoLineItemView = new FrescoLineItemView(getActivity());
            frescoLineItemView.setLeftIcon(imgUrl);
            frescoLineItemView.setMainText(title);
            frescoLineItemView.setRightText(rightText);
            frescoLineItemView.setRightTextColor(getResources().getColor(R.color.kits_blue));
            frescoLineItemView.setRightArrowVisibility(View.VISIBLE);
            frescoLineItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callbacks != null) {
                        callbacks.route(uri, needLogin, needRealName);
                    }
                }
            });
            // Every row but the last gets a bottom line: with three items, rows 0 and 1 show it
            // and row 2 does not.
            if (i != me.getItemList().size() - 1) {
                frescoLineItemView.setBottomLineVisibility(View.VISIBLE);
            } else {
                frescoLineItemView.setBottomLineVisibility(View.GONE);
            }
            mLIVCollectionsLl.addView(frescoLineItemView);
        }
    }

    @Override
    public void showCreditAccount(WalletCreditAccount account) {
        account.getCreditScore();
    }

    @Override
    public void showUserShared(GetUserIsShared userIsShared) {
        // Only statuses 7 and 8 read the first credit list entry; all other statuses fall through
        // with no effect.
        switch (userIsShared.getStatus()) {
            case 7:
            case 8:
                List<GetUserIsShared.CreditListResponse> list = userIsShared.getList();
                if (list != null && list.size() > 0) {
                    GetUserIsShared.CreditListResponse user = list.get(0);
                    if (user != null) {
                        user.getCreditAmount();
                    }
                }
                break;
        }
    }

    /**
     * Asks the callbacks to refresh this view, and does nothing while they are unset.
     */
    public void registerView() {
        if (callbacks != null) {
            callbacks.refreshView(this);
        }
    }
}
