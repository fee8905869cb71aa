package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;

/**
 * Change phone, step 3: the SMS code sent to the new number ("mobile"), with the old number's
 * code ("old_sms") from step 1.
 */
public class ModifyPhoneVerifyNewPhoneActivity extends BaseWalletActivity {
    @BindView(R.id.tv_mobile)
    TextView mMobileTv;
    @BindView(R.id.et_sms)
    EditText mSmsEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_verify);
        ButterKnife.bind(this);
        mMobileTv.setText(getIntent().getStringExtra("mobile"));
    }

    @OnClick(R.id.btn_next)
    void next() {
        if (mSmsEt.getText().toString().trim().isEmpty()) {
            getAppDisplay().showToastResource(R.string.input_sms_code);
            return;
        }
        finish();
    }
}
