package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braveno.app.R;

/**
 * One transaction of the list, by its position ("transaction_position").
 */
public class TransactionDetailActivity extends BaseWalletActivity {
    @BindView(R.id.tv_transaction_no)
    TextView mTransactionNoTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);
        ButterKnife.bind(this);
        int position = getIntent().getIntExtra("transaction_position", 0);
        mTransactionNoTv.setText(String.valueOf(position + 1));
    }
}
