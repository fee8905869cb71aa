/*
 * Account settings screen that shows the user's phone number and routes the logout,
 * change-login-password and change-phone actions to the user controller. The controller is
 * attached in onResume and detached in onPause, and TCAgent page timing is started and ended in
 * the same two callbacks. Each click handler goes through the PageActions object stored by
 * setCallbacks, so that object must be set before any of these buttons is pressed. setUi is the
 * only presenter callback here that changes the screen, and it only updates the phone row.
 */
package com.braveno.app.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.io.entities.ZhimaStatusResponse;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.kits.widget.LineItemView;

/***
 * 我的账户主界面
 */
public class MyAccountActivity extends BaseWalletActivity implements AppPresenter.RealNameView {

    @BindView(R.id.liv_modify_phone)
    LineItemView mLivModifyPhone;
    @BindView(R.id.liv_modify_pwd)
    LineItemView mLivModifyPwd;
    @BindView(R.id.logout_btn)
    Button mLogoutBtn;
    @BindView(R.id.btn_test_webview)
    Button mTestWebviewBtn;

    public static final String MOBILE = "mobilePhone";

    AppPresenter.PageActions userControllerCallbacks;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaccount);
        ButterKnife.bind(this);
        // The test button is hidden on every launch, and the matching VdsAgent call reports the
        // same visibility change to the GrowingIO hook.
        mTestWebviewBtn.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mTestWebviewBtn, View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getSimpleName());
        // Attaching here and detaching in onPause means the controller only talks to this screen
        // while it is in the foreground.
        getMainController().getUserController().attachUi(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
        getMainController().getUserController().detachUi(this);
    }

    @OnClick(R.id.logout)
    public void logout(View logoutBtn) {
        // Logout is handed to the controller first, and then this screen closes straight away
        // without waiting for a result.
        userControllerCallbacks.logout();
        finish();
    }

    @OnClick(R.id.setLoginPwd)
    public void setLoginPwd() {
        userControllerCallbacks.showChangeLoginPassword();
    }

    @OnClick(R.id.modifyPhone)
    public void modifyPhone() {
        userControllerCallbacks.showChangeMobile();
    }

    @Override
    public void setNotRealNameStatus() {

    }

    @Override
    public void setCallbacks(AppPresenter.PageActions callbacks) {
        this.userControllerCallbacks = callbacks;
    }


    @Override
    public void setUi(String phone, boolean authed, int cardCount, String accountName, String accountStatus) {
        // Only the phone argument is used. A null or empty value shows the not_setting text, and
        // anything else is masked by StringUtils.maskMobile before it is shown.
        if (phone != null && !phone.equals("")) {
            mLivModifyPhone.setRightText(StringUtils.maskMobile(phone));
        }	else {
            mLivModifyPhone.setRightText(getString(R.string.not_setting));
        }
    }

    public void setZhimaStatus(ZhimaStatusResponse response) {

    }

    @OnClick(R.id.goToWebviewTest)
    public void goToWebviewTest(){
        startActivity(new Intent(MyAccountActivity.this,WebviewTestActivity.class));
    }
}
