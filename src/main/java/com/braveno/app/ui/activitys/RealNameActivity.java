/*
 * Identity step of the real-name flow: the user enters the holder's name and ID number, and the
 * next button is enabled only while the ID field's validity checker reports it valid. A click
 * sends verifyRealName, or reverifyRealName once clearUi has run. When the controller calls
 * toAddBank, the caller activity, the Intent options, the entered name and ID, and the callback
 * are handed to AnalysisBankCardActivity.addBankCard, and this screen finishes. The caller and
 * callback live in static fields set by toRealName and cleared in onPause when the screen is
 * finishing.
 */
package com.braveno.app.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.kits.widget.EditTextView;
import com.braveno.app.kits.widget.Titlebar;
import com.braveno.core.Navigator;
import com.braveno.sdk.log.Logger;

/**
 * 进行实名认证
 */
public class RealNameActivity extends BaseWalletActivity implements AppPresenter.AddBankView {
    /**
     * Intent extra keys written by toRealName and read back by loadIntentExtras.
     */
    public static final String KEY_COME_FROM_TYPE = "comeFromType";
    public static final String KEY_SUPPORT_CREDIT_CARD = "supportCreditCard";
    public static final String KEY_APP_ID = "appId";


    @BindView(R.id.titlebar)
    Titlebar mTitlebar;
    @BindView(R.id.holder_et)
    EditTextView mHolderEt;
    @BindView(R.id.idcard_no_et)
    EditTextView mIdcardNoEt;
    @BindView(R.id.next_btn)
    Button mNextBtn;

    AppPresenter.PageActions userControllerCallbacks;

    private String appId;
    /**
     * These initial values match the defaults in loadIntentExtras: 0 and true.
     */
    private int comeFromType =0;
    private boolean supportCreditCard = true;
    private static UriResponseCallback bankCardCallback;

    /**
     * Set only by clearUi, and it stays true for the rest of this instance, so every later submit
     * goes through reverifyRealName.
     */
    private boolean cleared = false;

    private static Activity callerActivity;

    @Override
    public void setCallbacks(AppPresenter.PageActions callbacks) {
        this.userControllerCallbacks = callbacks;
    }

    /**
     * Starts the screen and keeps the caller and callback in static fields, because neither can
     * travel in the Intent. toAddBank later hands both to AnalysisBankCardActivity. A second call
     * replaces the values from the first; both are let go when the screen closes.
     */
    public static void toRealName(Activity caller, int comeFromType, String appId, boolean supportCreditCard, UriResponseCallback callback) {
        Intent intent = new Intent(caller, RealNameActivity.class);
        intent.putExtra(KEY_COME_FROM_TYPE, comeFromType);
        intent.putExtra(KEY_SUPPORT_CREDIT_CARD, supportCreditCard);
        intent.putExtra(KEY_APP_ID, appId);
        caller.startActivity(intent);

        bankCardCallback = callback;
        callerActivity = caller;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        ButterKnife.bind(this);
        loadIntentExtras();

        // The validity checker drives the next button directly, so the button is enabled only
        // while the ID field is valid.
        mIdcardNoEt.setInvalidChecker(new EditTextView.DefaultInvalidChecker() {
            @Override
            public void onValidityChanged(boolean isValid) {
                mNextBtn.setEnabled(isValid);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getSimpleName());
        getMainController().getUserController().attachUi(this);
    }

    @Override
    public void populateUi() {
        // populateUi only sets the title, and the input fields keep whatever the user has typed.
        mTitlebar.setTitle(getString(R.string.valid_identity));
    }



    @Override
    public void clearUi() {
        // Setting the flag before the fields are emptied means the next submit is treated as a
        // second attempt.
        cleared = true;
        mIdcardNoEt.setDefaultText("");
        mHolderEt.setDefaultText("");
    }

    @Override
    public void toAddBank() {
        // Passes the static callerActivity rather than this screen, together with the stored
        // callback, and then finishes. The finish makes the following onPause see isFinishing and
        // release both statics.
        AnalysisBankCardActivity.addBankCard(callerActivity, comeFromType, appId, supportCreditCard, mHolderEt.getText(), mIdcardNoEt.getText(), bankCardCallback);
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
        getMainController().getUserController().detachUi(this);
        // isFinishing separates closing for good from simply being covered. A plain pause keeps
        // the static caller and callback so that toAddBank can still use them later.
        if (isFinishing()) {
            bankCardCallback = null;
            callerActivity = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent, Navigator navigator) {
        Logger.debug("new Intent");
        intent.getFlags();
    }

    @OnClick(R.id.next_btn)
    public void toAnalysisBank() {
        String name = mHolderEt.getText();
        String idCard = mIdcardNoEt.getText();
        // The first submit verifies, and any submit after clearUi re-verifies with the same name
        // and ID fields.
        if (!cleared) {
            userControllerCallbacks.verifyRealName(name, idCard);
        } else {
            userControllerCallbacks.reverifyRealName(name, idCard);
        }
    }

    private void loadIntentExtras() {
        // Missing extras fall back to 0, true and null respectively.
        comeFromType = getIntent().getIntExtra(KEY_COME_FROM_TYPE, 0);
        supportCreditCard = getIntent().getBooleanExtra(KEY_SUPPORT_CREDIT_CARD, true);
        appId = getIntent().getStringExtra(KEY_APP_ID);
    }
}
