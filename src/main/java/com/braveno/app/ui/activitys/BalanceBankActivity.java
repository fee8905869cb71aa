/*
 * Lists the user's bank cards and lets one be picked as the default for the trade flow. Attaching
 * to the trade controller on resume lets it deliver the cards through setBankList and supply the
 * callbacks used on a click; pausing detaches it. When the starting intent sets the credit flag to
 * false, only cards of type 1 are shown. The full list is still kept, so a picked row can be
 * mapped back to its place in that list.
 */
package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.PaymentPresenter;
import com.braveno.app.model.WalletBankCard;
import com.braveno.app.ui.adapters.BalanceBankAdapter;
import com.braveno.app.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class BalanceBankActivity extends BaseTradeActivity implements AdapterView.OnItemClickListener {
  public static final String SUPPORT_CREDIT_KEY = "support_credit_key";

  @BindView(R.id.mBankView) ListView mBankView;
  PaymentPresenter.PaymentView callbacks;
  BalanceBankAdapter adapter;
  List<WalletBankCard> bankList;
  List<WalletBankCard> allCards;
  boolean supportCredit;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_balance_bank);

    // A missing extra counts as true, so by default every card is shown.
    supportCredit = getIntent().getBooleanExtra(SUPPORT_CREDIT_KEY, true);

    ButterKnife.bind(this);
  }

  @Override public PaymentPresenter.ViewType getViewType() {
    return PaymentPresenter.ViewType.BANK;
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

  @Override public void setCallbacks(PaymentPresenter.PaymentView callbacks) {
    this.callbacks = callbacks;
  }

  @Override public void setBankList(List<WalletBankCard> list) {
    // An empty list returns early and leaves any earlier list and adapter on screen.
    if (CollectionUtils.isEmpty(list)) {
      return;
    }

    allCards = list;
    bankList = new ArrayList<>();
    if (!supportCredit) {
      // only cards of type 1 are kept when credit cards are not supported
      for (WalletBankCard bankCard : list) {
        if (bankCard.getCardType() == 1) {
          bankList.add(bankCard);
        }
      }
    } else {
      // With credit supported, the shown list and the full list are the same object, so the lookup
      // on click returns the clicked position itself.
      bankList = list;
    }

    // The click listener is attached on the first non-empty list. Later calls give the view a new
    // adapter over the new list.
    if (adapter == null) {
      adapter = new BalanceBankAdapter(bankList);
      mBankView.setAdapter(adapter);
      mBankView.setOnItemClickListener(this);
    } else {
      adapter = new BalanceBankAdapter(bankList);
      mBankView.setAdapter(adapter);
    }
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
   * Example: with credit off and a full list [A of type 2, B of type 1], only B is shown; clicking
   * position 0 sets default index 1. indexOf compares with the card's equals and returns the first
   * match. The page closes after the adapter is notified.
   */
  @Override @Instrumented public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    VdsAgent.onItemClick(this, parent, view, position, id);
    // The shown list may leave out credit cards, so the position is taken in the full list.
    callbacks.setDefaultBankCard(allCards.indexOf(bankList.get(position)));
    adapter.notifyDataSetChanged();

    callbacks.closePage();
  }
}
