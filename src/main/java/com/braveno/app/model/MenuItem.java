/*
 * Bottom-menu entry with public, mutable fields and no methods. A static field shared by all
 * instances holds the current selection.
 */
package com.braveno.app.model;

/**
 * 底部菜单项
 */
public class MenuItem {

    // 当前选中的菜单类型：1 首页, 2 理财, 3/6 首页2, 4 我的, 5 我的2
    public static int CURRENT_MENU_ITEM;

    public String userId;
    public int type;
    public String title;
    public String uri;
    public String icon;
    public String iconChecked;
    public String textColor;
    public String textColorChecked;
    public boolean hasBadge;
    public boolean checked;
}
