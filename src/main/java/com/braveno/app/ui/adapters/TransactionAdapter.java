/*
 * Supplies the transaction list rows from its own copy of the given list, which setTransactions
 * replaces wholesale before refreshing the list view. Each row shows the title, the create time
 * and the amount formatted by StringUtils.formatAmount.
 */
package com.braveno.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braveno.app.R;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.model.WalletTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the transaction list: title, time and amount (cents). The rows are a copy of the list passed in, so they
 * stay shown while the stored list is cleared for a reload.
 */
public class TransactionAdapter extends BaseAdapter {
    private List<WalletTransaction> transactions;

    public TransactionAdapter(List<WalletTransaction> transactions) {
        // A null list fails here, since the copy needs a list to read; pass an empty list to show
        // no rows.
        this.transactions = new ArrayList<>(transactions);
    }

    public void setTransactions(List<WalletTransaction> transactions) {
        this.transactions = new ArrayList<>(transactions);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public WalletTransaction getItem(int position) {
        // The copy is shallow, so this is the same transaction object as in the caller's list.
        return transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates item_transaction only when no recycled row is given; a recycled row keeps its
        // layout and just gets new texts.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction, parent, false);
        }
        WalletTransaction transaction = transactions.get(position);
        ((TextView) view.findViewById(R.id.tv_transaction_title)).setText(transaction.getTitle());
        ((TextView) view.findViewById(R.id.tv_transaction_time)).setText(transaction.getCreateTime());
        ((TextView) view.findViewById(R.id.tv_transaction_amount)).setText(StringUtils.formatAmount(transaction.getAmount()));
        return view;
    }
}
