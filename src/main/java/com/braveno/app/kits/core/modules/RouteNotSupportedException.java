/*
 * Thrown by ModuleDispatcher.dispatch, with the full route string as its message.
 */
package com.braveno.app.kits.core.modules;

/** No handler is registered for the route's module. */
public class RouteNotSupportedException extends RuntimeException {
    public RouteNotSupportedException(String uri) {
        super(uri);
    }
}
