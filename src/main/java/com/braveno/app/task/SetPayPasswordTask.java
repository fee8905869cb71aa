/*
 * Sends a new pay password with its sms code and dispatches the server's reply as
 * "pay_password_set".
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sets the pay password, checked with an sms code.
 */
public class SetPayPasswordTask extends BaseTask {
    private final String pwd;
    private final String smsCode;

    public SetPayPasswordTask(int callingId, String pwd, String smsCode) {
        super(callingId);
        this.pwd = pwd;
        this.smsCode = smsCode;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        // The password goes under "payPassword" and the sms code under "validCode", the same key
        // ResetPasswordTask uses.
        params.put("payPassword", pwd);
        params.put("validCode", smsCode);
        return execute(NetworkClient.getInstance().createAccountApi().setPayPassword(params));
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "pay_password_set", result));
    }
}
