package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;

/**
 * Pay password reset, step 2: the ID number of the real-named user; then the new pay password.
 */
public class ResetPayPwdNameAuthActivity extends BaseWalletActivity {
    @BindView(R.id.et_idcard)
    EditText mIdCardEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pay_pwd_name_auth);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_next)
    void next() {
        String idCard = mIdCardEt.getText().toString().trim();
        if (idCard.isEmpty()) {
            getAppDisplay().showToastResource(R.string.valid_identity);
            return;
        }
        getIntent().putExtra("idcard", idCard);
        getAppDisplay().openPayPasswordSet();
    }
}
