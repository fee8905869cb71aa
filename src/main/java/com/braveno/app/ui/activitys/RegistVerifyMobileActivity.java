package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.io.entities.CheckUserResponse;
import com.braveno.app.kits.widget.EditTextView;
import com.braveno.app.kits.widget.Titlebar;
import com.braveno.core.exception.ApiException;

/**
 * Registration, step 2: the SMS code sent to the mobile number and the login password; registering
 * logs the new user in and goes home.
 */
public class RegistVerifyMobileActivity extends BaseWalletActivity implements AppPresenter.RegisterView {
    public static String mobile = "mobile";

    @BindView(R.id.titlebar)
    Titlebar mTitlebar;
    @BindView(R.id.tv_mobile)
    TextView mMobileTv;
    @BindView(R.id.et_sms)
    EditTextView mSmsEt;
    @BindView(R.id.et_pwd)
    EditTextView mPwdEt;

    private AppPresenter.PageActions presenter;
    private String mobileNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);
        ButterKnife.bind(this);
        mTitlebar.setTitle(R.string.regist);
        mobileNo = getIntent().getStringExtra(mobile);
        mMobileTv.setText(mobileNo);
        mPwdEt.setVisibility(View.VISIBLE);
        mSmsEt.onBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitVerifyCode(mobileNo, "", "regist");
            }
        });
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
        String sms = mSmsEt.getText().trim();
        if (sms.isEmpty()) {
            getAppDisplay().showToastResource(R.string.input_sms_code);
            return;
        }
        presenter.registerByPassword(mobileNo, mPwdEt.getText(), sms, false);
    }

    @Override
    public void showSmsCode(String smsCode) {
        mSmsEt.startTimmer(60);
    }

    @Override
    public void showRegisterResult(boolean success, String token, ApiException e) {
        if (success) {
            getAppDisplay().openHome();
        }
    }

    @Override
    public void showAccountExists() {
    }

    @Override
    public void showCheckUser(CheckUserResponse response) {
    }

    @Override
    public void populateUi(boolean remeberPwd, String username, String pwd) {
    }
}
