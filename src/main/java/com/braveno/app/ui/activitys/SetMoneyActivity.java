package com.braveno.app.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;

/**
 * Sets the amount to receive; returns it under AMOUNT.
 */
public class SetMoneyActivity extends BaseWalletActivity {
    public static final String AMOUNT = "amount";

    @BindView(R.id.et_amount)
    EditText mAmountEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_money);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_confirm)
    void confirm() {
        String amount = mAmountEt.getText().toString().trim();
        if (amount.isEmpty()) {
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(AMOUNT, amount));
        finish();
    }
}
