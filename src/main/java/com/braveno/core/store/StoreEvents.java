/*
 * Extends CoreEvents, so its nested events are reachable through StoreEvents too, and adds
 * ProgressEvent, which pairs a viewId with a loading flag.
 */
package com.braveno.core.store;

import com.braveno.core.events.CoreEvents;

/** StoreChangeEvent is inherited from CoreEvents. */
public class StoreEvents extends CoreEvents {

    public static class ProgressEvent {
        public final int viewId;
        public final boolean loading;

        public ProgressEvent(int viewId, boolean loading) {
            this.viewId = viewId;
            this.loading = loading;
        }
    }
}
