/*
 * A bank card that also acts as the container of the user's card list, with its own card fields
 * mirroring the default card. changeDefault is the one place that keeps the two in sync. It flags
 * exactly one list entry as the default and copies that card's fields onto this object.
 */
package com.braveno.app.model;

import java.util.List;

/**
 * 银行卡：既是一张卡，也是用户的卡列表；本对象的卡信息为列表中的默认卡
 */
public class WalletBankCard {

    private long id;
    private String bankName;
    private String bankNo;
    private String bankImg;
    private String cardNo;
    private int cardType;
    private String bgColor;
    private String gradientColor;
    private boolean isDefault;

    private List<WalletBankCard> bankCardList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getBankImg() {
        return bankImg;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getGradientColor() {
        return gradientColor;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public List<WalletBankCard> getBankCardList() {
        return bankCardList;
    }

    public void setBankCardList(List<WalletBankCard> bankCardList) {
        this.bankCardList = bankCardList;
    }

    /**
     * 把列表中第 index 张卡设为默认卡，本对象的卡信息随之改为这张卡
     */
    public void changeDefault(int index) {
        // Every card in the list is rewritten, so the old default loses its flag. For example,
        // index 2 of four cards gives false, false, true, false. If index is out of range, all
        // flags become false before get throws.
        for (int i = 0; i < bankCardList.size(); i++) {
            bankCardList.get(i).isDefault = i == index;
        }
        WalletBankCard card = bankCardList.get(index);
        id = card.id;
        bankName = card.bankName;
        bankNo = card.bankNo;
        bankImg = card.bankImg;
        cardNo = card.cardNo;
        cardType = card.cardType;
        bgColor = card.bgColor;
        gradientColor = card.gradientColor;
        // This object is flagged as default directly; its own bankCardList stays as it is, and the
        // chosen card's list is not copied.
        isDefault = true;
    }
}
