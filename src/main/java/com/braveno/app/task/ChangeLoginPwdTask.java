/*
 * Sends the old and new login passwords to changeLoginPassword and dispatches the reply as
 * login_password_setted. A reply with resultCode other than 1 goes out as get_error instead.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Changes the login password.
 */
public class ChangeLoginPwdTask extends BaseTask {
    private final String oldPwd;
    private final String newPwd;

    public ChangeLoginPwdTask(int callingId, String oldPwd, String newPwd) {
        super(callingId);
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("oldPassword", oldPwd);
        params.put("newPassword", newPwd);
        return execute(NetworkClient.getInstance().createAccountApi().changeLoginPassword(params));
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "login_password_setted", result));
    }
}
