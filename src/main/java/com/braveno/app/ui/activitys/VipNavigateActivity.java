/*
 * Shows a fixed layout and finishes when its one button is tapped, which returns to the screen
 * that opened it.
 */
package com.braveno.app.ui.activitys;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;

/**
 * The member guide shown the first time the member page opens.
 */
public class VipNavigateActivity extends BaseWalletActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_navigate);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_known)
    void known() {
        finish();
    }
}
