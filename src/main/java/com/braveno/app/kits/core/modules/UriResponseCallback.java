/*
 * Reply channel for a route: the handler answers with either a JSON result or a RequestError.
 */
package com.braveno.app.kits.core.modules;

import com.braveno.app.kits.core.error.RequestError;

import org.json.JSONObject;

public interface UriResponseCallback {
    void onSuccess(JSONObject result);

    void onFailed(RequestError error);
}
