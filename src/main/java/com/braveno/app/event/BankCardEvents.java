/*
 * Holds BankCardCheckEvent, which a task builds in full. The check_bank_card_no case in
 * EventSubscriber posts its payload unchanged, so this event's class alone decides which
 * subscribers get it.
 */
package com.braveno.app.event;

import com.braveno.app.model.WalletBankCard;

/**
 * Bank card events that a task builds itself; the store posts them as they are.
 */
public class BankCardEvents {

    public static class BankCardCheckEvent {
        public final int callingId;
        public final WalletBankCard card;
        public final int creditSupport;
        public final String creditMessage;

        public BankCardCheckEvent(int callingId, WalletBankCard card, int creditSupport, String creditMessage) {
            this.callingId = callingId;
            this.card = card;
            this.creditSupport = creditSupport;
            this.creditMessage = creditMessage;
        }
    }
}
