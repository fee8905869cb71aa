/*
 * Gives every balance trade screen empty answers to the PaymentPresenter.TradeView calls, so a
 * subclass overrides only the steps it shows. getBusinessParams returns null here, so a screen
 * that feeds the presenter business parameters must override it, as PayDialogActivity does.
 */
package com.braveno.app.ui.activitys;

import android.support.v4.util.ArrayMap;

import com.braveno.app.contract.PaymentPresenter;
import com.braveno.app.model.Order;
import com.braveno.app.model.WalletBankCard;
import com.braveno.app.ui.WalletApplication;
import com.braveno.core.util.AppLogger;

import java.util.List;

/**
 * Base of the balance trade screens: each is a PaymentPresenter.TradeView, and the trade calls
 * that a screen does not show are ignored here.
 */
public abstract class BaseTradeActivity extends BaseWalletActivity implements PaymentPresenter.TradeView {

    /**
     * Reaches the logger through the application's component on each call; nothing is cached here.
     */
    public AppLogger getLogger() {
        return WalletApplication.from(this).getAppComponent().logger();
    }

    @Override
    public ArrayMap<String, Object> getBusinessParams() {
        return null;
    }

    @Override
    public void startTrade() {
    }

    @Override
    public void setTradeType() {
    }

    @Override
    public void setTrade(String preAmount, String bankName, String iconUrl, String cardNo, long balance) {
    }

    @Override
    public void setBankList(List<WalletBankCard> bankCardList) {
    }

    @Override
    public void otherTradeError(String code, String msg) {
    }

    @Override
    public void sdkTradeSuccess(Order order) {
    }

    @Override
    public void tradeSuccess() {
    }
}
