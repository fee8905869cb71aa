/*
 * Turns action strings into typed Otto events on a private bus, and first writes into AppState the
 * results that must be kept. The dispatcher calls onEventMessage, which switches on the action,
 * casts the payload to the type that action implies, updates state for menus, home or version, and
 * then posts. Objects added through register receive the events. Because state is written before
 * the post, a handler that calls getState sees the new menus, home or upgrade info.
 */
package com.braveno.app.bus;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.event.EventFactory;
import com.braveno.app.io.entities.Balance;
import com.braveno.app.io.entities.Files;
import com.braveno.app.io.entities.GetUnifiedMessageResponse;
import com.braveno.app.model.God;
import com.braveno.app.model.Home;
import com.braveno.app.model.User;
import com.braveno.app.model.WalletAppVersion;
import com.braveno.app.state.AppState;
import com.braveno.core.events.CoreEvents;
import com.braveno.core.exception.ApiException;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

/**
 * MainController's store: it receives the tasks' EventMessages from the dispatcher, updates the
 * session and posts the typed events that MainController subscribes to.
 */
public class EventBus {

    private final AppState state;
    private final EventFactory eventFactory;
    /**
     * With ThreadEnforcer.ANY, post runs handlers synchronously on whatever thread called
     * onEventMessage, not necessarily the main thread.
     */
    private final Bus bus = new Bus(ThreadEnforcer.ANY);

    public EventBus(AppState state, EventFactory eventFactory) {
        this.state = state;
        this.eventFactory = eventFactory;
    }

    public AppState getState() {
        return state;
    }

    /**
     * A controller receives nothing until it registers here, and it stops receiving events once it
     * calls unregister.
     */
    public void register(Object object) {
        bus.register(object);
    }

    public void unregister(Object object) {
        bus.unregister(object);
    }

    /**
     * Every case casts the payload without a check, so an action dispatched with the wrong payload
     * type throws ClassCastException on the dispatcher's thread. Actions not listed fall to
     * default and are dropped without any event.
     */
    @Subscribe
    public void onEventMessage(EventMessage message) {
        int id = message.callingId;
        Object payload = message.payload;
        switch (message.action) {
            case "show_progress":
                // The payload is read as a Boolean that says whether progress shows.
                bus.post(new CoreEvents.LoadingProgressEvent(id, (Boolean) payload));
                break;
            case "get_menus":
                // MenusChangeEvent carries only the id, so subscribers must read the menus from
                // getState(); that is why they are stored first.
                state.setMenus((God) payload);
                bus.post(new MenusChangeEvent(id));
                break;
            case "get_page":
                // StoreChangeEvent carries only the id, and subscribers read the new home from
                // state.
                state.setHome((Home) payload);
                bus.post(new CoreEvents.StoreChangeEvent(id));
                break;
            // Three failure actions share one ErrorEvent and the action name is not passed on, so
            // only the ApiException tells them apart.
            case "need_reLogin":
            case "net_error":
            case "get_error":
                bus.post(new CoreEvents.ErrorEvent(id, (ApiException) payload));
                break;
            case "auto_login":
                bus.post(new AppEvents.AutoLoginEvent(id, (User) payload));
                break;
            case "get_balance":
                bus.post(new AppEvents.BalanceEvent(id, (Balance) payload));
                break;
            case "check_version":
                // The upgrade info goes into state and the whole version object is also posted, so
                // both state readers and the subscriber see it; a null payload throws at
                // getUpgradeInfo.
                WalletAppVersion version = (WalletAppVersion) payload;
                state.setUpgradeInfo(version.getUpgradeInfo());
                bus.post(new VersionEvent(id, version));
                break;
            case "get_unified_message_zmd":
                bus.post(new AppEvents.ZmdMessageEvent(id, (GetUnifiedMessageResponse) payload));
                break;
            case "get_unified_message_banner":
                bus.post(new AppEvents.BannerMessageEvent(id, (GetUnifiedMessageResponse) payload));
                break;
            case "get_unified_message_dialog":
                bus.post(new AppEvents.DialogMessageEvent(id, (GetUnifiedMessageResponse) payload));
                break;
            default:
                break;
        }
    }

    public static class VersionEvent {
        public final int viewId;
        public final WalletAppVersion version;

        public VersionEvent(int viewId, WalletAppVersion version) {
            this.viewId = viewId;
            this.version = version;
        }
    }

    public static class MenusChangeEvent {
        public final int viewId;

        public MenusChangeEvent(int viewId) {
            this.viewId = viewId;
        }
    }

    public static class UploadEvent {
        public final int viewId;
        public final Files response;

        public UploadEvent(int viewId, Files response) {
            this.viewId = viewId;
            this.response = response;
        }
    }
}
