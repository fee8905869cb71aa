/*
 * Shows the result of a paid order from a bundle extra and closes when the done button is tapped.
 * The amount line is filled only when the bundle has an amount, while the order line is filled
 * whenever the bundle exists.
 */
package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;

/**
 * Shown when an order has been paid: "key_sdk_trade_order" holds its orderNo and, when known,
 * the amount.
 */
public class PaymentCompleteActivity extends BaseWalletActivity {
    @BindView(R.id.tv_pay_amount)
    TextView mAmountTv;
    @BindView(R.id.tv_pay_order)
    TextView mOrderTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_complete);
        ButterKnife.bind(this);
        // Without the bundle both text views keep whatever the layout gives them.
        Bundle order = getIntent().getBundleExtra("key_sdk_trade_order");
        if (order != null) {
            String amount = order.getString("amount");
            // An empty or missing amount gives an empty text rather than the format string with a
            // blank in it; an amount such as "12.50" is shown through R.string.amount.
            mAmountTv.setText(TextUtils.isEmpty(amount) ? "" : getString(R.string.amount, amount));
            mOrderTv.setText(getString(R.string.pay_order_no, order.getString("orderNo")));
        }
    }

    @OnClick(R.id.btn_done)
    void done() {
        finish();
    }
}
