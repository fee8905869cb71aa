/*
 * Builds a new Home from a Page: it copies the version and passes the areas to setFromService.
 */
package com.braveno.app.state.mapper;

import com.braveno.app.io.entities.Page;
import com.braveno.app.model.Home;

/**
 * 首页数据转换为首页模型
 */
public class HomePageMapper {

    public Home map(Page page) {
        Home home = new Home();
        home.setVersion(page.version);
        home.setFromService(page.areas);
        return home;
    }
}
