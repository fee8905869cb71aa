package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.event.PayPasswordSetSuccessEvent;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.kits.widget.EditTextView;
import com.braveno.app.kits.widget.Titlebar;
import com.braveno.app.utils.ActivityStack;

import org.json.JSONObject;

/**
 * Pay password reset, step 1: the SMS code sent to the user's mobile, checked by the server; then a
 * real-named user confirms the ID number, another one real-names by adding a bank card, and the new
 * pay password is set. The screen closes when the pay password is set.
 */
public class ResetPayPwdVerifyMobileActivity extends BaseWalletActivity implements AppPresenter.PwdCheckView {
    public static String MOBILE = "mobile";

    @BindView(R.id.titlebar)
    Titlebar mTitlebar;
    @BindView(R.id.tv_mobile)
    TextView mMobileTv;
    @BindView(R.id.et_sms)
    EditTextView mSmsEt;

    private AppPresenter.PageActions presenter;
    private String mobile;

    private final ModuleCallback addBankCallback = new ModuleCallback() {
        @Override
        public void onSuccess(JSONObject result) {
            getAppDisplay().openPayPasswordSet();
        }

        @Override
        public void onFailed(RequestError error) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().register(this);
        setContentView(R.layout.activity_verify_mobile);
        ButterKnife.bind(this);
        mTitlebar.setTitle(R.string.reset_pay_pwd);
        mobile = getIntent().getStringExtra(MOBILE);
        mMobileTv.setText(mobile);
        mSmsEt.onBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitVerifyCode(mobile, "", "resetPayPwd");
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
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().unregister(this);
    }

    @Override
    public void setCallbacks(AppPresenter.PageActions callbacks) {
        presenter = callbacks;
    }

    @OnClick(R.id.btn_next)
    void next() {
        presenter.submitVerifyCodeCheck(mobile, mSmsEt.getText().trim(), "resetPayPwd");
    }

    @Override
    public void startTimmer() {
        mSmsEt.startTimmer(60);
    }

    @Override
    public void populateUi(boolean realName) {
    }

    @Override
    public void verifyPwdCheckInfo() {
        String sms = mSmsEt.getText().trim();
        getIntent().putExtra(PayPasswordSetActivity.SMS, sms);
        presenter.checkRealName(null, sms, addBankCallback);
    }

    @Subscribe
    public void onSetPayPasswordSuccessEvent(PayPasswordSetSuccessEvent event) {
        finish();
    }
}
