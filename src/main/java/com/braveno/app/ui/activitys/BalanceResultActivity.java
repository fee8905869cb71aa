/*
 * Result screen shown after a deposit or a withdrawal, with the traded amount and the resulting
 * balance. The trade type comes from the starting intent and picks the title and which of two
 * notes is visible. The trade controller, attached while the page is resumed, fills the page by
 * calling setTradeType and setTrade. The done button leaves through the navigator to the balance
 * screen.
 */
package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.PaymentPresenter;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.kits.widget.Titlebar;

public class BalanceResultActivity extends BaseTradeActivity implements PaymentPresenter.TradeView {
  public static final String TRADE_AMOUNT = "trade_amount_key";
  public static final String WITHDRAW_RESULT_DESC = "withdrawResultDesc";

  @BindView(R.id.mTitlebar) Titlebar mTitlebar;
  @BindView(R.id.mTradeAmountText) TextView mTradeAmountText;
  @BindView(R.id.mBalanceAmountText) TextView mBalanceAmountText;
  @BindView(R.id.mHelperView) TextView mHelperView;
  @BindView(R.id.mProcessingText) TextView mProcessingText;
  PaymentPresenter.PaymentView callbacks;
  int tradeType;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // With no extra, the page behaves as a deposit result.
    tradeType = getIntent().getIntExtra(BalanceTradeActivity.TRADE_TYPE_KEY, BalanceTradeActivity.DEPOSIT);
    setContentView(R.layout.activity_balance_result);
    ButterKnife.bind(this);
  }

  @Override public void setTradeType() {
    // Each visibility change is reported to VdsAgent right after the view call. Any other type
    // leaves the title and both notes as the layout defines them.
    switch (tradeType) {
      case BalanceTradeActivity.DEPOSIT:
        mTitlebar.setTitle(getString(R.string.balance_deposit_result));
        mProcessingText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mProcessingText, View.GONE);
        mHelperView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mHelperView, View.VISIBLE);
        break;
      case BalanceTradeActivity.WITHDRAW:
        mTitlebar.setTitle(getString(R.string.balance_withdraw_result));
        mHelperView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mHelperView, View.GONE);
        mProcessingText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mProcessingText, View.VISIBLE);
        break;
      default:
        break;
    }
  }

  @Override public void setTrade(String accountId, String bankName, String bankImage,
      String digits, long amount) {
    // The traded amount is shown exactly as passed in the intent, with no formatting, while the
    // amount argument is formatted and shown as the balance. The other arguments are not used on
    // this page.
    String tradeAmount = getIntent().getStringExtra(TRADE_AMOUNT);
    mTradeAmountText.setText(String.format(getString(R.string.amount), tradeAmount));
    mBalanceAmountText.setText(String.format(getString(R.string.amount), StringUtils.formatAmount(String.valueOf(amount))));
  }

  @Override public void setCallbacks(PaymentPresenter.PaymentView callbacks) {
    this.callbacks = callbacks;
  }

  @Override protected void onResume() {
    super.onResume();

    TCAgent.onPageStart(this, getClass().getSimpleName());
    getTradeController().attachUi(this);
  }

  @Override protected void onPause() {
    super.onPause();

    TCAgent.onPageEnd(this, getClass().getSimpleName());
    getTradeController().detachUi(this);
  }

  @Override public void netWorkError(String msg) {

  }

  @Override public void wrongPassword(String msg) {

  }

  @Override public void onPreOrderSuccess(String orderNo) {

  }

  @Override public void startLoan() {

  }

  /**
   * The done button hides any progress and goes back to the balance screen.
   */
  @OnClick(R.id.done) void done() {
    callbacks.hideProgress();
    getNavigator().openBalance();
  }

  @Override public PaymentPresenter.ViewType getViewType() {
    return PaymentPresenter.ViewType.RESULT;
  }
}
