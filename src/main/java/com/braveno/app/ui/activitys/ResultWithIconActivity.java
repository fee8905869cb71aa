/*
 * Generic result screen built entirely from Intent extras: an icon, a title, main and description
 * text, and one button label. showResult packs the extras and starts the screen for a result.
 * Pressing the button returns the result code R.id.btn1 and closes the screen.
 */
package com.braveno.app.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;
import com.braveno.app.kits.widget.Titlebar;

/**
 * 结果页
 */
public class ResultWithIconActivity extends BaseWalletActivity {
    @BindView(R.id.titlebar)
    Titlebar mTitlebar;
    @BindView(R.id.icon_iv)
    ImageView mIconIv;
    @BindView(R.id.main_text_tv)
    TextView mMainTextTv;
    @BindView(R.id.desc_text_tv)
    TextView mDescTextTv;
    @BindView(R.id.btn1)
    Button mBtn1;

    public static final String KEY_ICON = "icon";
    public static final String KEY_TITLE = "titlebar_text";
    public static final String KEY_MAIN_TEXT = "main_text";
    public static final String KEY_DESC_TEXT = "desc_text";
    public static final String KEY_BTN1_TEXT = "btn1_text";

    /**
     * requestCode is returned to the caller's onActivityResult, where the caller can tell this
     * result apart from others.
     */
    public static void showResult(Activity caller, int requestCode, int icon,
                                       String titlebarText, String mainText, String descText, String btnText) {
        Intent intent = new Intent(caller, ResultWithIconActivity.class);
        intent.putExtra(KEY_ICON, icon);
        intent.putExtra(KEY_TITLE, titlebarText);
        intent.putExtra(KEY_MAIN_TEXT, mainText);
        intent.putExtra(KEY_DESC_TEXT, descText);
        intent.putExtra(KEY_BTN1_TEXT, btnText);
        caller.startActivityForResult(intent, requestCode);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_with_icon);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        mTitlebar.setTitle(intent.getStringExtra(KEY_TITLE));
        // When no icon extra is given, bg_realname is shown.
        mIconIv.setImageResource(intent.getIntExtra(KEY_ICON, R.drawable.bg_realname));
        mMainTextTv.setText(intent.getStringExtra(KEY_MAIN_TEXT));
        mDescTextTv.setText(intent.getStringExtra(KEY_DESC_TEXT));
        mBtn1.setText(intent.getStringExtra(KEY_BTN1_TEXT));
    }


    @OnClick({R.id.btn1})
    public void onClick() {
        // The result code is the button's resource id rather than RESULT_OK, so callers compare it
        // against R.id.btn1. Leaving with back sets no result, so the caller receives
        // RESULT_CANCELED.
        setResult(R.id.btn1);
        finish();
    }
}
