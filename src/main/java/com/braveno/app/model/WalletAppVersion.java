/*
 * Wrapper that exposes a single upgrade-info object through a getter.
 */
package com.braveno.app.model;

/**
 * 服务端最新版本
 */
public class WalletAppVersion {

    private WalletUpgradeInfo upgradeInfo;

    public WalletUpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }
}
