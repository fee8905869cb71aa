/*
 * Fetches the "me" page in the background call, maps it with MePageMapper and dispatches it as a
 * get_me_page event. Errors reach onError and go out as get_me_error. Unlike the home task, the
 * constructor's version is sent in the request, and there is no check against the reply's version.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.entities.Page;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.model.Me;
import com.braveno.app.state.mapper.MePageMapper;
import com.braveno.core.exception.ApiException;

import java.io.IOException;

/**
 * 获取“我的”页面
 */
public class GetMePageTask extends BaseTask {

    private MePageMapper meMapper;

    private final int version;

    String pageId;

    public GetMePageTask(int callingId, int version) {
        super(callingId);
        this.version = version;
        this.meMapper = new MePageMapper();
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * A pageId of "-1" fetches the default page with an empty id; any other value, null included,
     * goes to getPage, so setPageId should be called first. A resultCode other than 1 throws a
     * business ApiException with the reply's code and text.
     */
    public Me loadMe() throws IOException, ApiException {
        Page response;
        if ("-1".equals(pageId)) {
            response = (Page) execute(getApi().getDefaultPage("", version, "2.2.0"));
        } else {
            response = (Page) execute(getApi().getPage(pageId, version, "2.2.0"));
        }
        if (1 != response.resultCode) {
            throw new ApiException(RequestError.ErrorType.BUSINESS, response.errorCode, response.errorDesc);
        }
        return meMapper.map(response);
    }

    public void dispatchMe(Me me) {
        // A null result sends no event.
        if (me == null) {
            return;
        }
        getDispatcher().dispatch(new EventMessage(mCallingId, "get_me_page", me));
    }

    @Override
    public Object doBackgroundCall() throws IOException, ApiException {
        return loadMe();
    }

    @Override
    public void onSuccess(Object response) {
        dispatchMe((Me) response);

    }

    @Override
    public void onError(ApiException exception) {
        getDispatcher().dispatch(new EventMessage(mCallingId, "get_me_error", exception));
    }
}
