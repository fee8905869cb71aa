/*
 * Base entry for the me page, holding a type, a position index, a key, display texts and colours,
 * navigation targets and flags. The subclasses add child lists. The fields are plain bean
 * properties with no checks.
 */
package com.braveno.app.model;

/**
 * “我的”页面列表项
 */
public class MeItem {

    private int type;
    /**
     * index has only a getter, so nothing in this class ever assigns it.
     */
    private int index;
    private int key;
    private String title;
    private String icon;
    private String desc;
    /**
     * descTextColor is a string, so turning it into a colour is left to whoever reads it.
     */
    private String descTextColor;
    /**
     * badge and hidable have setters but no getters here.
     */
    private String badge;
    private String uri;
    /**
     * uri and dynSvcUrl are two independent string targets; this class does not choose between
     * them.
     */
    private String dynSvcUrl;
    /**
     * needLogin and needRealName both default to false.
     */
    private boolean needLogin;
    private boolean needRealName;
    private boolean hidable;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescTextColor() {
        return descTextColor;
    }

    public void setDescTextColor(String descTextColor) {
        this.descTextColor = descTextColor;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getDynSvcUrl() {
        return dynSvcUrl;
    }

    public void setDynSvcUrl(String dynSvcUrl) {
        this.dynSvcUrl = dynSvcUrl;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public boolean isNeedRealName() {
        return needRealName;
    }

    public void setNeedRealName(boolean needRealName) {
        this.needRealName = needRealName;
    }

    public void setHidable(boolean hidable) {
        this.hidable = hidable;
    }
}
