/*
 * Reads the mobile number, checks its format locally and asks the presenter to check it; the
 * answer comes back through onCheckMobileSuccess, which opens the SMS step with the same number.
 * setCallbacks supplies the presenter that next() uses, and the screen is attached to the user
 * controller and timed for analytics over the same onResume to onPause span.
 */
package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.kits.common.StringUtils;

/**
 * Registration, step 1: the mobile number, checked as free by the server; the next step verifies it by SMS.
 */
public class RegistActivity extends BaseWalletActivity implements AppPresenter.MobileCheckView {
    @BindView(R.id.et_mobile)
    EditText mMobileEt;

    private AppPresenter.PageActions presenter;
    /**
     * Kept from the last tap of next, so the success callback opens the next step with the number
     * that was checked.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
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
    public void setCallbacks(AppPresenter.PageActions callbacks) {
        presenter = callbacks;
    }

    @OnClick(R.id.btn_next)
    void next() {
        mobile = mMobileEt.getText().toString().trim();
        // A malformed number is stopped here with a toast and never reaches the presenter.
        if (!StringUtils.isMobileNo(mobile)) {
            getNavigator().showToastResource(R.string.error_invalid_account_mobile);
            return;
        }
        presenter.checkMobile(mobile);
    }

    @Override
    public void onCheckMobileSuccess() {
        getNavigator().openRegistVerifyMobile(mobile);
    }
}
