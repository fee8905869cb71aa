package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;

import org.json.JSONObject;

/**
 * Add a bank card, step 2: shows the card found in step 1 and takes the mobile number reserved at
 * the bank.
 */
public class BankCardIdentifyActivity extends BaseWalletActivity {
    @BindView(R.id.tv_bank_name)
    TextView mBankNameTv;
    @BindView(R.id.tv_bankcard_no)
    TextView mBankCardNoTv;
    @BindView(R.id.et_mobile)
    EditText mMobileEt;

    public ModuleCallback awardAlertCallback = new ModuleCallback() {
        @Override
        public void onSuccess(JSONObject result) {
            finish();
        }

        @Override
        public void onFailed(RequestError error) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard_identify);
        ButterKnife.bind(this);
        mBankNameTv.setText(getIntent().getStringExtra("bank_name"));
        mBankCardNoTv.setText(getIntent().getStringExtra("bankcard_no"));
    }

    @OnClick(R.id.btn_submit)
    void submit() {
        if (mMobileEt.getText().toString().trim().length() != 11) {
            getAppDisplay().showToastResource(R.string.login_hint);
            return;
        }
        finish();
    }
}
