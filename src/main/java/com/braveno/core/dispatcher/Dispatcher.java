/*
 * A thin wrapper over an Otto Bus: stores register and unregister through it, and dispatch posts
 * an event to every registered subscriber for that event's type.
 */
package com.braveno.core.dispatcher;

import com.squareup.otto.Bus;

public class Dispatcher {
    private final Bus bus;

    public Dispatcher(Bus bus) {
        this.bus = bus;
    }

    public void register(Object store) {
        bus.register(store);
    }

    public void unregister(Object store) {
        bus.unregister(store);
    }

    public void dispatch(Object event) {
        bus.post(event);
    }
}
