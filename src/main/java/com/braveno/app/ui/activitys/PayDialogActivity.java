/*
 * Keeps the whole payment in businessParams, which starts from the launch Intent plus defaults and
 * then gains the amount from SetMoneyActivity and the pay password. The presenter is attached only
 * once an amount is present, and from then on it drives the flow through this view's calls:
 * startLoan, startTrade, the dialog listeners and the error callbacks. payByLoan records whether
 * the last choice was an instalment plan or an account, and it decides which request the password
 * step sends. Most dialog cancels go back to the order confirmation through startTrade, while
 * cancelling the order or the progress closes the page.
 */
package com.braveno.app.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braveno.app.R;
import com.braveno.app.contract.PaymentPresenter;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.model.Order;
import com.braveno.app.model.PaymentMethod;
import com.braveno.app.ui.fragments.LoanPlanMethodDialogFragment;
import com.braveno.app.ui.fragments.OrderDialogFragment;
import com.braveno.app.ui.fragments.PasswordDialogFragment;
import com.braveno.app.ui.fragments.PaymentMethodDialogFragment;
import com.braveno.app.ui.fragments.ProgressDialogFragment;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Pays an amount (SDK_PAY): the presenter first looks up the instalment plans and the payment
 * methods, then the order is confirmed (method and plan can be changed), the pay password is
 * asked, and the paying progress ends on PaymentCompleteActivity. Without an amount in its params
 * the amount is asked first on SetMoneyActivity.
 */
