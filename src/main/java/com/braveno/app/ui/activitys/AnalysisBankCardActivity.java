/*
 * First step of binding a bank card: the user types a card number, and the presenter checks it
 * before the identify step opens. Callers start the page through addBankCard, which puts the
 * options into the Intent and keeps the result callback in a static field. onCreate reads the
 * options back and enables Next only for a non-empty number. While resumed, the page is attached
 * to the user controller, which supplies the presenter and calls populateUi and
 * checkShowCreditCardSupport. When a later step comes back here with FLAG_ACTIVITY_CLEAR_TOP,
 * handleNewIntent turns the added-card data into JSON for the stored callback and closes the page.
 */
package com.braveno.app.ui.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.sdk.log.Logger;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.kits.widget.EditTextView;
import com.braveno.app.kits.widget.Titlebar;
import com.braveno.app.model.BankCardAddedSuccessModel;
import com.braveno.app.model.WalletBankCard;
import com.braveno.core.Navigator;
import com.braveno.core.exception.ApiException;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc :绑定银行卡第一步输入用户信息
 * @class :com.braveno.app.ui.activitys
 */
public class AnalysisBankCardActivity extends BaseWalletActivity implements AppPresenter.RealNameCheckView {

    public static final String KEY_COME_FROM_TYPE = "comeFromType";
    public static final String KEY_SUPPORT_CREDIT_CARD = "supportCreditCard";
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_USER_ID = "userId";
    /**
     * Static so that the callback outlives the Intent, which cannot carry it. Every addBankCard
     * call replaces it, so only the most recent caller is answered, and nothing here clears it.
     */
    private static UriResponseCallback resultCallback;
    @BindView(R.id.titlebar)
    Titlebar mTitlebar;
    @BindView(R.id.et_bankcard_no)
    EditTextView mEtBankCardNo;
    @BindView(R.id.btn_next)
    Button mNextBtn;
    @BindView(R.id.tv_bind_card_tip1)
    TextView mBindCardTip1Tv;
    @BindView(R.id.et_name)
    EditTextView mNameEt;

    AppPresenter.PageActions callbacks;
    private int comeFromType = 0;
    private boolean supportCreditCard = true;
    private String appId;
    private String userName;
    private String userId;

    /**
     * Variant without user details; userName and userId then read as null in loadIntentExtras.
     */
    public static void addBankCard(Activity activity, int comeFromType, String appId, boolean supportCreditCard, UriResponseCallback callback) {
        Intent intent = new Intent(activity, AnalysisBankCardActivity.class);
        intent.putExtra(KEY_COME_FROM_TYPE, comeFromType);
        intent.putExtra(KEY_SUPPORT_CREDIT_CARD, supportCreditCard);
        intent.putExtra(KEY_APP_ID, appId);
        activity.startActivity(intent);
        // Set right after startActivity, which only queues the launch, so the callback is in place
        // before the new page can report back.
        resultCallback = callback;
    }

    public static void addBankCard(Activity activity, int comeFromType, String appId, boolean supportCreditCard
            , String userName, String userId, UriResponseCallback callback) {
        Intent intent = new Intent(activity, AnalysisBankCardActivity.class);
        intent.putExtra(KEY_COME_FROM_TYPE, comeFromType);
        intent.putExtra(KEY_SUPPORT_CREDIT_CARD, supportCreditCard);
        intent.putExtra(KEY_APP_ID, appId);
        intent.putExtra(KEY_USER_NAME, userName);
        intent.putExtra(KEY_USER_ID, userId);
        activity.startActivity(intent);
        resultCallback = callback;
    }

