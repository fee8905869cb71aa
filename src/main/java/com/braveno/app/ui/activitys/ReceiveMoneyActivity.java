package com.braveno.app.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;

/**
 * Receive money: the user's code, with an optional amount set on SetMoneyActivity.
 */
public class ReceiveMoneyActivity extends BaseWalletActivity {
    private static final int REQUEST_SET_MONEY = 1;

    @BindView(R.id.tv_amount)
    TextView mAmountTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_money);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tv_set_money)
    void setMoney() {
        getAppDisplay().openSetMoneyForResult(REQUEST_SET_MONEY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SET_MONEY && resultCode == RESULT_OK && data != null) {
            mAmountTv.setText(data.getStringExtra(SetMoneyActivity.AMOUNT));
        }
    }
}
