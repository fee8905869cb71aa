/*
 * Base class for route handlers: a subclass names its module, receives matching requests with a
 * non-null callback, and can insist on the caller's Activity.
 */
package com.braveno.app.kits.core.modules;

import android.app.Application;

/** A route handler; ModuleDispatcher serves it the routes whose module is initModuleName(). */
public abstract class UriDispatcherHandler {
    protected Application mApplication;

    public UriDispatcherHandler(Application application) {
        this.mApplication = application;
    }

    public abstract void onReceiveUri(UriRequest request, UriResponseCallback callback);

    /**
     * Read only once, when ModuleDispatcher.register is called; returning a different name later
     * does not move the handler.
     */
    protected abstract String initModuleName();

    public void onResponded() {
    }

    /** A handler that needs the caller's Activity refuses a request without one. */
    protected void checkContext(UriRequest request) {
        if (request.getActivity() == null) {
            throw new CommandException(request.getUri());
        }
    }
}