public class PayDialogActivity extends BaseTradeActivity implements OrderDialogFragment.OrderDialogListener,
        PaymentMethodDialogFragment.PaymentMethodDialogListener, LoanPlanMethodDialogFragment.LoanPlanMethodListener,
        PasswordDialogFragment.PasswordDialogListener, ProgressDialogFragment.ProgressDialogListener {
    public static final String KEY_PARAMS = "pay_params";
    private static final int REQUEST_AMOUNT = 1;

    @BindView(R.id.pb_paying)
    ProgressBar mPayingPb;
    @BindView(R.id.tv_pay_result)
    TextView mPayResultTv;
    PaymentPresenter.PaymentView callbacks;
    /**
     * The one map every step reads and writes; getBusinessParams hands this same instance to the
     * presenter, so changes made here are seen there too.
     */
    private final ArrayMap<String, Object> businessParams = new ArrayMap<>();
    /**
     * False until a plan is picked; choosing an account sets it back to false.
     */
    private boolean payByLoan;

    /** params: amount (yuan), serviceCode, serviceType, orderNo, payee — all optional but serviceType. */
    public static void pay(Activity activity, Map<String, String> params) {
        Intent intent = new Intent(activity, PayDialogActivity.class);
        // The params are copied into a HashMap so the extra is Serializable whatever Map type the
        // caller used.
        intent.putExtra(KEY_PARAMS, (Serializable) new HashMap<>(params));
        activity.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_dialog);
        ButterKnife.bind(this);
        Map<String, String> params = (Map<String, String>) getIntent().getSerializableExtra(KEY_PARAMS);
        if (params != null) {
            // A null extra leaves the map empty, and the defaults below then fill serviceCode and
            // serviceType.
            businessParams.putAll((Map) params);
        }
        // Caller values win: WALLET and CONSUME are put in only when the key is missing.
        if (!businessParams.containsKey("serviceCode")) {
            businessParams.put("serviceCode", "WALLET");
        }
        if (!businessParams.containsKey("serviceType")) {
            businessParams.put("serviceType", "CONSUME");
        }
        // With no amount the amount page opens first, and onResume skips attaching until
        // onActivityResult has stored one.
        if (TextUtils.isEmpty((String) businessParams.get("amount"))) {
            getNavigator().openSetMoneyForResult(REQUEST_AMOUNT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome of the amount page, including cancel, closes the payment, because it
        // cannot go on without an amount.
        if (requestCode == REQUEST_AMOUNT) {
            if (resultCode == RESULT_OK && data != null) {
                businessParams.put("amount", data.getStringExtra(SetMoneyActivity.AMOUNT));
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the presenter starts the payment as soon as the page attaches, so only with an amount
        if (!TextUtils.isEmpty((String) businessParams.get("amount"))) {
            getTradeController().attachUi(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching is unconditional, even when onResume skipped the attach.
        getTradeController().detachUi(this);
    }

    @Override
    public PaymentPresenter.ViewType getViewType() {
        return PaymentPresenter.ViewType.SDK_PAY;
    }

    @Override
    public void setCallbacks(PaymentPresenter.PaymentView callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public ArrayMap<String, Object> getBusinessParams() {
        return businessParams;
    }

    /** The instalment plans are in: now ask the token and the payment methods. */
    @Override
    public void startLoan() {
        callbacks.submitPayRequest(businessParams);
    }

    /** The payment methods are in: confirm the order with the chosen one. */
    @Override
    public void startTrade() {
        Order order = new Order();
        // Each confirmation gets a fresh Order copied from the current params plus the loan flag,
        // so later changes to businessParams do not reach an order already shown.
        order.params.putAll((Map<String, Object>) businessParams);
        order.params.put("loan", payByLoan);
        callbacks.confirmOrder(this, order);
    }

    @Override
    public void onOrderConfirm() {
        callbacks.showPasswordDialog(this);
    }

    @Override
    public void onOrderChangeMethod() {
        callbacks.showPaymentMethodDialog(this);
    }

    @Override
    public void onOrderChangeLoanPlan() {
        callbacks.showLoanPlanDialog(this);
    }

    @Override
    public void onOrderCancel() {
        finish();
    }

    @Override
    public void onAccountItemClick(PaymentMethod paymentMethod) {
        // Picking an account drops any plan chosen before and shows the order again.
        payByLoan = false;
        startTrade();
    }

    /** "Add a bank card": once one is added the methods are asked again. */
    @Override
    public void onActionClick() {
        callbacks.addBankCard(new ModuleCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                startLoan();
            }

            @Override
            public void onFailed(RequestError error) {
                // A failed or abandoned add returns to the order confirmation with the previous
                // choice.
                startTrade();
            }
        });
    }

    @Override
    public void onMethodCancel() {
        startTrade();
    }

    @Override
    public void onConfirmClick() {
    }

    @Override
    public void handleError() {
    }

    @Override
    public void onLoanPlanSelected(int position) {
        // The presenter is given the plan's position, and the flag then makes the password step
        // send a loan request.
        callbacks.setDefaultLoanMethod(position);
        payByLoan = true;
        startTrade();
    }

    @Override
    public void onLoanPlanCancel() {
        startTrade();
    }

    /** The pay password (as PasswordTextView.getText gives it) pays the order, by instalments if a plan was chosen. */
    @Override
    public void onFinish(String pwd) {
        // The password stays in businessParams after this call, so a retry after wrongPassword
        // overwrites it.
        businessParams.put("payPassword", pwd);
        if (payByLoan) {
            // Only the loan path shows this page's own paying state; on the account path the
            // dialog comes from payWithDialog.
            showPayingDialog();
            callbacks.submitLoanRequest(businessParams);
        } else {
            callbacks.payWithDialog(this, businessParams, false);
        }
    }

    @Override
    public void forgot() {
        callbacks.forgotPayPassword();
    }

    @Override
    public void onPasswordCancel() {
        startTrade();
    }

    @Override
    public void onProgressCancel() {
        finish();
    }

    public void showPayingDialog() {
        mPayingPb.setVisibility(View.VISIBLE);
        mPayResultTv.setText(R.string.paying);
        callbacks.showProgressDialog(this);
    }

    public void finishPayingDialogResult(boolean success) {
        // Hides the presenter's progress dialog and turns the page's progress bar into a pass or
        // fail text.
        callbacks.setProgressVisible(false);
        mPayingPb.setVisibility(View.GONE);
        mPayResultTv.setText(getString(success ? R.string.pay_success : R.string.pay_failed));
    }

    /** The order is paid: PaymentCompleteActivity shows it and this page closes. */
    @Override
    public void sdkTradeSuccess(Order order) {
        // The order number comes from the paid order, while amount and payee come from the params;
        // a payee that was never given stays null.
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", order.orderNo);
        bundle.putString("amount", (String) businessParams.get("amount"));
        bundle.putString("payee", (String) businessParams.get("payee"));
        callbacks.openPaymentComplete(bundle);
    }

    @Override
    public void wrongPassword(String msg) {
        // A wrong password ends the paying state, shows the server's message and asks for the
        // password again; the other errors stop after the message.
        finishPayingDialogResult(false);
        callbacks.showTip(msg);
        callbacks.showPasswordDialog(this);
    }

    @Override
    public void otherTradeError(String code, String msg) {
        finishPayingDialogResult(false);
        callbacks.showTip(msg);
    }

    @Override
    public void netWorkError(String msg) {
        finishPayingDialogResult(false);
        callbacks.showTip(msg);
    }

    @Override
    public void onPreOrderSuccess(String orderNo) {
    }
}
