/*
 * Screen for entering a new phone number: the Next button is enabled only for text of exactly 11
 * characters, and a click asks the presenter to check the number. On checkMobileSuccess the
 * navigator opens verification of the new number, passing on the SMS value from the intent, and
 * this screen finishes. The activity registers with ScreenBus in onCreate and unregisters in
 * finish.
 */
package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.kits.widget.EditTextView;
import com.braveno.app.utils.ScreenBus;
import com.braveno.app.kits.common.StringUtils;

public class ModifyPhoneSetNewPhoneActivity extends BaseWalletActivity implements AppPresenter.PhoneView {

    @BindView(R.id.mNewPhoneEt)
    EditTextView mNewPhoneEt;

    @BindView(R.id.mNextBtn)
    Button mNextBtn;

    private String newPhone;

    /**
     * Intent extra key for the SMS value; it is public and static but not final.
     */
    public static String SMS = "sms";

    /**
     * Read once in onCreate and passed unchanged to the verification screen.
     */
    private String smsValue;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenBus.getInstance().register(this);
        setContentView(R.layout.activity_modify_phone_set_new_phone);
        ButterKnife.bind(this);
        smsValue = getIntent().getStringExtra(SMS);
        // Only length is checked: empty text or any length other than 11 disables Next, so a
        // 10-character entry keeps it disabled, and non-digits are not rejected here.
        mNewPhoneEt.setInvalidChecker(new EditTextView.InvalidChecker() {
            @Override public void onValidityChanged(boolean valid) {
                if (valid) {
                    mNextBtn.setEnabled(true);
                } else {
                    mNextBtn.setEnabled(false);
                }
            }

            @Override public boolean isValid(String text) {
                if (TextUtils.isEmpty(text)) {
                    return false;
                }
                return text.length() == 11;
            }
        });
    }

    @Override public void finish() {
        super.finish();
        // Unregistering in finish means it runs whenever this screen finishes, including after
        // checkMobileSuccess.
        ScreenBus.getInstance().unregister(this);
    }

    @Override protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getSimpleName());
        // Paired with detachUi in onPause; the presenter comes in through setCallbacks.
        getMainController().getUserController().attachUi(this);
    }

    @Override protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
        getMainController().getUserController().detachUi(this);
    }

    @Override public void setCallbacks(AppPresenter.PageActions presenter) {
        this.presenter = presenter;
    }

    AppPresenter.PageActions presenter;

    @OnClick(R.id.mNextBtn) public void onClick() {
        // The number is kept in newPhone so checkMobileSuccess can pass it on; empty text shows
        // the login hint toast instead of calling the presenter.
        newPhone = mNewPhoneEt.getText();
        if (!StringUtils.isEmpty(newPhone)) {
            presenter.checkMobile(newPhone);
        } else {
            getNavigator().showToastResource(R.string.login_hint);
        }
    }

    public void populateUi(boolean showPhoneBind) {

    }

    @Override public void checkMobileSuccess() {
        // Uses the number from the last click, together with the SMS value from the intent.
        getNavigator().openModifyPhoneVerifyNewPhone(newPhone, smsValue);
        finish();
    }
}
