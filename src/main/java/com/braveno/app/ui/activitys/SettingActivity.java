package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.ZhimaStatusResponse;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.kits.core.modules.ModuleDispatcher;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.widget.LineItemView;

public class SettingActivity extends BaseWalletActivity implements AppPresenter.RealNameView {
    @BindView(R.id.mRealNameLiv)
    LineItemView mRealNameLiv;
    @BindView(R.id.mBankcardLiv)
    LineItemView mBankcardLiv;
    @BindView(R.id.mAccountLiv)
    LineItemView mAccountLiv;
    @BindView(R.id.mPasswordLiv)
    LineItemView mPasswordLiv;
    @BindView(R.id.mMobileLineItemView)
    LineItemView mMobileLineItemView;
    @BindView(R.id.mZhimaCredit)
    LineItemView mZhimaCredit;

    AppPresenter.PageActions presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getSimpleName());
        getMainController().getUserController().attachUi(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
        getMainController().getUserController().detachUi(this);
    }

    @Override
    public void setUi(String phone, boolean authed, int cardCount, String accountName, String accountStatus) {
        String authText = getString(authed ? R.string.authed_text : R.string.real_not_nameed_text);
        int realNameColor = authed ? R.color.hintColor : R.color.kits_blue;
        int cardCountColor = cardCount == 0 ? R.color.kits_blue : R.color.hintColor;
        String cardCountText = cardCount == 0 ? getString(R.string.add) : getString(R.string.bank_card_count, cardCount);
        // accountStatus "0" shows not_setting and "1" shows accountName; null, empty or any other
        // value leaves the account row's text as it was.
        if (accountStatus != null && !accountStatus.equals("")) {
            if (accountStatus.equals("0")) {
                mAccountLiv.setRightText(getString(R.string.not_setting));
            } else if (accountStatus.equals("1")) {
                mAccountLiv.setRightText(accountName);
            }
        }

        // A non-empty phone is shown masked by StringUtils.maskMobile; null or empty shows
        // not_setting.
        if (phone != null && !phone.equals("")) {
            mMobileLineItemView.setRightText(StringUtils.maskMobile(phone));
        } else {
            mMobileLineItemView.setRightText(getString(R.string.not_setting));
        }

        mRealNameLiv.setRightText(authText);
        mRealNameLiv.setRightTextColor(getResources().getColor(realNameColor));
        mBankcardLiv.setRightText(cardCountText);
        mBankcardLiv.setRightTextColor(getResources().getColor(cardCountColor));
    }

    /**
     * The Zhima row follows the same text and colour rules as the real-name row, keyed on
     * responseEntity.authorized.
     */
    public void setZhimaStatus(ZhimaStatusResponse responseEntity) {
        boolean authed = responseEntity.authorized;
        String statusText = getString(authed ? R.string.authed_text : R.string.real_not_nameed_text);
        int statusColor = authed ? R.color.hintColor : R.color.kits_blue;
        mZhimaCredit.setRightText(statusText);
        mZhimaCredit.setRightTextColor(getResources().getColor(statusColor));
        // The click listener that shows the zhima_tips snackbar is set only when the response says
        // authorized.
        if (authed) {
            mZhimaCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    Snackbar.make(view, R.string.zhima_tips, Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void setNotRealNameStatus() {
        // Sets a fixed text in orange rather than a string resource.
        mZhimaCredit.setRightText("未实名");
        mZhimaCredit.setRightTextColor(getResources().getColor(R.color.orange));
    }

    @OnClick(R.id.onZhimaStatusClicked)
    public void onZhimaStatusClicked() {
        // Opens the Zhima credit H5 page in a web view through the module dispatcher, with no
        // title passed.
        String url = NetworkClient.h5Url + "static/enterZMCredit.html";
        UriRequest request = UriRequest.create("braveno://createWebView", this);
        request.put("url", url);
        ModuleDispatcher.dispatch(request);
    }

    @OnClick(R.id.onAccountClicked)
    public void onAccountClicked() {
        // Taps that go through the presenter do nothing until setCallbacks has supplied a
        // presenter.
        if (presenter != null) {
            presenter.showAccount();
        }
    }

    @OnClick(R.id.onMobileClicked)
    public void onMobileClicked() {
        // Opens the H5 mobile number page with the mobile_no string as its title.
        String url = NetworkClient.h5Url + "account/wallet_phone_loginName/index.html";
        UriRequest request = UriRequest.create("braveno://createWebView", this);
        request.put("url", url);
        request.put("title", getString(R.string.mobile_no));
        ModuleDispatcher.dispatch(request);
    }

    @OnClick(R.id.onPasswordClicked)
    public void onPasswordClicked() {
        if (presenter != null) {
            presenter.showChangeLoginPassword();
        }
    }

    @OnClick(R.id.onPayPasswordClicked)
    public void onPayPasswordClicked() {
        if (presenter != null) {
            presenter.showPayPassword();
        }
    }

    @OnClick(R.id.onRealNameClicked)
    public void onRealNameClicked() {
        if (presenter != null) {
            // Passes an empty string to showRealName.
            presenter.showRealName("");
        }
    }

    @Override
    public void setCallbacks(AppPresenter.PageActions callbacks) {
        this.presenter = callbacks;
    }

    @OnClick(R.id.onBankCardClicked)
    public void onBankCardClicked() {
        presenter.showBankCards();
    }
}
