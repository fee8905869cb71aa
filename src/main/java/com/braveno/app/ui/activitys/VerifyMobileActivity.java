/*
 * Subclasses pass a title id and an SMS type through the constructor. onCreate binds the shared
 * layout, including fields declared in subclasses, shows the number from the "mobile" extra, and
 * wires the field's button to request a code of that type. The presenter comes through
 * setCallbacks while the screen is attached to the user controller between onResume and onPause.
 * Subclasses use it together with mobileNo and mSmsEt in their own next handlers, and call
 * startTimer once a code has been sent.
 */
package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.kits.widget.EditTextView;
import com.braveno.app.kits.widget.Titlebar;

/**
 * The part of the SMS-verify screens that they share: the mobile from the "mobile" extra, the button that asks the
 * server for a code of the screen's type, its count-down, and the presenter.
 */
public abstract class VerifyMobileActivity extends BaseWalletActivity implements AppPresenter.AppPage {
    @BindView(R.id.titlebar)
    Titlebar mTitlebar;
    @BindView(R.id.tv_mobile)
    TextView mMobileTv;
    @BindView(R.id.et_sms)
    EditTextView mSmsEt;

    protected AppPresenter.PageActions presenter;
    protected String mobileNo;

    /**
     * Fixed per subclass in its no-argument constructor, which is the constructor Android uses to
     * create the activity.
     */
    private final int titleId;
    private final String smsType;

    protected VerifyMobileActivity(int titleId, String smsType) {
        this.titleId = titleId;
        this.smsType = smsType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);
        ButterKnife.bind(this);
        mTitlebar.setTitle(titleId);
        // Null when the starter put no "mobile" extra; the field then shows nothing and null is
        // passed on in every request.
        mobileNo = getIntent().getStringExtra("mobile");
        mMobileTv.setText(mobileNo);
        mSmsEt.onBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument is always an empty string here; only the mobile and the
                // screen's type vary.
                presenter.submitVerifyCode(mobileNo, "", smsType);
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

    public void startTimer() {
        // Every verify screen uses the same count of 60 for the send button.
        mSmsEt.startTimer(60);
    }
}
