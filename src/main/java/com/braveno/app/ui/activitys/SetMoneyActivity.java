/*
 * Checks the typed amount against a pattern and against being positive, then returns the trimmed
 * text, exactly as entered, to the caller's onActivityResult.
 */
package com.braveno.app.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;
import com.braveno.app.kits.common.StringUtils;

/**
 * Asks an amount in yuan (at most two decimals, above zero) and returns it under AMOUNT.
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
        // The pattern takes digits with an optional dot and one or two decimals: "12", "0.5" and
        // "3.25" pass, while "1." and "1.234" fail. The second test then refuses anything that
        // parseAmount does not put above zero.
        if (!amount.matches("\\d+(\\.\\d{1,2})?") || StringUtils.parseAmount(amount) <= 0) {
            getNavigator().showToastResource(R.string.input_amount_hint);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(AMOUNT, amount));
        finish();
    }
}
