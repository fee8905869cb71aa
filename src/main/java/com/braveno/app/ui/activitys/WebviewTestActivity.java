/*
 * Passes the trimmed text of one field to the navigator's openWebView on each tap; no check is
 * made, so empty or malformed text is passed on unchanged.
 */
package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;

/**
 * Debug screen: opens any address in the app's web view.
 */
public class WebviewTestActivity extends BaseWalletActivity {
    @BindView(R.id.et_url)
    EditText mUrlEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_test);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_open)
    void open() {
        getNavigator().openWebView(mUrlEt.getText().toString().trim());
    }
}
