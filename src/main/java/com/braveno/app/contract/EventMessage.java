/*
 * An immutable carrier in which the action string selects both the store's switch case and the
 * type the payload is cast to there; a mismatched pair fails with ClassCastException in the store.
 */
package com.braveno.app.contract;

/**
 * What a task dispatches: the calling view's id, the action name and its payload. The stores
 * receive it from the dispatcher and turn it into their typed events.
 */
public class EventMessage {
    public final int callingId;
    public final String action;
    public final Object payload;

    public EventMessage(int callingId, String action, Object payload) {
        this.callingId = callingId;
        this.action = action;
        this.payload = payload;
    }
}
