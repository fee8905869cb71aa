package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.model.User;
import com.braveno.app.state.AppState;

/**
 * The wallet balance, with deposit, withdraw and the transaction list.
 */
public class BalanceActivity extends BaseWalletActivity {
    @BindView(R.id.tv_balance)
    TextView mBalanceTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        User user = AppState.getInstance().getUser();
        mBalanceTv.setText(StringUtils.formatAmount(user == null ? "0" : String.valueOf(user.getBalance())));
    }

    @OnClick(R.id.btn_deposit)
    void deposit() {
        getAppDisplay().openBalanceTrade(1);
    }

    @OnClick(R.id.btn_withdraw)
    void withdraw() {
        getAppDisplay().openBalanceTrade(2);
    }

    @OnClick(R.id.tv_transactions)
    void transactions() {
        getAppDisplay().openTransaction();
    }
}
