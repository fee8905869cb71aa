/*
 * Holds immutable event classes that EventBus posts after it turns an EventMessage into a type.
 * Otto picks subscribers by parameter type, so each message kind needs its own class even when the
 * fields are the same. Every event's viewId is copied from the request's callingId.
 */
package com.braveno.app.bus;

import com.braveno.app.io.entities.Balance;
import com.braveno.app.io.entities.GetUnifiedMessageResponse;
import com.braveno.app.model.User;

/**
 * Typed events that MainController's store posts to MainController.
 */
public class AppEvents {

    /**
     * Posted for get_unified_message_zmd. The Zmd, Banner and Dialog events have identical fields
     * and differ only in class, so each placement reaches only the handlers written for its type.
     */
    public static class ZmdMessageEvent {
        public final int viewId;
        public final GetUnifiedMessageResponse response;

        public ZmdMessageEvent(int viewId, GetUnifiedMessageResponse response) {
            this.viewId = viewId;
            this.response = response;
        }
    }

    public static class BannerMessageEvent {
        public final int viewId;
        public final GetUnifiedMessageResponse response;

        public BannerMessageEvent(int viewId, GetUnifiedMessageResponse response) {
            this.viewId = viewId;
            this.response = response;
        }
    }

    public static class DialogMessageEvent {
        public final int viewId;
        public final GetUnifiedMessageResponse response;

        public DialogMessageEvent(int viewId, GetUnifiedMessageResponse response) {
            this.viewId = viewId;
            this.response = response;
        }
    }

    public static class BalanceEvent {
        public final int viewId;
        public final Balance balance;

        public BalanceEvent(int viewId, Balance balance) {
            this.viewId = viewId;
            this.balance = balance;
        }
    }

    /**
     * Posted for auto_login. EventBus passes the User straight through without writing it into
     * AppState, unlike login in EventSubscriber.
     */
    public static class AutoLoginEvent {
        public final int viewId;
        public final User user;

        public AutoLoginEvent(int viewId, User user) {
            this.viewId = viewId;
            this.user = user;
        }
    }
}
