/*
 * Uses VerifyMobileActivity with the title R.string.reset_pay_pwd and the SMS type "resetPayPwd".
 * Next sends the typed code for checking, and once it passes the presenter calls
 * verifyPwdCheckInfo. That method stores the code in the Intent under PayPasswordSetActivity.SMS
 * and calls checkRealName, handing over addBankCallback for the bank-card branch. A ScreenBus
 * subscription from onCreate to onDestroy closes the screen on PayPasswordSetSuccessEvent.
 */
package com.braveno.app.ui.activitys;

import android.os.Bundle;

import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.event.PayPasswordSetSuccessEvent;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.utils.ScreenBus;

import org.json.JSONObject;

/**
 * Pay password reset, step 1: the SMS code sent to the user's mobile, checked by the server; then a
 * real-named user confirms the ID number, another one real-names by adding a bank card, and the new
 * pay password is set. The screen closes when the pay password is set.
 */
public class ResetPayPwdVerifyMobileActivity extends VerifyMobileActivity implements AppPresenter.PwdCheckView {
    public static String MOBILE = "mobile";

    /**
     * Called when the bank card step ends: success goes on to setting the pay password, and
     * failure leaves the user on this screen.
     */
    private final ModuleCallback addBankCallback = new ModuleCallback() {
        @Override
        public void onSuccess(JSONObject result) {
            getNavigator().openPayPasswordSet();
        }

        @Override
        public void onFailed(RequestError error) {
        }
    };

    public ResetPayPwdVerifyMobileActivity() {
        super(R.string.reset_pay_pwd, "resetPayPwd");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenBus.getInstance().unregister(this);
    }

    @OnClick(R.id.btn_next)
    void next() {
        // The trimmed code is sent even when it is empty; the type argument matches the one the
        // code was requested with.
        presenter.submitVerifyCodeCheck(mobileNo, mSmsEt.getText().trim(), "resetPayPwd");
    }

    @Override
    public void populateUi(boolean realName) {
    }

    @Override
    public void verifyPwdCheckInfo() {
        String sms = mSmsEt.getText().trim();
        // Stored before checkRealName, so the code is in the Intent whichever branch follows.
        getIntent().putExtra(PayPasswordSetActivity.SMS, sms);
        presenter.checkRealName(null, sms, addBankCallback);
    }

    @Subscribe
    public void onSetPayPasswordSuccessEvent(PayPasswordSetSuccessEvent event) {
        finish();
    }
}
