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
 * Order confirmation: shows the order it was given and reports confirm or cancel.
 */
public class OrderDialogFragment extends BaseDialogFragment {
    @BindView(R.id.tv_order)
    TextView mOrderText;
    private OrderDialogListener listener;
    private Object order;

    public static OrderDialogFragment newInstance(Object order) {
        OrderDialogFragment fragment = new OrderDialogFragment();
        fragment.order = order;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_order, container, false);
        ButterKnife.bind(this, view);
        if (order != null) {
            mOrderText.setText(order.toString());
        }
        return view;
    }

    @OnClick(R.id.btn_confirm)
    void confirm() {
        dismiss();
        if (listener != null) {
            listener.onOrderConfirm();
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
        if (listener instanceof OrderDialogListener) {
            this.listener = (OrderDialogListener) listener;
        }
    }

    public interface OrderDialogListener extends DialogListener {
        void onOrderConfirm();

        void onOrderCancel();
    }
}
