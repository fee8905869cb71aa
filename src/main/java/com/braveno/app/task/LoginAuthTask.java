/*
 * Logs in with a login type, an authorization code and a picture code sent as a string map to the
 * auth API. On success, only the user part of the UserInfo reply is dispatched as "login_success".
 * remoteLogin is stored but not put into the request.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.UserInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Logs in through an outside account's authorization code.
 */
public class LoginAuthTask extends BaseTask {
    private final boolean remoteLogin;
    private final String loginType;
    private final String code;
    private final String imageCode;

    public LoginAuthTask(int callingId, boolean remoteLogin, String loginType, String code, String imageCode) {
        super(callingId);
        this.remoteLogin = remoteLogin;
        this.loginType = loginType;
        this.code = code;
        this.imageCode = imageCode;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        // A new map is built on every call. HashMap accepts null values, so a null code or
        // imageCode is still put in.
        Map<String, String> params = new HashMap<>();
        params.put("loginType", loginType);
        params.put("code", code);
        params.put("imageCode", imageCode);
        return execute(NetworkClient.getInstance().createAuthApi().authLogin(params));
    }

    @Override
    public void onSuccess(Object result) {
        // The cast assumes the reply is a UserInfo; the rest of it is dropped and only user goes
        // out.
        dispatch(new EventMessage(mCallingId, "login_success", ((UserInfo) result).user));
    }
}
