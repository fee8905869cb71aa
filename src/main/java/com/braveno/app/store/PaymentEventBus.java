/*
 * Turns payment task results into typed events on a private Otto bus. Tasks dispatch an
 * EventMessage holding an action string, a calling id and an untyped payload. onEventMessage
 * switches on the action, casts the payload to that action's type and posts the matching event,
 * carrying the calling id as viewId so a subscriber can tell which request answered. Only get_loan
 * also writes to TradeState, and unknown actions post nothing. Subscribers must register before
 * results arrive and unregister when done.
 */
package com.braveno.app.store;

import android.support.v4.util.ArrayMap;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.Balance;
import com.braveno.app.model.LoanMethodList;
import com.braveno.app.model.Order;
import com.braveno.app.model.WalletTransaction;
import com.braveno.app.state.TradeState;
import com.braveno.core.exception.ApiException;
import com.braveno.core.store.StoreEvents;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

/**
 * PaymentPresenter's store: it receives the payment tasks' EventMessages from the dispatcher,
 * updates the trade state and posts the typed events that PaymentPresenter subscribes to.
 */
public class PaymentEventBus {

    private final TradeState state;
    private final NetworkClient client;
    /**
     * ThreadEnforcer.ANY allows posting from any thread. Otto delivers synchronously, so events
     * reach subscribers on whichever thread called onEventMessage.
     */
    private final Bus bus = new Bus(ThreadEnforcer.ANY);

    public PaymentEventBus(TradeState state, NetworkClient client) {
        this.state = state;
        this.client = client;
    }

    public void register(Object object) {
        bus.register(object);
    }

    public void unregister(Object object) {
        bus.unregister(object);
    }

    /**
     * The unchecked warning comes from casting payloads to ArrayMap<String, Object>, whose generic
     * types cannot be checked at runtime.
     */
    @SuppressWarnings("unchecked")
    @Subscribe
    public void onEventMessage(EventMessage message) {
        // This calling id from the task is passed on as each event's viewId.
        int id = message.callingId;
        Object payload = message.payload;
        switch (message.action) {
            // Each cast assumes the sender attached the payload type this action carries. A
            // mismatch, such as a non-Boolean payload on show_progress, throws ClassCastException
            // here.
            case "show_progress":
                bus.post(new StoreEvents.ProgressEvent(id, (Boolean) payload));
                break;
            case "get_error":
                bus.post(new ErrorEvent(id, (ApiException) payload));
                break;
            // The payload is not read for this action; only a StoreChangeEvent carrying the id is
            // posted.
            case "payment_methods":
                bus.post(new StoreEvents.StoreChangeEvent(id));
                break;
            case "get_token":
                bus.post(new TokenEvent(id, (ArrayMap<String, Object>) payload));
                break;
            // The loan methods are stored before LoanEvent goes out, so a subscriber handling the
            // event can read them from the state; the event itself carries no list.
            case "get_loan":
                state.setLoanMethods((LoanMethodList) payload);
                bus.post(new LoanEvent(id));
                break;
            case "trade_balance":
                bus.post(new BalanceEvent(id, (Balance) payload));
                break;
            case "trade_order":
                bus.post(new OrderEvent(id, (Order) payload));
                break;
            case "pre_order":
                bus.post(new PreOrderEvent(id, (Order) payload));
                break;
            case "get_transaction":
                bus.post(new TransactionEvent(id, (WalletTransaction) payload));
                break;
            case "qr_code":
                bus.post(new QrCodeEvent(id, (ArrayMap<String, Object>) payload));
                break;
            case "qr_code_order":
                bus.post(new QrCodeOrderEvent(id, (Order) payload));
                break;
            // Any other action is dropped without posting an event.
            default:
                break;
        }
    }

    /**
     * The event classes below are immutable carriers: viewId is the calling id from the
     * EventMessage and the other field is the cast payload.
     */
    public static class ErrorEvent {
        public final int viewId;
        public final ApiException error;

        public ErrorEvent(int viewId, ApiException error) {
            this.viewId = viewId;
            this.error = error;
        }
    }

    public static class TokenEvent {
        public final int viewId;
        public final ArrayMap<String, Object> params;

        public TokenEvent(int viewId, ArrayMap<String, Object> params) {
            this.viewId = viewId;
            this.params = params;
        }
    }

    /**
     * Carries only the id, because the loan methods are already in TradeState.
     */
    public static class LoanEvent {
        public final int viewId;

        public LoanEvent(int viewId) {
            this.viewId = viewId;
        }
    }

    public static class BalanceEvent {
        public final int viewId;
        public final Balance result;

        public BalanceEvent(int viewId, Balance result) {
            this.viewId = viewId;
            this.result = result;
        }
    }

    public static class TransactionEvent {
        public final int viewId;
        public final WalletTransaction transaction;

        public TransactionEvent(int viewId, WalletTransaction transaction) {
            this.viewId = viewId;
            this.transaction = transaction;
        }
    }

    public static class OrderEvent {
        public final int viewId;
        public final Order order;

        public OrderEvent(int viewId, Order order) {
            this.viewId = viewId;
            this.order = order;
        }
    }

    /**
     * Posted for qr_code. ActionTask's map holds the new code under the key qrCodeMark.
     */
    public static class QrCodeEvent {
        public final int viewId;
        public final ArrayMap<String, Object> params;

        public QrCodeEvent(int viewId, ArrayMap<String, Object> params) {
            this.viewId = viewId;
            this.params = params;
        }
    }

    public static class QrCodeOrderEvent {
        public final int viewId;
        public final Order order;

        public QrCodeOrderEvent(int viewId, Order order) {
            this.viewId = viewId;
            this.order = order;
        }
    }

    /**
     * Posted for pre_order. trade_order and qr_code_order carry the same Order payload but post
     * OrderEvent and QrCodeOrderEvent, so the class alone tells a subscriber which flow answered.
     */
    public static class PreOrderEvent {
        public final int viewId;
        public final Order order;

        public PreOrderEvent(int viewId, Order order) {
            this.viewId = viewId;
            this.order = order;
        }
    }
}
