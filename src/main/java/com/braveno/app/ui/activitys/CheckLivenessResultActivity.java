/*
 * Reads the result flag and the cause text from the Intent once, in onCreate, and shows them; the
 * done button only closes the page.
 */
package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;

/**
 * The result of the liveness check ("livenessSuccess"), with the cause of a failure ("causeCode").
 */
public class CheckLivenessResultActivity extends BaseWalletActivity {
    @BindView(R.id.tv_result)
    TextView mResultTv;
    @BindView(R.id.tv_cause)
    TextView mCauseTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_liveness_result);
        ButterKnife.bind(this);
        // A missing livenessSuccess extra counts as a failure, and a missing causeCode leaves the
        // cause line empty.
        boolean success = getIntent().getBooleanExtra("livenessSuccess", false);
        mResultTv.setText(getString(success ? R.string.liveness_success : R.string.liveness_failed));
        mCauseTv.setText(getIntent().getStringExtra("causeCode"));
    }

    @OnClick(R.id.btn_done)
    void done() {
        finish();
    }
}
