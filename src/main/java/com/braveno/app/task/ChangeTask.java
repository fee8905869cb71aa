/*
 * Sends the new mobile number with its sms code to changeMobile and dispatches the reply as
 * modify_phone.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Moves the account to a new phone number, checked with the sms code sent to it.
 */
public class ChangeTask extends BaseTask {
    private final String phone;
    private final String code;

    public ChangeTask(int callingId, String phone, String code) {
        super(callingId);
        this.phone = phone;
        this.code = code;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        // Uses the mobile and validCode keys, the same ones CheckVerifyCodeTask sends to
        // checkSmsCode.
        params.put("mobile", phone);
        params.put("validCode", code);
        return execute(NetworkClient.getInstance().createAccountApi().changeMobile(params));
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "modify_phone", result));
    }
}