    @Override
    public void setCallbacks(AppPresenter.PageActions callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_bankcard);
        ButterKnife.bind(this);
        loadIntentExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getSimpleName());
        getMainController().getUserController().attachUi(this);
    }

    @Override
    public void populateUi(boolean isNeedRealNameAuth, String realName) {
        // comeFromType 5 only changes the title; every other value keeps the title from the
        // layout.
        if (comeFromType == 5) {
            mTitlebar.setTitle(getString(R.string.bank_card_realname));
        }
        // When real-name authentication is needed, the tip is hidden and the name field shows the
        // known real name. The field is read-only because it cannot take focus.
        if (isNeedRealNameAuth) {
            mBindCardTip1Tv.setVisibility(View.GONE);
            mNameEt.setVisibility(View.VISIBLE);
            mNameEt.setDefaultText(realName);
            mNameEt.setFocusable(false);

        }
    }

    @Override
    public void checkShowCreditCardSupport(WalletBankCard card, int status, String tip) {
        // Status 1 shows tip in an error dialog and stops there; any other status goes on to the
        // credit-card check.
        if (status == 1) {
            showErrorDialog("", tip);
        } else {
            // When the caller disallowed credit cards, any card type other than 1 is refused with
            // a notice and the page stays open. Otherwise the identify step opens with the card
            // details, the caller's appId, comeFromType as a string and the optional user details.
            if (supportCreditCard == false && (card.getCardType() != 1)) {
                AlertDialog dialog = new AlertDialog.Builder(AnalysisBankCardActivity.this)
                        .setMessage(R.string.add_card_not_support_creditcard)
                        .setPositiveButton(R.string.iknow, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
                // Reports the shown dialog to the GrowingIO agent as well.
                VdsAgent.showDialog(dialog);
            } else {
                getNavigator().openBankCardIdentify(card.getCardNo(), card.getBankName(), card.getBankNo(), card.getCardType()
                        , appId, String.valueOf(comeFromType), userName, userId);
            }
        }
    }

    @Override
    public void showErrorDialog(String tipTitle, String errorMessage) {
        getNavigator().createAlertDialog(tipTitle, errorMessage, null,
                getString(R.string.iknow), (dialog, which) -> dismissDialog(dialog, which));
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
        getMainController().getUserController().detachUi(this);
    }

    @Override
    protected void handleNewIntent(Intent intent, Navigator data) {
        Logger.debug("new Intent");
        // Only a return that cleared the pages above this one counts as a finished binding. Other
        // new Intents are logged and ignored, and the page stays open.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            Logger.debug("close first activity");
            try {
                // A missing bundle, missing card data or a wrong type makes the following calls
                // throw. That lands in the outer catch, which reports onFailed with the exception
                // message. A JSON put error is only logged, so the callback may then get partial
                // JSON through onSuccess.
                Bundle bundle = intent.getBundleExtra("intentBundleDate");
                BankCardAddedSuccessModel bankcard = (BankCardAddedSuccessModel) bundle.getSerializable("bankcardAddSuccessData");
                JSONObject resultObject = new JSONObject();
                try {
                    resultObject.put("cardNo", bankcard.getCardNo());
                    resultObject.put("idCard", bankcard.getIdCard());
                    resultObject.put("realName", bankcard.getRealName());
                    resultObject.put("cardId", bankcard.getCardId());
                } catch (JSONException jsonEx) {
                    Logger.error(jsonEx, "Explanation of what was being attempted");
                }
                if (resultCallback != null)
                    resultCallback.onSuccess(resultObject);
            } catch (Exception ex) {
                if (resultCallback != null)
                    resultCallback.onFailed(new ApiException(RequestError.ErrorType.UNEXPECTED, "", ex.getMessage()));
            }
            // The page finishes whether the callback received success or failure.
            finish();
        }
    }

    @OnClick(R.id.btn_next)
    public void toAnalysisBank() {
        String bankCardNo = mEtBankCardNo.getText();
        // Relies on setCallbacks having already supplied the presenter; with no presenter this
        // call throws. The first argument is always null from this page.
        callbacks.analyzeBankCard(null, comeFromType, bankCardNo, supportCreditCard);
    }

    @OnClick(R.id.tv_see_support_bank)
    public void toSeeSupportBank() {
        getNavigator().openWebView(NetworkClient.h5Url + "supportBankList.html");
    }


    private void loadIntentExtras() {
        // When an extra is absent, comeFromType defaults to 0 and credit cards are allowed.
        comeFromType = getIntent().getIntExtra(KEY_COME_FROM_TYPE, 0);
        supportCreditCard = getIntent().getBooleanExtra(KEY_SUPPORT_CREDIT_CARD, true);
        appId = getIntent().getStringExtra(KEY_APP_ID);
        userId = getIntent().getStringExtra(KEY_USER_ID);
        userName = getIntent().getStringExtra(KEY_USER_NAME);

        // Next is enabled whenever the card number is non-empty; this page does no format or
        // length check.
        mEtBankCardNo.setInvalidChecker(new EditTextView.InvalidChecker() {
            @Override
            public void onValidityChanged(boolean validity) {
                mNextBtn.setEnabled(validity);
            }

            @Override
            public boolean isValid(String content) {
                return !TextUtils.isEmpty(content);
            }
        });
    }
}
