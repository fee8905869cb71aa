package com.braveno.app.event;

/**
 * The pay password was set: AppPresenter's store posts it for the calling view, and the pay
 * password screen posts it to the open screens so that they close.
 */
public class PayPasswordSetSuccessEvent {
    public final int callingId;

    public PayPasswordSetSuccessEvent() {
        this(0);
    }

    public PayPasswordSetSuccessEvent(int callingId) {
        this.callingId = callingId;
    }
}
