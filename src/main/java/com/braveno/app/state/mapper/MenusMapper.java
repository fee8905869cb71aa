package com.braveno.app.state.mapper;

import com.braveno.app.io.entities.Menus;
import com.braveno.app.model.MenuModel;

/**
 * 菜单数据转换为菜单模型
 */
public class MenusMapper {

    public MenuModel map(Menus menus) {
        MenuModel menuModel = new MenuModel();
        menuModel.setMenusVersion(menus.version);
        menuModel.setMenuItems(menus.menuList);
        return menuModel;
    }
}
