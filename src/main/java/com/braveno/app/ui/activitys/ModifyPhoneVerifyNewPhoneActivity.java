/*
 * Reuses the VerifyMobileActivity screen with the modify-phone title and the modifyPhone purpose.
 * Its next button sends the entered code, with the number held in mobileNo, to submitNewMobile.
 */
package com.braveno.app.ui.activitys;

import butterknife.OnClick;

import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;

/**
 * Change phone, step 3: the SMS code sent to the new number ("mobile") changes the phone; the old
 * number's code ("old_sms") was checked in step 1. The session then ends and the user logs in again.
 */
public class ModifyPhoneVerifyNewPhoneActivity extends VerifyMobileActivity implements AppPresenter.TimerView {

    public ModifyPhoneVerifyNewPhoneActivity() {
        super(R.string.modify_phone, "modifyPhone");
    }

    @OnClick(R.id.btn_next)
    void next() {
        String sms = mSmsEt.getText().trim();
        // The code is trimmed first, so a blank code is refused here without reaching the
        // presenter.
        if (sms.isEmpty()) {
            getNavigator().showToastResource(R.string.input_sms_code);
            return;
        }
        presenter.submitNewMobile(mobileNo, sms);
    }
}
