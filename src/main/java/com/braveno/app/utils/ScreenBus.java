/*
 * Wraps one Otto Bus in a process-wide singleton; register, unregister and post pass straight
 * through to it.
 */
package com.braveno.app.utils;

import com.squareup.otto.Bus;

/** The screens' own event bus: screens register while open and get the events posted here. */
public class ScreenBus {

    private static final ScreenBus INSTANCE = new ScreenBus();
    /**
     * A separate bus from the Dispatcher's, so events posted here reach only objects registered
     * here; Otto's default constructor requires these calls on the main thread.
     */
    private final Bus bus = new Bus();

    public static ScreenBus getInstance() {
        return INSTANCE;
    }

    public void register(Object object) {
        bus.register(object);
    }

    public void unregister(Object object) {
        bus.unregister(object);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
