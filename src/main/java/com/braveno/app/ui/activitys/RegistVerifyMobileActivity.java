/*
 * Builds on VerifyMobileActivity with the title R.string.regist and the SMS type "regist", and
 * shows a password field from the shared layout. Next sends the mobile, the password and the SMS
 * code to registerByPassword. The result arrives in showRegisterResult, which opens home on
 * success and otherwise stays on this screen. showSmsCode starts the count-down of the send
 * button, and the other RegisterView callbacks do nothing here.
 */
package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.io.entities.CheckUserResponse;
import com.braveno.app.kits.widget.EditTextView;
import com.braveno.core.exception.ApiException;

/**
 * Registration, step 2: the SMS code sent to the mobile number and the login password; registering
 * logs the new user in and goes home.
 */
public class RegistVerifyMobileActivity extends VerifyMobileActivity implements AppPresenter.RegisterView {
    /**
     * Same value as the extra key that VerifyMobileActivity reads the number from.
     */
    public static String mobile = "mobile";

    @BindView(R.id.et_pwd)
    EditTextView mPwdEt;

    public RegistVerifyMobileActivity() {
        super(R.string.regist, "regist");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPwdEt is bound by the base class's ButterKnife.bind call, so it is ready here once
        // super.onCreate has returned.
        mPwdEt.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_next)
    void next() {
        String sms = mSmsEt.getText().trim();
        // Only an empty code is caught locally; the password is passed on as typed, without a
        // local check.
        if (sms.isEmpty()) {
            getNavigator().showToastResource(R.string.input_sms_code);
            return;
        }
        presenter.registerByPassword(mobileNo, mPwdEt.getText(), sms, false);
    }

    @Override
    public void showSmsCode(String smsCode) {
        startTimer();
    }

    @Override
    public void showRegisterResult(boolean success, String token, ApiException e) {
        if (success) {
            getNavigator().openHome();
        }
    }

    @Override
    public void showAccountExists() {
    }

    @Override
    public void showCheckUser(CheckUserResponse response) {
    }

    @Override
    public void populateUi(boolean rememberPwd, String username, String pwd) {
    }
}
