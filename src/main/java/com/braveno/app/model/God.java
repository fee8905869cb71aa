/*
 * Menu data: a version number and a list of menu items, plus template(), which builds a new
 * two-item default list on every call.
 */
package com.braveno.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单模型
 */
public class God {

    private int menusVersion;

    private List<MenuItem> menuItems;

    public int getMenusVersion() {
        return menusVersion;
    }

    public void setMenusVersion(int menusVersion) {
        this.menusVersion = menusVersion;
    }

    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    // 模板数据：首页和我的
    public List<MenuItem> template() {
        List<MenuItem> list = new ArrayList<>();
        list.add(templateItem(1, "首页"));
        list.add(templateItem(4, "我的"));
        return list;
    }

    /**
     * Each template item starts unchecked, with an empty uri and no icons; its text is the lighter
     * hex colour normally and the darker one when checked.
     */
    private MenuItem templateItem(int type, String title) {
        MenuItem item = new MenuItem();
        item.type = type;
        item.title = title;
        item.uri = "";
        item.textColor = "#999999";
        item.textColorChecked = "#333333";
        return item;
    }
}
