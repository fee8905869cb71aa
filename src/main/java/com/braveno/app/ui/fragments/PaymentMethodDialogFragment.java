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
 * Payment method chooser: shows the methods it was given, and reports confirm, cancel and
 * "add a method" to its listener.
 */
public class PaymentMethodDialogFragment extends BaseDialogFragment {
    @BindView(R.id.tv_payment_method)
    TextView mMethodText;
    private PaymentMethodDialogListener listener;
    private Object methods;

    public static PaymentMethodDialogFragment newInstance(Object methods) {
        PaymentMethodDialogFragment fragment = new PaymentMethodDialogFragment();
        fragment.methods = methods;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_payment_method, container, false);
        ButterKnife.bind(this, view);
        refresh();
        return view;
    }

    public void refresh() {
        if (mMethodText != null && methods != null) {
            mMethodText.setText(methods.toString());
        }
    }

    @OnClick(R.id.btn_confirm)
    void confirm() {
        if (listener != null) {
            listener.onConfirmClick();
        }
    }

    @OnClick(R.id.tv_add_method)
    void action() {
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
        if (listener instanceof PaymentMethodDialogListener) {
            this.listener = (PaymentMethodDialogListener) listener;
        }
    }

    public interface PaymentMethodDialogListener extends DialogListener {
        void onActionClick();

        void onMethodCancel();

        void onConfirmClick();

        void handleError();
    }
}
