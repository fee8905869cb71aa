/*
 * Keeps one static map from module name to handler and routes each request by its module part.
 * Registration and lookup both hold the class lock, but the handler itself runs outside that lock,
 * on the caller's thread. A route can be served only after its handler has been registered, and a
 * later register under the same name replaces the earlier handler.
 */
package com.braveno.app.kits.core.modules;

import com.braveno.app.kits.core.error.RequestError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Hands each route to the handler registered under its module name (exact, case-sensitive). */
public final class ModuleDispatcher {
    private static final Map<String, UriDispatcherHandler> handlers = new HashMap<>();

    /**
     * Replaces a missing callback, so handlers can always answer without checking for null.
     */
    private static final UriResponseCallback NO_REPLY = new UriResponseCallback() {
        @Override
        public void onSuccess(JSONObject result) {
        }

        @Override
        public void onFailed(RequestError error) {
        }
    };

    private ModuleDispatcher() {
    }

    public static synchronized void register(UriDispatcherHandler handler) {
        handlers.put(handler.initModuleName(), handler);
    }

    public static void dispatch(UriRequest request) {
        dispatch(request, null);
    }

    /** @throws RouteNotSupportedException when no handler serves the route's module */
    public static void dispatch(UriRequest request, UriResponseCallback callback) {
        UriDispatcherHandler handler;
        synchronized (ModuleDispatcher.class) {
            handler = handlers.get(request.getModule());
        }
        if (handler == null) {
            throw new RouteNotSupportedException(request.getUri());
        }
        handler.onReceiveUri(request, callback != null ? callback : NO_REPLY);
    }
}
