/*
 * Sends name and ID number to submitRealName and dispatches the reply as match_user_info. The
 * request is the same as BindPhoneTask's; only the action differs.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Real-name registration: name and ID number.
 */
public class IdCardTask extends BaseTask {
    private final String name;
    private final String cardNo;

    public IdCardTask(int callingId, String name, String cardNo) {
        super(callingId);
        this.name = name;
        this.cardNo = cardNo;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("realName", name);
        // cardNo holds the ID number and is sent under idCardNo.
        params.put("idCardNo", cardNo);
        return execute(NetworkClient.getInstance().createAccountApi().submitRealName(params));
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "match_user_info", result));
    }
}
