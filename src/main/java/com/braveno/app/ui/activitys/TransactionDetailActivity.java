/*
 * Attaches to the trade controller while resumed and reports TRANSACTION_DETAIL as its view type,
 * together with a list position taken from the Intent. The answer comes through setTransaction
 * with the row to show, or through setError with a message. setTransaction fills the title, an
 * amount formatted by StringUtils.formatAmount, and one info text built from a format string.
 */
package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braveno.app.R;
import com.braveno.app.contract.PaymentPresenter;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.model.WalletTransaction;

/**
 * One transaction of the loaded list, by its position ("transaction_position"); the presenter
 * hands over that row (TRANSACTION_DETAIL).
 */
public class TransactionDetailActivity extends BaseWalletActivity implements PaymentPresenter.TransactionView {
    @BindView(R.id.tv_transaction_title)
    TextView mTitleTv;
    @BindView(R.id.tv_transaction_amount)
    TextView mAmountTv;
    @BindView(R.id.tv_transaction_info)
    TextView mInfoTv;

    private PaymentPresenter.PaymentView callbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_item_detail);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getTradeController().attachUi(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getTradeController().detachUi(this);
    }

    @Override
    public void setCallbacks(PaymentPresenter.PaymentView callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public PaymentPresenter.ViewType getViewType() {
        return PaymentPresenter.ViewType.TRANSACTION_DETAIL;
    }

    @Override
    public int getPosition() {
        // Defaults to 0 when the extra is missing, which picks the first transaction rather than
        // failing.
        return getIntent().getIntExtra("transaction_position", 0);
    }

    @Override
    public void setTransaction(WalletTransaction transaction) {
        mTitleTv.setText(transaction.getTitle());
        mAmountTv.setText(StringUtils.formatAmount(transaction.getAmount()));
        // The card number and remark may be null, and they are turned into empty strings so that
        // the formatted text never shows "null".
        mInfoTv.setText(getString(R.string.transaction_info, transaction.getOrderNo(), transaction.getCreateTime(),
                transaction.getStatus(), transaction.getCardNo() == null ? "" : transaction.getCardNo(),
                transaction.getRemark() == null ? "" : transaction.getRemark()));
    }

    @Override
    public void setError(String msg) {
        // Errors are shown only as a toast, and the fields keep their layout text.
        callbacks.showToast(msg);
    }
}
