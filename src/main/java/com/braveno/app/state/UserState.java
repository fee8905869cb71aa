/*
 * Session holder for the user, login flag, me-page model, bank card, asset and upgrade info.
 * Login, asset and upgrade info can be set but have no getter here.
 */
package com.braveno.app.state;

import com.braveno.app.model.Me;
import com.braveno.app.model.User;
import com.braveno.app.model.WalletAsset;
import com.braveno.app.model.WalletBankCard;
import com.braveno.app.model.WalletUpgradeInfo;

/**
 * 用户、“我的”页面和升级信息的会话数据
 */
public interface UserState {

    User getUser();

    void setUser(User user);

    void setLogin(boolean login);

    Me getMe();

    void setMe(Me me);

    WalletBankCard getBankCard();

    void setBankCard(WalletBankCard bankCard);

    void setAsset(WalletAsset asset);

    void setUpgradeInfo(WalletUpgradeInfo upgradeInfo);
}
