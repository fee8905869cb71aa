/*
 * Sends a mobile number, a new password and an sms code to reset the login password. The server's
 * reply is dispatched unchanged as "login_password_setted".
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sets a new login password, checked with the sms code sent to the phone.
 */
public class ResetPasswordTask extends BaseTask {
    private final String pwd;
    private final String smsCode;
    private final String mobile;

    public ResetPasswordTask(int callingId, String pwd, String smsCode, String mobile) {
        super(callingId);
        this.pwd = pwd;
        this.smsCode = smsCode;
        this.mobile = mobile;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        // The field names differ from the keys: pwd goes out as "password" and smsCode as
        // "validCode".
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", pwd);
        params.put("validCode", smsCode);
        return execute(NetworkClient.getInstance().createAccountApi().resetLoginPassword(params));
    }

    @Override
    public void onSuccess(Object result) {
        // The reply object itself is forwarded; its content is left to the receiver.
        dispatch(new EventMessage(mCallingId, "login_password_setted", result));
    }
}
