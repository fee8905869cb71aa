/*
 * Shares the VerifyMobileActivity screen. next sends the code to the presenter to check, and the
 * presenter's success call comes back through verifyModifyPhoneNumCheckInfo.
 */
package com.braveno.app.ui.activitys;

import butterknife.OnClick;

import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;

/**
 * Change phone, step 1: the SMS code sent to the old number, checked by the server; step 2 takes the new number.
 */
public class ModifyPhoneVerifyOldPhoneActivity extends VerifyMobileActivity implements AppPresenter.PhoneCheckView {

    public ModifyPhoneVerifyOldPhoneActivity() {
        super(R.string.modify_phone, "modifyPhone");
    }

    @OnClick(R.id.btn_next)
    void next() {
        presenter.submitVerifyCodeCheck(mobileNo, mSmsEt.getText().trim(), "modifyPhone");
    }

    @Override
    public void verifyModifyPhoneNumCheckInfo() {
        // The checked code goes along to step 2, and this page closes so that back does not return
        // to it.
        getNavigator().openModifyPhoneSetNewPhone(mSmsEt.getText().trim());
        finish();
    }
}
