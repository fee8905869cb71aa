/*
 * Getter and setter pairs for the trade session: user, bank card, payment and loan method lists,
 * and the loaded transaction page. PaymentEventBus writes the loan methods here when it receives
 * get_loan.
 */
package com.braveno.app.state;

import com.braveno.app.model.LoanMethodList;
import com.braveno.app.model.PaymentMethodList;
import com.braveno.app.model.User;
import com.braveno.app.model.WalletBankCard;
import com.braveno.app.model.WalletTransaction;

/**
 * 交易相关的会话数据
 */
public interface TradeState {

    User getUser();

    void setUser(User user);

    WalletBankCard getBankCard();

    void setBankCard(WalletBankCard bankCard);

    PaymentMethodList getPaymentMethods();

    void setPaymentMethods(PaymentMethodList paymentMethods);

    LoanMethodList getLoanMethods();

    void setLoanMethods(LoanMethodList loanMethods);

    WalletTransaction getTransaction();

    void setTransaction(WalletTransaction transaction);
}
