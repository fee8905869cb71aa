/*
 * Sends the name and ID number to the account API's identity check on a background call, and on
 * success dispatches the server's result as a "sms_code_checked" event tagged with the caller's
 * id.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Checks a name and ID number against the user's real-name data.
 */
public class VerifyIdentityTask extends BaseTask {
    private final String realName;
    private final String idNo;

    public VerifyIdentityTask(int callingId, String realName, String idNo) {
        super(callingId);
        this.realName = realName;
        this.idNo = idNo;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        // The server receives the ID number under the key idCardNo, not idNo.
        params.put("realName", realName);
        params.put("idCardNo", idNo);
        return execute(NetworkClient.getInstance().createAccountApi().verifyIdentity(params));
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "sms_code_checked", result));
    }
}
