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
 * Change phone, step 1: the SMS code sent to the old number, checked by the server; step 2 takes the new number.
 */
public class ModifyPhoneVerifyOldPhoneActivity extends BaseWalletActivity implements AppPresenter.PhoneCheckView {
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
        mTitlebar.setTitle(R.string.modify_phone);
        mobile = getIntent().getStringExtra(SetLoginPwdVerifyMobileActivity.MOBILE);
        mMobileTv.setText(mobile);
        mSmsEt.onBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitVerifyCode(mobile, "", "modifyPhone");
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
        presenter.submitVerifyCodeCheck(mobile, mSmsEt.getText().trim(), "modifyPhone");
    }

    @Override
    public void startTimmer() {
        mSmsEt.startTimmer(60);
    }

    @Override
    public void verifyModifyPhoneNumCheckInfo() {
        getAppDisplay().openModifyPhoneSetNewPhone(mSmsEt.getText().trim());
        finish();
    }
}
