/*
 * Loads the home page in doBackgroundCall and dispatches the mapped Home in onSuccess. A pageId of
 * "-1" selects the default page, and a business error code becomes an ApiException.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.entities.Page;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.model.Home;
import com.braveno.app.model.MenuItem;
import com.braveno.app.state.mapper.HomePageMapper;
import com.braveno.core.exception.ApiException;

import java.io.IOException;

/**
 * 获取首页
 */
public class GetHomePageTask extends BaseTask {

    private HomePageMapper homeMapper;

    private final int version;

    String pageId;

    public GetHomePageTask(int callingId, int version) {
        super(callingId);
        this.version = version;
        this.homeMapper = new HomePageMapper();
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * setPageId must run first; any value other than "-1", null included, is passed to getPage.
     * Only resultCode 1 gets past the check below.
     */
    public Home loadHome() throws IOException {
        Page response;
        if ("-1".equals(pageId)) {
            response = (Page) execute(getApi().getDefaultPage("", MenuItem.CURRENT_MENU_ITEM,
                    "2.2.0"));
        } else {
            response = (Page) execute(getApi().getPage(pageId, MenuItem.CURRENT_MENU_ITEM,
                    "2.2.0"));
        }
        if (1 != response.resultCode) {
            throw new ApiException(RequestError.ErrorType.BUSINESS, response.errorCode, response.errorDesc);
        }
        // 版本未变化时返回空首页
        if (version == response.version) {
            // For example, a task built with version 7 and a reply with version 7 skip the mapper
            // entirely.
            return new Home();
        }
        return homeMapper.map(response);
    }

    public void dispatchHome(Home home) {
        // A null Home sends no event.
        if (home == null) {
            return;
        }
        dispatch(new EventMessage(mCallingId, "get_page", home));
    }

    @Override
    public Object doBackgroundCall() throws IOException, ApiException {
        return loadHome();
    }

    @Override
    public void onSuccess(Object response) {
        dispatchHome((Home) response);
    }
}
