/*
 * Logs in with a map the caller built plus the numeric login type. It reports either a
 * registration or a login, depending on the newUser flag in the reply.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.UserInfo;

import java.io.IOException;
import java.util.HashMap;

/**
 * Logs in: loginType 1 with the password digest, 2 with an sms code.
 */
public class LoginTask extends BaseTask {
    private final int loginType;
    private final HashMap<String, String> params;

    public LoginTask(int callingId, int loginType, HashMap<String, String> params) {
        super(callingId);
        this.loginType = loginType;
        this.params = params;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        // The type is stored as text in the caller's map, replacing any loginType already there;
        // for example, loginType 2 becomes "2".
        params.put("loginType", String.valueOf(loginType));
        return execute(NetworkClient.getInstance().createAuthApi().login(params));
    }

    @Override
    public void onSuccess(Object result) {
        UserInfo info = (UserInfo) result;
        // newUser true gives "regist_success" and false gives "login_success"; both events carry
        // the same user object.
        dispatch(new EventMessage(mCallingId, info.newUser ? "regist_success" : "login_success", info.user));
    }
}
