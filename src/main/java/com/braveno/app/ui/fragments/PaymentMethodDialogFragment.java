/*
 * Lists the payment methods of a PaymentMethodList in a dialog and lets the user pick one. The
 * adapter is a field so that refresh can redraw the rows whenever the chosen method changes. Each
 * row's checkmark comes from comparing its id with the list's chosen method. Picking a row makes
 * it the list's default, then dismisses and reports the new choice; the add-method link and the
 * close icon also dismiss before calling the listener.
 */
package com.braveno.app.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.braveno.app.model.PaymentMethod;
import com.braveno.app.model.PaymentMethodList;
import com.braveno.core.DialogListener;

/**
 * Payment method chooser over the PaymentMethodList it was given: a tap makes that method the
 * chosen one and reports it; "add a bank card" and closing go to the listener.
 */
public class PaymentMethodDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    @BindView(R.id.lv_payment_method)
    ListView mMethodLv;
    private PaymentMethodDialogListener listener;
    private PaymentMethodList methods;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // No list or no method list gives 0 rows, so getItem and getView, which read them
            // unchecked, are never called.
            return methods == null || methods.getMethodList() == null ? 0 : methods.getMethodList().size();
        }

        @Override
        public PaymentMethod getItem(int position) {
            return methods.getMethodList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_method, parent, false);
            }
            PaymentMethod method = getItem(position);
            PaymentMethod chosen = methods.getChoicedPaymentMethod();
            ((TextView) view.findViewById(R.id.tv_item_name)).setText(method.getName());
            // TextUtils.equals treats two null ids as equal, so if the chosen method's id is null,
            // every row with a null id is checked.
            view.findViewById(R.id.iv_item_checked).setVisibility(chosen != null
                    && TextUtils.equals(method.getId(), chosen.getId()) ? View.VISIBLE : View.INVISIBLE);
            return view;
        }
    };

    public static PaymentMethodDialogFragment newInstance(Object methods) {
        PaymentMethodDialogFragment fragment = new PaymentMethodDialogFragment();
        // Must be a PaymentMethodList or null; the field holds the caller's object, so
        // changeDefault changes that same object.
        fragment.methods = (PaymentMethodList) methods;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pay_method, container, false);
        ButterKnife.bind(this, view);
        mMethodLv.setAdapter(adapter);
        mMethodLv.setOnItemClickListener(this);
        return view;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // changeDefault must run first: the callback reads the choice back from the list, so it
        // reports whatever changeDefault made chosen for this position.
        methods.changeDefault(position);
        refresh();
        dismiss();
        if (listener != null) {
            listener.onAccountItemClick(methods.getChoicedPaymentMethod());
        }
    }

    @OnClick(R.id.tv_add_method)
    void action() {
        dismiss();
        if (listener != null) {
            listener.onActionClick();
        }
    }

    @OnClick(R.id.iv_close)
    void cancel() {
        dismiss();
        if (listener != null) {
            listener.onMethodCancel();
        }
    }

    @Override
    public void setListener(DialogListener listener) {
        // Other listener types are ignored, and the earlier listener is kept.
        if (listener instanceof PaymentMethodDialogListener) {
            this.listener = (PaymentMethodDialogListener) listener;
        }
    }

    public interface PaymentMethodDialogListener extends DialogListener {
        void onAccountItemClick(PaymentMethod paymentMethod);

        void onActionClick();

        void onMethodCancel();

        void onConfirmClick();

        void handleError();
    }
}
