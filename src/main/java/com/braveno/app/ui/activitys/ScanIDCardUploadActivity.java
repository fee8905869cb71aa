/*
 * Two buttons ask the navigator for an ID card image, passing 0 for the front and 1 for the back.
 * Both report to the same scanCallback, which writes either the name and number that were read or
 * the error message into one text view. Each result replaces the last one, so only the latest scan
 * is shown.
 */
package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;

import org.json.JSONObject;

/**
 * Takes the two sides of the ID card through the choiceImage route and shows what was read.
 */
public class ScanIDCardUploadActivity extends BaseWalletActivity {
    @BindView(R.id.tv_id_card_result)
    TextView mResultTv;

    private final ModuleCallback scanCallback = new ModuleCallback() {
        @Override
        public void onSuccess(JSONObject result) {
            // optString gives an empty string for a missing key, so a result without a name shows
            // only a space and the number.
            mResultTv.setText(result.optString("name") + " " + result.optString("idCardNo"));
        }

        @Override
        public void onFailed(RequestError error) {
            mResultTv.setText(error.getMessage());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_idcard_upload);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_front)
    void scanFront() {
        getNavigator().chooseIdCardImage(0, false, scanCallback);
    }

    @OnClick(R.id.btn_back)
    void scanBack() {
        getNavigator().chooseIdCardImage(1, false, scanCallback);
    }
}
