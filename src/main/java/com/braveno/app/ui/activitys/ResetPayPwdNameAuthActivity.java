/*
 * Reads the ID number, stores it in this screen's own Intent under PayPasswordSetActivity.IDCARD
 * and sends it to the presenter for checking. The screen stays registered on ScreenBus from
 * onCreate to onDestroy, so a PayPasswordSetSuccessEvent closes it. The presenter comes through
 * setCallbacks while the screen is attached to the user controller between onResume and onPause.
 */
package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.event.PayPasswordSetSuccessEvent;
import com.braveno.app.utils.ScreenBus;

/**
 * Pay password reset, step 2: the ID number of the real-named user, checked by the server; then the
 * new pay password (this screen's Intent, carrying "sms" and "idcard", goes on to it).
 */
public class ResetPayPwdNameAuthActivity extends BaseWalletActivity implements AppPresenter.AppPage {
    @BindView(R.id.et_idcard)
    EditText mIdCardEt;

    private AppPresenter.PageActions presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set and unregistered only in onDestroy, so the event
        // closes this screen even while another screen is in front of it.
        ScreenBus.getInstance().register(this);
        setContentView(R.layout.activity_reset_pay_pwd_name_auth);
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
    protected void onDestroy() {
        super.onDestroy();
        ScreenBus.getInstance().unregister(this);
    }

    @Override
    public void setCallbacks(AppPresenter.PageActions callbacks) {
        presenter = callbacks;
    }

    @OnClick(R.id.btn_next)
    void next() {
        String idCard = mIdCardEt.getText().toString().trim();
        // Written into getIntent() before the check, so the Intent always holds the latest value
        // typed; a later tap overwrites it, and an empty field is stored and sent as an empty
        // string.
        getIntent().putExtra(PayPasswordSetActivity.IDCARD, idCard);
        presenter.checkIdCardNo(idCard);
    }

    @Subscribe
    public void onSetPayPasswordSuccessEvent(PayPasswordSetSuccessEvent event) {
        finish();
    }
}
