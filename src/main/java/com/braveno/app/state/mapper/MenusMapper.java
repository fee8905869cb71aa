/*
 * Builds a new God from Menus, carrying over the menus version and the menu list.
 */
package com.braveno.app.state.mapper;

import com.braveno.app.io.entities.Menus;
import com.braveno.app.model.God;

/**
 * 菜单数据转换为菜单模型
 */
public class MenusMapper {

    public God map(Menus menus) {
        God god = new God();
        god.setMenusVersion(menus.version);
        god.setMenuItems(menus.menuList);
        return god;
    }
}
