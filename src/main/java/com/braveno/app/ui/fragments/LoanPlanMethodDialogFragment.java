package com.braveno.app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;
import com.braveno.core.DialogListener;

/**
 * Loan plan chooser: shows the plans it was given and reports confirm or cancel.
 */
public class LoanPlanMethodDialogFragment extends BaseDialogFragment {
    @BindView(R.id.tv_loan_plan)
    TextView mPlanText;
    private LoanPlanMethodListener listener;
    private Object plans;

    public static LoanPlanMethodDialogFragment newInstance(Object plans) {
        LoanPlanMethodDialogFragment fragment = new LoanPlanMethodDialogFragment();
        fragment.plans = plans;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loan_plan, container, false);
        ButterKnife.bind(this, view);
        if (plans != null) {
            mPlanText.setText(plans.toString());
        }
        return view;
    }

    @OnClick(R.id.btn_confirm)
    void confirm() {
        dismiss();
        if (listener != null) {
            listener.onLoanPlanConfirm();
        }
    }

    @OnClick(R.id.iv_close)
    void cancel() {
        dismiss();
        if (listener != null) {
            listener.onLoanPlanCancel();
        }
    }

    @Override
    public void setListener(DialogListener listener) {
        if (listener instanceof LoanPlanMethodListener) {
            this.listener = (LoanPlanMethodListener) listener;
        }
    }

    public interface LoanPlanMethodListener extends DialogListener {
        void onLoanPlanConfirm();

        void onLoanPlanCancel();
    }
}
