/*
 * Groups the plain event objects posted on the bus; each carries a viewId naming the view it
 * concerns, the same kind of int id that BasePresenter.findView looks views up by.
 */
package com.braveno.core.events;

import com.braveno.core.exception.ApiException;

public class CoreEvents {

    public static class StoreChangeEvent {
        public final int viewId;

        public StoreChangeEvent(int viewId) {
            this.viewId = viewId;
        }
    }

    public static class LoadingProgressEvent {
        public final int viewId;
        /**
         * True to show the loading indicator for that view, false to hide it.
         */
        public final boolean visible;

        public LoadingProgressEvent(int viewId, boolean visible) {
            this.viewId = viewId;
            this.visible = visible;
        }
    }

    public static class ErrorEvent {
        public final int viewId;
        /**
         * The failure as an ApiException, whose code may be one of the constants defined in that
         * class.
         */
        public final ApiException error;

        public ErrorEvent(int viewId, ApiException error) {
            this.viewId = viewId;
            this.error = error;
        }
    }
}
