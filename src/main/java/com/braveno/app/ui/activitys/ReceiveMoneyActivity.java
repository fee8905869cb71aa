/*
 * Connects to the trade controller only while resumed, and the QrCodeView methods carry the flow:
 * setPaymentCode stores the code's mark, setBitmap shows the image, scheduleStart starts polling,
 * scheduleEnd stops it, orderCompatibility drops the mark and asks for a new schedule, and
 * tradeSuccess opens the completion screen. Polling is a self-reposting Runnable on a main-thread
 * Handler that submits the current mark every QUERY_INTERVAL milliseconds. While the mark is null
 * the Runnable only reposts itself.
 */
package com.braveno.app.ui.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;
import com.braveno.app.contract.PaymentPresenter;
import com.braveno.app.model.Order;

/**
 * The payment code (PAYMENT_CODE): the presenter fetches a code from the server and draws it as a
 * QR image; while shown, the code is asked every few seconds for an order put on it, which the
 * presenter then pays (ending on PaymentCompleteActivity). An amount can be set on SetMoneyActivity.
 */
public class ReceiveMoneyActivity extends BaseWalletActivity implements PaymentPresenter.QrCodeView {
    private static final int REQUEST_SET_MONEY = 1;
    /**
     * Polling period in milliseconds, so a shown code is queried every 2 seconds.
     */
    private static final long QUERY_INTERVAL = 2000;

    @BindView(R.id.tv_amount)
    TextView mAmountTv;
    @BindView(R.id.iv_qr_code)
    ImageView mQrCodeIv;

    private PaymentPresenter.PaymentView callbacks;
    /**
     * Mark of the code now shown; null before setPaymentCode runs and again after
     * orderCompatibility, which makes query skip the submit.
     */
    private String qrCodeMark;
    private final Handler handler = new Handler();
    /**
     * Always posts itself again, so once started it keeps running until removeCallbacks in
     * scheduleEnd or scheduleStart takes it off the handler.
     */
    private final Runnable query = new Runnable() {
        @Override
        public void run() {
            if (qrCodeMark != null) {
                ArrayMap<String, Object> params = new ArrayMap<>();
                params.put("qrCodeMark", qrCodeMark);
                // callbacks must already have been set through setCallbacks, because it is used
                // here without a check.
                callbacks.submitPaymentCode(params);
            }
            handler.postDelayed(this, QUERY_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_code);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view is attached to the trade controller only between onResume and onPause.
        getTradeController().attachUi(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getTradeController().detachUi(this);
    }

    @Override
    public void setCallbacks(PaymentPresenter.PaymentView callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public PaymentPresenter.ViewType getViewType() {
        return PaymentPresenter.ViewType.PAYMENT_CODE;
    }

    @OnClick(R.id.tv_set_money)
    void setMoney() {
        getNavigator().openSetMoneyForResult(REQUEST_SET_MONEY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data updates the amount; cancelling leaves the previous
        // text and visibility as they were.
        if (requestCode == REQUEST_SET_MONEY && resultCode == RESULT_OK && data != null) {
            mAmountTv.setText(getString(R.string.amount, data.getStringExtra(SetMoneyActivity.AMOUNT)));
            mAmountTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String codeId() {
        return qrCodeMark;
    }

    @Override
    public void scheduleStart() {
        callbacks.startSchedule(this);
        // Removing before posting keeps at most one pending query, so calling scheduleStart again,
        // as the error dialog does, does not double the polling rate.
        handler.removeCallbacks(query);
        handler.postDelayed(query, QUERY_INTERVAL);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        mQrCodeIv.setImageBitmap(bitmap);
    }

    @Override
    public void setPaymentOrder(Order order) {
    }

    @Override
    public void setPaymentCode(ArrayMap<String, String> params) {
        qrCodeMark = params.get("qrCodeMark");
    }

    @Override
    public void startTrade() {
    }

    @Override
    public void scheduleEnd() {
        handler.removeCallbacks(query);
    }

    /** The code is used up or expired: a new one is fetched. */
    @Override
    public void orderCompatibility() {
        // Clearing the mark first stops query from submitting the old code while the presenter
        // fetches a new one.
        qrCodeMark = null;
        callbacks.refreshSchedule(this);
    }

    @Override
    public void showErrorDialog(String code, String msg) {
        callbacks.showAlert("", msg, getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Dismissing the error restarts the schedule and the polling.
                scheduleStart();
            }
        });
    }

    @Override
    public void showToast(String msg) {
        callbacks.showTip(msg);
    }

    @Override
    public void tradeSuccess(Order order) {
        Bundle bundle = new Bundle();
        // Only orderNo is put in the bundle; PaymentCompleteActivity leaves its amount line empty
        // when the amount key is missing.
        bundle.putString("orderNo", order.orderNo);
        callbacks.openPaymentComplete(bundle);
    }
}
