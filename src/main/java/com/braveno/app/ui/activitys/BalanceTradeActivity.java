/*
 * Form for moving money between the wallet balance and a bank card in one of two modes, deposit or
 * withdrawal, chosen by an intent extra. The trade controller, attached while the page is resumed,
 * fills the page through setTradeType and setTrade and takes user actions through the stored
 * callbacks. Submitting goes in steps. First the amount is checked against the bound given by
 * setTrade, then a password dialog is shown. Its onFinish passes the token, amount and card
 * account to submitWithdraw, and tradeSuccess then opens the result page with the typed amount.
 */
package com.braveno.app.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.PaymentPresenter;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.kits.widget.Titlebar;
import com.braveno.app.model.PaymentMethod;
import com.braveno.app.ui.fragments.PasswordDialogFragment;
import com.braveno.app.ui.fragments.PaymentMethodDialogFragment;

import org.json.JSONObject;

/**
 * 资金互转
 */
public class BalanceTradeActivity extends BaseTradeActivity implements PaymentPresenter.TradeView,
        ModuleCallback, PasswordDialogFragment.PasswordDialogListener, PaymentMethodDialogFragment.PaymentMethodDialogListener {

    public static final String TRADE_TYPE_KEY = "balance_trade_type_key";
    public static final String SUPPORT_CREDIT_KEY = "support_credit_key";
    /**
     * Request code passed to selectMethod when a card is picked in withdraw mode.
     */
    public static final int REQUEST_BAND_CARD = 100;
    public static final int DEPOSIT = 1;
    public static final int WITHDRAW = 2;

    @BindView(R.id.mBankImage)
    SimpleDraweeView mBankImage;
    @BindView(R.id.mBankText)
    TextView mBankText;
    @BindView(R.id.mBankTips)
    TextView mBankTips;
    @BindView(R.id.mTitleBar)
    Titlebar mTitleBar;
    @BindView(R.id.mAmountEdit)
    EditText mAmountEdit;
    @BindView(R.id.mAmountTips)
    TextView mAmountTips;
    @BindView(R.id.mProcessTips)
    TextView mProcessTips;
    String TAG = BalanceTradeActivity.class.getSimpleName();
    PaymentPresenter.PaymentView mCallbacks;
    /**
     * Defaults to deposit, and onCreate also falls back to deposit when the extra is absent.
     */
    int mTradeType = DEPOSIT;
    /**
     * Set by setTrade and null until then, which makes showPasswordDialog refuse to submit.
     */
    String accountId;
    /**
     * Upper bound for the entered amount, compared with what parseAmount returns; in either mode
     * it is also shown in the tips.
     */
    long mBalance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTradeType = getIntent().getIntExtra(TRADE_TYPE_KEY, DEPOSIT);
        setContentView(R.layout.activity_balance_trade);
        ButterKnife.bind(this);
    }

    @Override
    public void setTradeType() {
        // Any other value changes nothing, leaving the title and hint from the layout.
        switch (mTradeType) {
            case DEPOSIT:
                mTitleBar.setTitle(getString(R.string.account_balance_deposit));
                mAmountTips.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(mAmountTips, View.INVISIBLE);
                mAmountEdit.setHint(R.string.balance_deposit_amount_tips);
                break;
            case WITHDRAW:
                mTitleBar.setTitle(getString(R.string.account_balance_withdraw));
                mAmountTips.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mAmountTips, View.VISIBLE);
                mAmountEdit.setHint(R.string.balance_withdraw_amount_tips);
                break;
        }
    }

    @Override
    public void setTrade(final String accountId, String bankName, String bankImage, String digits, long amount) {
        this.accountId = accountId;

        // An empty digit string shows only the bank name. Otherwise only the last four digits are
        // kept, so "6222021234" becomes "1234", and four or fewer digits are shown whole.
        if (TextUtils.isEmpty(digits)) {
            mBankText.setText(bankName);
        } else {
            String cardDigits = digits;
            if (digits.length() > 4) {
                cardDigits = digits.substring(digits.length() - 4, digits.length());
            }

            String result = String.format(getString(R.string.account_balance_bank), bankName, cardDigits);
            mBankText.setText(result);
        }

        mBalance = amount;
        switch (mTradeType) {
            case DEPOSIT:
                String label = getString(R.string.balance_deposit_bank_limit);
                // The formatted amount is wrapped in a font tag and rendered with Html.fromHtml,
                // so only the number appears in orange.
                String tips = String.format(label, "<font color=\"#fa8b41\">" + StringUtils.formatAmount(String.valueOf(amount)) + "</font>");
                mBankTips.setText(Html.fromHtml(tips));
                mProcessTips.setText(R.string.balance_deposit_processing);
                break;
            case WITHDRAW:
                // The bank image is loaded only in withdraw mode.
                mBankImage.setImageURI(bankImage);
                mBankTips.setText(getString(R.string.balance_withdraw_bank_tips));

                String processingTips = String.format(getString(R.string.balance_withdraw_processing),
                        "<font color=\"#fa8b41\">" + StringUtils.formatAmount(String.valueOf(amount)) + "</font>");
                mProcessTips.setText(Html.fromHtml(processingTips));
                break;
        }
    }

    @Override
    public void setCallbacks(PaymentPresenter.PaymentView callbacks) {
        this.mCallbacks = callbacks;
    }

    @Override
    protected void onResume() {
        super.onResume();

        TCAgent.onPageStart(this, getClass().getSimpleName());
        getTradeController().attachUi(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        TCAgent.onPageEnd(this, getClass().getSimpleName());
        getTradeController().detachUi(this);
    }

    @Override
    public void netWorkError(String msg) {

    }

    @Override
    public void wrongPassword(String msg) {

    }

    @Override
    public void onPreOrderSuccess(String orderId) {

    }

    @Override
    public void startLoan() {

    }

    @OnClick(R.id.showBankList)
    void showBankList() {
        // Deposit opens the payment method dialog with this activity as its listener; withdraw
        // asks the callbacks to pick a card with REQUEST_BAND_CARD and false as the flag.
        if (DEPOSIT == mTradeType) {
            mCallbacks.showPaymentMethodDialog(this);
        } else {
            mCallbacks.selectMethod(REQUEST_BAND_CARD, false);
        }
    }

    @OnClick(R.id.withdrawAction)
    void withdrawAction() {
        // Fills the field with the whole balance, formatted the same way as the rest of the page.
        mAmountEdit.setText(StringUtils.formatAmount(String.valueOf(mBalance)));
    }

    @OnClick(R.id.showPasswordDialog)
    void showPasswordDialog() {
        // Two checks guard the password dialog: a card must be set, and the parsed amount may not
        // exceed mBalance. For example, with mBalance 5000 a parsed amount of 6000 in withdraw
        // mode shows the withdraw limit toast and stops, while exactly 5000 passes.
        if (TextUtils.isEmpty(accountId)) {
            mCallbacks.showToast(getString(R.string.balance_trade_bank_valid));
            return;
        }

        String amount = mAmountEdit.getText().toString().trim();
        long tradeAmount = StringUtils.parseAmount(amount);

        if (tradeAmount > mBalance) {
            switch (mTradeType) {
                case DEPOSIT:
                    mCallbacks.showToast(getString(R.string.balance_deposit_bank_max));
                    break;
                case WITHDRAW:
                    mCallbacks.showToast(getString(R.string.balance_withdraw_bank_max));
                    break;
            }

            return;
        }

        mCallbacks.showPasswordDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the request and result codes; nothing is read from data.
        getLogger().info(BalanceTradeActivity.class.getSimpleName(),
                "balance trade: " + requestCode + ", resultCode: " + resultCode);
    }

    @Override
    public void onFinish(String token) {
        // Called by the password dialog with a token. The field is read again here, so what gets
        // sent is the text as it stands now. The same submit call serves both modes, with
        // mTradeType telling them apart.
        String amount = mAmountEdit.getText().toString().trim();
        amount = StringUtils.convertAmount(amount);

        mCallbacks.submitWithdraw(mTradeType, amount, accountId, token);
    }

    @Override
    public void forgot() {
        mCallbacks.forgotPayPassword();
    }

    @Override
    public PaymentPresenter.ViewType getViewType() {
        if (DEPOSIT == mTradeType) {
            return PaymentPresenter.ViewType.DEPOSIT;
        } else {
            return PaymentPresenter.ViewType.WITHDRAW;
        }
    }

    @Override
    public void onSuccess(JSONObject response) {

    }

    @Override
    public void onFailed(RequestError error) {

    }

    @Override
    public void tradeSuccess() {
        // The null check skips the result page when no callbacks are set. The amount passed is the
        // raw trimmed text, not the converted form sent in onFinish.
        if (mCallbacks != null) {
            String amount = mAmountEdit.getText().toString().trim();
            mCallbacks.showResult(mTradeType, amount);
        }
    }

    @Override public void otherTradeError(String code, String message) {
        mCallbacks.showToast(message);
    }

    @Override public void onPasswordCancel() {

    }

    public void onAccountItemClick(PaymentMethod paymentMethod) {
        // The chosen method is not used; any pick leads to showDeposit.
        mCallbacks.showDeposit();
    }

    @Override
    public void onActionClick() {
        // The dialog's action button starts adding a bank card, passing this activity to the
        // callbacks.
        mCallbacks.addBankCard(this);
    }

    @Override
    public void onMethodCancel() {
    }

    @Override
    public void onConfirmClick() {

    }

    @Override
    public void handleError() {

    }
}
