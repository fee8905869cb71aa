/*
 * Builds a new Me from a Page the same way: it copies the version and hands the areas to
 * setFromService.
 */
package com.braveno.app.state.mapper;

import com.braveno.app.io.entities.Page;
import com.braveno.app.model.Me;

/**
 * “我的”页面数据转换为模型
 */
public class MePageMapper {

    public Me map(Page page) {
        Me me = new Me();
        me.setVersion(page.version);
        me.setFromService(page.areas);
        return me;
    }
}
