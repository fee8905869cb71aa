/*
 * Upgrade notice holder. update, lastest, content, url and md5 are read-only, and showed is the
 * one mutable flag, recording whether the notice has already been shown.
 */
package com.braveno.app.model;

/**
 * 升级信息；update 为 "1" 提示升级，"2" 强制升级
 */
public class WalletUpgradeInfo {

    private String update;
    private String lastest;
    private String content;
    private String url;
    private String md5;
    /**
     * Being transient, this flag is left out of Java serialization, and Gson skips transient
     * fields by default. A freshly parsed object therefore starts with it false.
     */
    private transient boolean showed;

    public String getUpdate() {
        return update;
    }

    public String getLastest() {
        return lastest;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }
}
