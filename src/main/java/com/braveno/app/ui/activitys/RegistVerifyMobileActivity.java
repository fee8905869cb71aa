package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;

/**
 * Registration, step 2: the SMS code sent to the mobile number; then the pay password is set.
 */
public class RegistVerifyMobileActivity extends BaseWalletActivity {
    public static String mobile = "mobile";

    @BindView(R.id.tv_mobile)
    TextView mMobileTv;
    @BindView(R.id.et_sms)
    EditText mSmsEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_verify);
        ButterKnife.bind(this);
        mMobileTv.setText(getIntent().getStringExtra(mobile));
    }

    @OnClick(R.id.btn_next)
    void next() {
        String sms = mSmsEt.getText().toString().trim();
        if (sms.isEmpty()) {
            getAppDisplay().showToastResource(R.string.input_sms_code);
            return;
        }
        getIntent().putExtra("sms", sms);
        getAppDisplay().openPayPasswordSet();
    }
}
