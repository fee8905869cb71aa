package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;

/**
 * Pay password reset, step 1: the SMS code sent to the user's mobile; step 2 checks name and ID.
 */
public class ResetPayPwdVerifyMobileActivity extends BaseWalletActivity {
    public static String MOBILE = "mobile";

    @BindView(R.id.tv_mobile)
    TextView mMobileTv;
    @BindView(R.id.et_sms)
    EditText mSmsEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_verify);
        ButterKnife.bind(this);
        mMobileTv.setText(getIntent().getStringExtra(MOBILE));
    }

    @OnClick(R.id.btn_next)
    void next() {
        String sms = mSmsEt.getText().toString().trim();
        if (sms.isEmpty()) {
            getAppDisplay().showToastResource(R.string.input_sms_code);
            return;
        }
        getAppDisplay().openResetPayPwdNameAuth(sms);
    }
}
