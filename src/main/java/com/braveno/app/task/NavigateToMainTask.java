/*
 * Sends the client version and platform to the version check. Only the appVersion field of the
 * AppVersion reply is dispatched, as "check_version".
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.entities.AppVersion;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the latest client version when the main frame opens.
 */
public class NavigateToMainTask extends BaseTask {

    public NavigateToMainTask(int callingId) {
        super(callingId);
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        // The version sent is fixed text in this method, not read from the installed package, so
        // it must be edited by hand when it changes.
        params.put("clientVersion", "2.2.0");
        params.put("clientType", "android");
        // The call goes through getApi() rather than NetworkClient.getInstance(), and the cast
        // assumes an AppVersion reply.
        return ((AppVersion) execute(getApi().checkClientVersion(params))).appVersion;
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "check_version", result));
    }
}
