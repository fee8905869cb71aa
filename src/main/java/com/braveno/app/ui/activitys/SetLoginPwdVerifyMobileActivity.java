/*
 * Uses VerifyMobileActivity with the title R.string.set_login_pwd and the SMS type
 * "resetLoginPwd". Once the code is accepted, verifyLoginPwdCheckInfo passes the mobile and the
 * code on to the next step and finishes this screen.
 */
package com.braveno.app.ui.activitys;

import butterknife.OnClick;

import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;

/**
 * Login password, step 1: the SMS code sent to the mobile, checked by the server; step 2 sets the password.
 */
public class SetLoginPwdVerifyMobileActivity extends VerifyMobileActivity implements AppPresenter.LoginPwdCheckView {
    public static String MOBILE = "mobile";

    public SetLoginPwdVerifyMobileActivity() {
        super(R.string.set_login_pwd, "resetLoginPwd");
    }

    @OnClick(R.id.btn_next)
    void next() {
        presenter.submitVerifyCodeCheck(mobileNo, mSmsEt.getText().trim(), "resetLoginPwd");
    }

    @Override
    public void verifyLoginPwdCheckInfo() {
        getNavigator().openSetLoginPwd(mobileNo, mSmsEt.getText().trim());
        // Finishing drops this step from the back stack.
        finish();
    }
}
