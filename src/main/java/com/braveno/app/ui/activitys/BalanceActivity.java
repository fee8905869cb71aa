/*
 * Shows the wallet balance and sends its buttons to the wallet's other pages. Each time the screen
 * resumes it attaches to the user presenter and asks for the balance, which comes back through
 * setBalance. On pause it detaches, so no update reaches a hidden screen. Scanner results return
 * through onActivityResult.
 */
package com.braveno.app.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.kits.common.StringUtils;

/**
 * The wallet balance (braveno://balance): deposit, withdraw, and the wallet's other pages —
 * transactions, the asset overview, the payment code, the scanner and the bank cards.
 */
public class BalanceActivity extends BaseWalletActivity implements AppPresenter.BalanceView {
    /**
     * Request code that marks the scanner's result in onActivityResult.
     */
    private static final int REQUEST_SCAN = 1;

    @BindView(R.id.tv_balance)
    TextView mBalanceTv;

    private AppPresenter.PageActions callbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_wallet);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadBalance needs callbacks, which only setCallbacks sets, so the attach comes first
        // here.
        getMainController().getUserController().attachUi(this);
        callbacks.loadBalance();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getMainController().getUserController().detachUi(this);
    }

    @Override
    public void setCallbacks(AppPresenter.PageActions callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void setBalance(long balance) {
        // The balance is a whole-number long turned into text before formatting: 12345 becomes
        // "12345", and StringUtils.formatAmount decides how it is shown.
        mBalanceTv.setText(StringUtils.formatAmount(String.valueOf(balance)));
    }

    @OnClick(R.id.btn_deposit)
    void deposit() {
        getNavigator().openBalanceTrade(BalanceTradeActivity.DEPOSIT);
    }

    @OnClick(R.id.btn_withdraw)
    void withdraw() {
        getNavigator().openBalanceTrade(BalanceTradeActivity.WITHDRAW);
    }

    @OnClick(R.id.tv_transactions)
    void transactions() {
        getNavigator().openTransaction();
    }

    @OnClick(R.id.tv_asset_pandect)
    void assetPandect() {
        startActivity(new Intent(this, AssetPandectActivity.class));
    }

    @OnClick(R.id.tv_receive_money)
    void receiveMoney() {
        getNavigator().openReceiveMoney();
    }

    @OnClick(R.id.tv_bank_cards)
    void bankCards() {
        getNavigator().openBankCardManager();
    }

    @OnClick(R.id.tv_rich_scan)
    void richScan() {
        startActivityForResult(new Intent(this, RichScanAvtivity.class), REQUEST_SCAN);
    }

    /** A scanned app route is followed; any other text is shown. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from another request, a cancelled scan or a missing Intent are dropped.
        if (requestCode != REQUEST_SCAN || resultCode != RESULT_OK || data == null) {
            return;
        }
        String result = data.getStringExtra(RichScanAvtivity.SCANNED_RESULT);
        if (result != null && result.startsWith("braveno://")) {
            getNavigator().dispatchUri(result);
        } else {
            getNavigator().showToast(result);
        }
    }
}
