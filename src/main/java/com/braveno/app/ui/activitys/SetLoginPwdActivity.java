/*
 * Takes a new login password and sends it to the presenter together with the mobile number and SMS
 * code from the launching intent. The presenter arrives through setCallbacks. The screen is
 * attached to the user controller only between onResume and onPause.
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

/**
 * Sets the login password from the mobile number and SMS code passed in the MOBILE and SMS extras.
 * The activity is in ScreenBus from onCreate until finish.
 */
public class SetLoginPwdActivity extends BaseWalletActivity implements AppPresenter.LoginPwdView {

    @BindView(R.id.mPwdEt)
    EditTextView mPwdEt;
    @BindView(R.id.mConfirmBtn)
    Button mConfirmBtn;
    AppPresenter.PageActions presenter;
    /**
     * Extra keys the launching intent uses for the mobile number and SMS code; the fields are null
     * when an extra is absent.
     */
    public static String MOBILE = "mobile";
    public static String SMS = "sms";
    private String mobile, smsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenBus.getInstance().register(this);
        setContentView(R.layout.activity_set_login_pwd);
        ButterKnife.bind(this);
        mobile = getIntent().getStringExtra(MOBILE);
        smsCode = getIntent().getStringExtra(SMS);
        // The checker enables the confirm button only for 6 to 20 characters inclusive: 5 disables
        // it, 6 or 20 enable it, and 21 disables it. Empty or null text is invalid.
        mPwdEt.setInvalidChecker(new EditTextView.InvalidChecker() {
            @Override
            public boolean isValid(String content) {
                if (TextUtils.isEmpty(content)) {
                    return false;
                }
                int length = content.length();
                if (length >= 6 && length <= 20) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onValidityChanged(boolean isValid) {
                if (isValid) {
                    mConfirmBtn.setEnabled(true);
                } else {
                    mConfirmBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Removal happens here, so every path that calls finish also takes this screen out of
        // ScreenBus.
        ScreenBus.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getSimpleName());
        // Attaching here and detaching in onPause keeps the pair balanced across each pause and
        // resume.
        getMainController().getUserController().attachUi(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
        getMainController().getUserController().detachUi(this);
    }

    /**
     * Empty, so nothing on this screen changes with resetLoginPwd.
     */
    public void populateUi(boolean resetLoginPwd) {

    }

    @Override
    public void setCallbacks(AppPresenter.PageActions callbacks) {
        presenter = callbacks;
    }

    @OnClick(R.id.mConfirmBtn)
    public void onClick() {
        // The tap checks the input again. Empty input shows please_input_password, and input that
        // fails StringUtils.isValidPassword shows password_rule_error. Only input that passes both
        // goes to the presenter, with false as the first argument.
        if (StringUtils.isEmpty(mPwdEt.getText())) {
            getNavigator().showToastResource(R.string.please_input_password);
        } else if (!StringUtils.isValidPassword(mPwdEt.getText())) {
            getNavigator().showToastResource(R.string.password_rule_error);
        }else {
            presenter.setLoginPassword(false, mPwdEt.getText(), smsCode, mobile);
        }
    }
}
