/*
 * Base class for home-page list entries: viewType selects how an entry is shown, and the
 * subclasses add their own child lists. Every field is a plain bean property with no validation.
 * All values are strings except viewType and the two boolean flags.
 */
package com.braveno.app.model;

import java.util.List;

/**
 * 首页列表项
 */
public class HomeItem {

    private int viewType;
    /**
     * userId has a setter but no getter, so nothing in this class reads it back.
     */
    private String userId;
    private String icon;
    private String text;
    private String desc;
    private String badgeIcon;
    private String uri;
    /**
     * needLogin and needRealName default to false, so an entry requires neither login nor
     * real-name status unless one of them is set.
     */
    private boolean needLogin;
    private boolean needRealName;
    /**
     * money and time are kept as raw strings, so any parsing, formatting or arithmetic happens
     * outside this class.
     */
    private String money;
    private String time;
    private String templateId;
    /**
     * functionList holds further HomeItem objects, which lets an entry carry its own child
     * entries; the setter stores the given list by reference.
     */
    private List<HomeItem> functionList;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBadgeIcon() {
        return badgeIcon;
    }

    public void setBadgeIcon(String badgeIcon) {
        this.badgeIcon = badgeIcon;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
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

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public List<HomeItem> getFunctionList() {
        return functionList;
    }

    public void setFunctionList(List<HomeItem> functionList) {
        this.functionList = functionList;
    }
}
