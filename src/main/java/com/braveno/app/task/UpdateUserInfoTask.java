/*
 * Changes one profile value by sending a single key-value pair, then dispatches the user from the
 * UserInfo reply as "update_user_info".
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.UserInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Changes one profile value (avatar or gender); the updated user comes back.
 */
public class UpdateUserInfoTask extends BaseTask {
    private final String key;
    private final String value;

    public UpdateUserInfoTask(int callingId, String key, String value) {
        super(callingId);
        this.key = key;
        this.value = value;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        // The map holds only the one pair. The caller's key is used as the field name, so it must
        // match what the server expects.
        params.put(key, value);
        return execute(NetworkClient.getInstance().createAccountApi().updateUserInfo(params));
    }

    @Override
    public void onSuccess(Object result) {
        // The cast assumes a UserInfo reply, and only its user is sent on.
        dispatch(new EventMessage(mCallingId, "update_user_info", ((UserInfo) result).user));
    }
}
