/*
 * Holds the process-wide Dispatcher, built once over its own Otto Bus; the private constructor
 * keeps the class static-only.
 */
package com.braveno.core.base;

import com.braveno.core.dispatcher.Dispatcher;
import com.squareup.otto.Bus;

public final class CoreContext {
    private static final Dispatcher INSTANCE = new Dispatcher(new Bus());

    private CoreContext() {
    }

    public static Dispatcher getInstance() {
        return INSTANCE;
    }
}
