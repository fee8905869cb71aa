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
import com.braveno.app.kits.widget.EditTextView;
import com.braveno.app.kits.widget.Titlebar;

/**
 * Login password, step 1: the SMS code sent to the mobile, checked by the server; step 2 sets the password.
 */
public class SetLoginPwdVerifyMobileActivity extends BaseWalletActivity implements AppPresenter.LoginPwdCheckView {
    public static String MOBILE = "mobile";

    @BindView(R.id.titlebar)
    Titlebar mTitlebar;
    @BindView(R.id.tv_mobile)
    TextView mMobileTv;
    @BindView(R.id.et_sms)
    EditTextView mSmsEt;

    private AppPresenter.PageActions presenter;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);
        ButterKnife.bind(this);
        mTitlebar.setTitle(R.string.set_login_pwd);
        mobile = getIntent().getStringExtra(MOBILE);
        mMobileTv.setText(mobile);
        mSmsEt.onBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitVerifyCode(mobile, "", "resetLoginPwd");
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
        presenter.submitVerifyCodeCheck(mobile, mSmsEt.getText().trim(), "resetLoginPwd");
    }

    @Override
    public void startTimmer() {
        mSmsEt.startTimmer(60);
    }

    @Override
    public void verifyLoginPwdCheckInfo() {
        getAppDisplay().openSetLoginPwd(mobile, mSmsEt.getText().trim());
        finish();
    }
}
