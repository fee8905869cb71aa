package com.braveno.app.ui.activitys;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;

/**
 * Shown when an order has been paid ("key_sdk_trade_order" holds the order).
 */
public class PaymentCompleteActivity extends BaseWalletActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_complete);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_done)
    void done() {
        finish();
    }
}
