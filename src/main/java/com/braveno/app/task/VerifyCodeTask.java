/*
 * Asks the common API to send an sms code to a phone number. The request carries the picture code
 * and a type, and "sms_sended" is dispatched on success.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends an sms code to a phone; code is the picture code the user typed, if any.
 */
public class VerifyCodeTask extends BaseTask {
    private final String mobile;
    private final String code;
    private final String type;

    public VerifyCodeTask(int callingId, String mobile, String code, String type) {
        super(callingId);
        this.mobile = mobile;
        this.code = code;
        this.type = type;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // The picture code goes under "imageCode". HashMap accepts null, so a null code is still
        // put in.
        params.put("imageCode", code);
        params.put("type", type);
        return execute(NetworkClient.getInstance().createCommonApi().sendSmsCode(params));
    }

    @Override
    public void onSuccess(Object result) {
        // The event carries the picture code the user typed, not the server's reply.
        dispatch(new EventMessage(mCallingId, "sms_sended", code));
    }
}
