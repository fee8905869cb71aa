/*
 * Shows the instalment plans of a LoanMethodList in a dialog. newInstance stores the list in a
 * field, and onCreateView binds an inline adapter over it. A row tap or the close icon dismisses
 * the dialog and then tells the listener given through setListener. The dialog marks nothing
 * itself: the checkmark comes from each plan's isChecked flag, and choosing a plan only reports
 * its position.
 */
package com.braveno.app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;
import com.braveno.app.model.LoanMethod;
import com.braveno.app.model.LoanMethodList;
import com.braveno.core.DialogListener;

/**
 * Instalment plan chooser over the LoanMethodList it was given; a tap reports the plan's position.
 */
public class LoanPlanMethodDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    @BindView(R.id.lv_loan_plan)
    ListView mPlanLv;
    private LoanPlanMethodListener listener;
    private LoanMethodList plans;

    public static LoanPlanMethodDialogFragment newInstance(Object plans) {
        LoanPlanMethodDialogFragment fragment = new LoanPlanMethodDialogFragment();
        // The argument must be a LoanMethodList or null; any other type fails the cast here.
        fragment.plans = (LoanMethodList) plans;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pay_loan_plan, container, false);
        ButterKnife.bind(this, view);
        mPlanLv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // A missing list or plan list gives 0 rows, so getItem, which has no null checks,
                // is never reached.
                return plans == null || plans.getLoanMethodList() == null ? 0 : plans.getLoanMethodList().size();
            }

            @Override
            public LoanMethod getItem(int position) {
                return plans.getLoanMethodList().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View row, ViewGroup parent) {
                if (row == null) {
                    row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_method, parent, false);
                }
                LoanMethod plan = getItem(position);
                ((TextView) row.findViewById(R.id.tv_item_name)).setText(
                        getString(R.string.loan_plan_item, plan.getInstalmentPeriods(), plan.getDesc()));
                // The checkmark follows the plan's own isChecked flag; INVISIBLE rather than GONE
                // keeps checked and unchecked rows the same width.
                row.findViewById(R.id.iv_item_checked).setVisibility(plan.isChecked() ? View.VISIBLE : View.INVISIBLE);
                return row;
            }
        });
        mPlanLv.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before reporting, so the listener may open another dialog at once; the
        // position is the plan's index in getLoanMethodList.
        dismiss();
        if (listener != null) {
            listener.onLoanPlanSelected(position);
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
        // A listener of another type is ignored, and the previous listener stays in place.
        if (listener instanceof LoanPlanMethodListener) {
            this.listener = (LoanPlanMethodListener) listener;
        }
    }

    public interface LoanPlanMethodListener extends DialogListener {
        void onLoanPlanSelected(int position);

        void onLoanPlanCancel();
    }
}
