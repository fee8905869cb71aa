package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;

/**
 * Registration, step 1: the mobile number; the next step verifies it by SMS.
 */
public class RegistActivity extends BaseWalletActivity {
    @BindView(R.id.et_mobile)
    EditText mMobileEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_next)
    void next() {
        String mobile = mMobileEt.getText().toString().trim();
        if (mobile.length() != 11) {
            getAppDisplay().showToastResource(R.string.login_hint);
            return;
        }
        getAppDisplay().openRegistVerifyMobile(mobile);
    }
}
