/*
 * Serializable result of adding a bank card, holding the card number, real name and ID card number
 * as strings plus a numeric card id. Each field has a plain getter and setter with no checks.
 * Because it is Serializable, the whole object can be put into an Intent extra or a Bundle.
 */
package com.braveno.app.model;

import java.io.Serializable;

/**
 * 添加银行卡成功的结果
 */
public class BankCardAddedSuccessModel implements Serializable {

    private String cardNo;
    private String realName;
    private String idCard;
    private long cardId;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }
}
