/*
 * Fetches the menus for a menu key and client version, maps them into a God object and dispatches
 * it as get_menus. Callers set the key and app version through the setters before the task runs.
 * Errors are split by message: a message containing the re-login text becomes need_reLogin, and
 * every other error, a null exception included, becomes a generic net_error.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.entities.Menus;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.model.God;
import com.braveno.app.state.mapper.MenusMapper;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.core.exception.ApiException;

import java.io.IOException;

/**
 * 获取菜单
 */
public class GetMenusTask extends BaseTask {

    MenusMapper menusMapper;

    int version;

    String appVersion;

    String menuKey;

    public GetMenusTask(int callingId, int version) {
        super(callingId);
        this.menusMapper = new MenusMapper();
        this.version = version;
    }

    public void setMenuKey(String menuKey) {
        this.menuKey = menuKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public God loadMenus() throws IOException {
        Menus menus;
        // A key of "-1" requests the default menus with an empty key; any other value, null
        // included, goes to getMenus.
        if ("-1".equals(menuKey)) {
            menus = (Menus) execute(getApi().getDefaultMenus("", version, appVersion));
        } else {
            menus = (Menus) execute(getApi().getMenus(menuKey, version, appVersion));
        }
        if (1 != menus.resultCode) {
            throw new ApiException(RequestError.ErrorType.BUSINESS, menus.errorCode, menus.errorDesc);
        }
        // 版本未变化时返回空菜单
        if (version == menus.version) {
            // For example, a task built with version 3 and a reply with version 3 return this
            // empty God without mapping.
            return new God();
        }
        return menusMapper.map(menus);
    }

    public void dispatchMenus(God menus) {
        if (menus == null) {
            return;
        }
        dispatch(new EventMessage(mCallingId, "get_menus", menus));
    }

    @Override
    public Object doBackgroundCall() throws IOException, ApiException {
        return loadMenus();
    }

    @Override
    public void onError(ApiException exception) {
        // The code and message are copied into a new business exception, so the listener gets the
        // server's text.
        if (null != exception && !StringUtils.isEmpty(exception.getMessage())
                && exception.getMessage().contains("重新登录")) {
            dispatch(new EventMessage(mCallingId, "need_reLogin", new ApiException(RequestError.ErrorType.BUSINESS,
                    exception.getCode(), exception.getMessage())));

        } else {
            // The original exception is not passed on; the listener receives an unexpected-type
            // exception with CODE_UNEXPECTED and an empty message.
            getDispatcher().dispatch(new EventMessage(mCallingId, "net_error", new ApiException(RequestError.ErrorType.UNEXPECTED,
                    ApiException.CODE_UNEXPECTED, "")));
        }
    }

    @Override
    public void onSuccess(Object response) {
        dispatchMenus((God) response);
    }
}
