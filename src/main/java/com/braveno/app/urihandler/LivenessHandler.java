/*
 * Answers every liveness request at once with an UNEXPECTED RequestError coded
 * liveness_unavailable, whatever the request holds.
 */
package com.braveno.app.urihandler;

import android.app.Application;

import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.UriDispatcherHandler;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;

/**
 * Handles "liveness". No face liveness device is part of this build, so the check is refused
 * rather than passed.
 */
public class LivenessHandler extends UriDispatcherHandler {

    public LivenessHandler(Application application) {
        super(application);
    }

    @Override
    public void onReceiveUri(UriRequest request, UriResponseCallback callback) {
        // Unlike the handlers that start a screen, it skips checkContext and never reads the
        // Activity, so it answers even when the request carries none.
        callback.onFailed(new RequestError(RequestError.ErrorType.UNEXPECTED, "liveness_unavailable",
                "liveness check not available"));
    }

    @Override
    protected String initModuleName() {
        return "liveness";
    }
}
