/*
 * Fills a confirmation dialog in onCreateView from the Order passed to newInstance and from the
 * chosen loan method in AppState. The order must be set before the view is made, since its params
 * are read with no null check. Every button and tappable row dismisses the dialog first and then
 * calls the matching OrderDialogListener method, if one was set.
 */
package com.braveno.app.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;
import com.braveno.app.model.LoanMethod;
import com.braveno.app.model.Order;
import com.braveno.app.state.AppState;
import com.braveno.core.DialogListener;

/**
 * Order confirmation: the amount, the payee, the payment account the presenter filled in and the
 * chosen instalment plan; the account and plan rows, confirm and close go to the listener.
 */
public class OrderDialogFragment extends BaseDialogFragment {
    @BindView(R.id.tv_order_amount)
    TextView mAmountText;
    @BindView(R.id.tv_order_payee)
    TextView mPayeeText;
    @BindView(R.id.tv_order_account)
    TextView mAccountText;
    @BindView(R.id.tv_order_loan_plan)
    TextView mLoanPlanText;
    @BindView(R.id.tv_order_favorable)
    TextView mFavorableText;
    private OrderDialogListener listener;
    private Order order;

    public static OrderDialogFragment newInstance(Object order) {
        OrderDialogFragment fragment = new OrderDialogFragment();
        fragment.order = (Order) order;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pay_order, container, false);
        ButterKnife.bind(this, view);
        mAmountText.setText(getString(R.string.amount, order.params.get("amount")));
        // A missing payee leaves the row blank rather than filling pay_to with a null.
        Object payee = order.params.get("payee");
        mPayeeText.setText(payee == null ? "" : getString(R.string.pay_to, payee));
        mAccountText.setText(getString(R.string.payment_account,
                order.getPaymentAccount() == null ? "" : order.getPaymentAccount()));
        // The plan comes from AppState, not from the order; no loan methods, or none chosen, means
        // no plan.
        LoanMethod plan = AppState.getInstance().getLoanMethods() == null ? null
                : AppState.getInstance().getLoanMethods().getChoicedLoanMethod();
        // With no chosen plan the row is hidden, and a hidden row cannot be tapped, so
        // changeLoanPlan is not reachable then.
        mLoanPlanText.setVisibility(plan == null ? View.GONE : View.VISIBLE);
        // Names the plan only when the order's "loan" param is exactly Boolean.TRUE; a missing
        // value, false, or the string "true" shows loan_plan_none. With a plan present and loan
        // unset, the row is visible but says none.
        mLoanPlanText.setText(plan == null || !Boolean.TRUE.equals(order.params.get("loan"))
                ? getString(R.string.loan_plan_none) : getString(R.string.loan_plan_chosen,
                getString(R.string.loan_plan_item, plan.getInstalmentPeriods(), plan.getDesc())));
        mFavorableText.setText(TextUtils.isEmpty(order.getPaymentFavorable()) ? "" : order.getPaymentFavorable());
        return view;
    }

    @OnClick(R.id.btn_confirm)
    void confirm() {
        // Dismissing before the callback lets the listener open another dialog without this one
        // still showing.
        dismiss();
        if (listener != null) {
            listener.onOrderConfirm();
        }
    }

    @OnClick(R.id.tv_order_account)
    void changeAccount() {
        dismiss();
        if (listener != null) {
            listener.onOrderChangeMethod();
        }
    }

    @OnClick(R.id.tv_order_loan_plan)
    void changeLoanPlan() {
        dismiss();
        if (listener != null) {
            listener.onOrderChangeLoanPlan();
        }
    }

    @OnClick(R.id.iv_close)
    void cancel() {
        dismiss();
        if (listener != null) {
            listener.onOrderCancel();
        }
    }

    @Override
    public void setListener(DialogListener listener) {
        // Other listener types are ignored, keeping any earlier listener.
        if (listener instanceof OrderDialogListener) {
            this.listener = (OrderDialogListener) listener;
        }
    }

    public interface OrderDialogListener extends DialogListener {
        void onOrderConfirm();

        void onOrderChangeMethod();

        void onOrderChangeLoanPlan();

        void onOrderCancel();
    }
}
