/*
 * Sends mobile, sms code and type to checkSmsCode and dispatches the reply as sms_code_checked. A
 * rejected code comes back as a non-1 resultCode and goes out as get_error.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Checks an sms code sent to a phone.
 */
public class CheckVerifyCodeTask extends BaseTask {
    private final String mobile;
    private final String smsCode;
    private final String type;

    public CheckVerifyCodeTask(int callingId, String mobile, String smsCode, String type) {
        super(callingId);
        this.mobile = mobile;
        this.smsCode = smsCode;
        this.type = type;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("validCode", smsCode);
        // type is passed straight through, so the caller chooses which kind of code is being
        // checked.
        params.put("type", type);
        return execute(NetworkClient.getInstance().createCommonApi().checkSmsCode(params));
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "sms_code_checked", result));
    }
}
