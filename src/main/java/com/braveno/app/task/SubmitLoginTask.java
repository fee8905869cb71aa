/*
 * Logs in with a login name, a password and the picture code, always as login type "1". On
 * success, only the user from the UserInfo reply is dispatched as "login_success". remoteLogin is
 * stored but not sent.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.UserInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Logs in with a login name and password and the picture code.
 */
public class SubmitLoginTask extends BaseTask {
    private final boolean remoteLogin;
    private final String loginName;
    private final String loginPwd;
    private final String imageCode;

    public SubmitLoginTask(int callingId, boolean remoteLogin, String loginName, String loginPwd, String imageCode) {
        super(callingId);
        this.remoteLogin = remoteLogin;
        this.loginName = loginName;
        this.loginPwd = loginPwd;
        this.imageCode = imageCode;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("username", loginName);
        params.put("password", loginPwd);
        params.put("imageCode", imageCode);
        // "1" is the same login type that LoginTask sends for its type 1, so this goes to the same
        // login endpoint as the password login.
        params.put("loginType", "1");
        return execute(NetworkClient.getInstance().createAuthApi().login(params));
    }

    @Override
    public void onSuccess(Object result) {
        // The cast assumes a UserInfo reply. Unlike LoginTask, newUser is not checked, so this
        // always reports a login.
        dispatch(new EventMessage(mCallingId, "login_success", ((UserInfo) result).user));
    }
}
