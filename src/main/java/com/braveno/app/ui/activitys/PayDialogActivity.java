package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braveno.app.R;
import com.braveno.app.contract.PaymentPresenter;

/**
 * The pay screen of an order: shows the paying progress and then the result.
 */
public class PayDialogActivity extends BaseTradeActivity {
    @BindView(R.id.pb_paying)
    ProgressBar mPayingPb;
    @BindView(R.id.tv_pay_result)
    TextView mPayResultTv;
    PaymentPresenter.PaymentView callbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_dialog);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getTradeController().attachUi(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getTradeController().detachUi(this);
    }

    @Override
    public PaymentPresenter.ViewType getViewType() {
        return PaymentPresenter.ViewType.SDK_PAY;
    }

    @Override
    public void setCallbacks(PaymentPresenter.PaymentView callbacks) {
        this.callbacks = callbacks;
    }

    public void showPayingDialog() {
        mPayingPb.setVisibility(View.VISIBLE);
        mPayResultTv.setText(R.string.paying);
    }

    public void finishPayingDialogResult(boolean success) {
        mPayingPb.setVisibility(View.GONE);
        mPayResultTv.setText(getString(success ? R.string.pay_success : R.string.pay_failed));
    }

    @Override
    public void netWorkError(String msg) {
        finishPayingDialogResult(false);
    }

    @Override
    public void wrongPassword(String msg) {
        finishPayingDialogResult(false);
    }

    @Override
    public void onPreOrderSuccess(String orderNo) {
    }

    @Override
    public void startLoan() {
    }
}
