/*
 * Requests one page of messages filtered by type and status, and dispatches the reply under the
 * same action string that was sent with the request.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the home page's messages of one type; they come back under the given action.
 */
public class GetUnifiedMessageTask extends BaseTask {
    private final String type;
    private final String status;
    private final String action;
    private final int pageNo;

    public GetUnifiedMessageTask(int callingId, String type, String status, String action, int pageNo) {
        super(callingId);
        this.type = type;
        this.status = status;
        this.action = action;
        this.pageNo = pageNo;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("status", status);
        // action is both a request parameter and the dispatch action in onSuccess, so one value
        // names the request and its reply.
        params.put("action", action);
        // The page number is sent as text, so 2 becomes "2".
        params.put("pageNo", String.valueOf(pageNo));
        return execute(NetworkClient.getInstance().createCommonApi().getUnifiedMessages(params));
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, action, result));
    }
}
