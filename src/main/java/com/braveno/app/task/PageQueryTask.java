/*
 * Requests one page of messages with the page size fixed at ten. The MessageList reply is
 * unwrapped to its message field in the background, and that is dispatched as "fetch_message".
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.MessageList;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads one page of the user's messages.
 */
public class PageQueryTask extends BaseTask {
    private final int pageNo;

    public PageQueryTask(int callingId, int pageNo) {
        super(callingId);
        this.pageNo = pageNo;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        // The page size is always "10", so the caller chooses what is loaded with pageNo alone;
        // each page holds at most ten items.
        params.put("pageSize", "10");
        // Only the message field of the reply is the result; the rest of MessageList is dropped.
        return ((MessageList) execute(NetworkClient.getInstance().createAccountApi().getMessages(params))).message;
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "fetch_message", result));
    }
}
