/*
 * Does the same job as EventBus for user-side actions. onEventMessage switches on the action,
 * casts the payload to the type that action implies, and for login, register, user info, profile
 * update and bank list writes into UserState. It then posts a typed event on its own Otto bus to
 * the objects added through register. State is always written before the post, so a handler can
 * read the user or bank card back from state. Each event carries the callingId of the request that
 * caused it.
 */
package com.braveno.app.event;

import com.braveno.app.cache.EventCache;
import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.entities.Balance;
import com.braveno.app.io.entities.MeServiceDesc;
import com.braveno.app.io.entities.RealNameStatus;
import com.braveno.app.io.entities.TradeRuleValidateResponse;
import com.braveno.app.io.entities.UpdateIdCardInfoResponse;
import com.braveno.app.io.entities.YidunResponse;
import com.braveno.app.model.BankBranchListResponse;
import com.braveno.app.model.GetUserIsShared;
import com.braveno.app.model.Me;
import com.braveno.app.model.User;
import com.braveno.app.model.WalletAsset;
import com.braveno.app.model.WalletBankCard;
import com.braveno.app.model.WalletCreditAccount;
import com.braveno.app.model.WalletMessage;
import com.braveno.app.state.UserState;
import com.braveno.core.exception.ApiException;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.io.Serializable;

/**
 * AppPresenter's store: it receives the tasks' EventMessages from the dispatcher, updates the
 * user state and posts the typed events that AppPresenter subscribes to.
 */
public class EventSubscriber {

    private final UserState state;
    private final EventCache eventCache;
    /**
     * With ThreadEnforcer.ANY, handlers run synchronously on the thread that called
     * onEventMessage, whichever thread that is.
     */
    private final Bus bus = new Bus(ThreadEnforcer.ANY);

    public EventSubscriber(UserState state, EventCache eventCache) {
        this.state = state;
        this.eventCache = eventCache;
    }

    /**
     * Subscribers get events only between register and unregister.
     */
    public void register(Object object) {
        bus.register(object);
    }

    public void unregister(Object object) {
        bus.unregister(object);
    }

    /**
     * Payloads are cast without checks, so a mismatched action and payload throw
     * ClassCastException here. Actions not listed fall to default and are dropped without any
     * event.
     */
    @Subscribe
    public void onEventMessage(EventMessage message) {
        int id = message.callingId;
        Object payload = message.payload;
        switch (message.action) {
            // Both error actions become one UserErrorEvent and the action name is not passed on,
            // so only the ApiException tells them apart.
            case "get_error":
            case "get_me_error":
                bus.post(new UserErrorEvent(id, (ApiException) payload));
                break;
            case "login_success":
                // Login and registration both merge the server's user into state and then mark the
                // session logged in, before the event is posted.
                updateUser((User) payload, true);
                bus.post(new LoginSuccessEvent(id));
                break;
            case "regist_success":
                updateUser((User) payload, true);
                bus.post(new RegistSuccessEvent(id));
                break;
            case "user_info":
                // The current login flag is kept, not set, so fetching info while logged out
                // leaves the session logged out. The event carries the session's own user after
                // the merge, not the raw payload.
                updateUser((User) payload, state.getUser().isLogin());
                bus.post(new FetchUserInfoEvent(id, state.getUser()));
                break;
            case "logout":
                // This case changes no state; only the event is posted.
                bus.post(new LogoutEvent(id));
                break;
            case "get_me_page":
                bus.post(new ServiceListChangeEvent(id, (Me) payload));
                break;
            case "me_service_desc":
                bus.post(new MeServiceDescUpdateEvent(id, (MeServiceDesc) payload));
                break;
            case "award_alert":
                bus.post(new AwardAlertEvent(id, (String) payload));
                break;
            case "get_balance":
                bus.post(new BalanceEvent(id, (Balance) payload));
                break;
            case "bank_list":
                // The card is stored and the event carries only the id, so subscribers read the
                // card from state.
                state.setBankCard((WalletBankCard) payload);
                bus.post(new BankListChangeEvent(id));
                break;
            case "bank_card_detail":
                bus.post(new BankCardDetailUpdateEvent(id, (WalletBankCard) payload));
                break;
            case "del_bank_card":
                bus.post(new DelBankCardEvent(id));
                break;
            case "check_bank_card_no":
                // The payload is posted unchanged, so it must already be a typed event such as
                // BankCardCheckEvent. Otto delivers it by its runtime class, and a payload with no
                // subscriber becomes a DeadEvent.
                bus.post(payload);
                break;
            case "check_bank_card_failed":
                bus.post(new BankCardCheckFailedEvent(id));
                break;
            case "check_bank_card_info":
                bus.post(new CheckBankCardInfoEvent(id));
                break;
            case "bank_card_add_success":
                // The payload is only cast to Serializable, so subscribers must cast bankCard to
                // the concrete type they expect.
                bus.post(new BankCardAddEvent(id, (Serializable) payload));
                break;
            case "update_idcard_info_complete":
            // Success and failure share one event, so the UpdateIdCardInfoResponse itself has to
            // tell them apart.
            case "update_idcard_info_failed":
                bus.post(new IdCardInfoUpdateEvent(id, (UpdateIdCardInfoResponse) payload));
                break;
            case "advance_real_name":
                // Only four values are copied out of RealNameStatus, and idStatus becomes the
                // boolean realName. A null payload throws NullPointerException at the first field
                // read.
                RealNameStatus status = (RealNameStatus) payload;
                bus.post(new FetchAdvanceRealNameEvent(id, status.idStatus, status.livenessStatus,
                        status.verifyAnotherStatus, status.bankCardCount));
                break;
            case "match_user_info":
                // Unlike advance_real_name, this case passes the whole RealNameStatus through;
                // check_login_phone below does the same.
                bus.post(new MatchUserInfoByPhoneNoEvent(id, (RealNameStatus) payload));
                break;
            case "check_login_phone":
                bus.post(new CheckLoginPhoneNoEvent(id, (RealNameStatus) payload));
                break;
            case "sms_sended":
                // The String payload becomes the event's code field.
                bus.post(new SmsVerifySendedEvent(id, (String) payload));
                break;
            case "sms_code_checked":
                bus.post(new CheckedSmsVerifyCodeEvent(id));
                break;
            case "pay_password_set":
                bus.post(new PayPasswordSetSuccessEvent(id));
                break;
            case "login_password_setted":
                bus.post(new LoginPasswordSettedEvent(id));
                break;
            case "modify_phone":
                bus.post(new ModifyPhoneBySecurityPhoneEvent(id));
                break;
            case "get_asset":
                bus.post(new AssetEvent(id, (WalletAsset) payload));
                break;
            case "fetch_message":
                bus.post(new FetchMessageEvent(id, (WalletMessage) payload));
                break;
            case "update_user_info":
                // This is the same merge as user_info, keeping the login flag, but the event
                // carries only the id, so subscribers read the user from state.
                updateUser((User) payload, state.getUser().isLogin());
                bus.post(new UpdateUserInfoEvent(id));
                break;
            default:
                break;
        }
    }

    /**
     * The server's user is copied into the session's own user, which AppPresenter holds too.
     */
    private void updateUser(User user, boolean login) {
        // The session keeps the same User instance, so state.getUser() returns one object
        // throughout, which is why FetchUserInfoEvent can pass it out and later merges show in it.
        state.getUser().copyFrom(user);
        state.setLogin(login);
    }

    /**
     * Posted for del_bank_card; it carries only the id, with no card or result.
     */
    public static class DelBankCardEvent {
        public final int callingId;

        public DelBankCardEvent(int callingId) {
            this.callingId = callingId;
        }
    }

    /**
     * By the time this is posted, login_success has already set the login flag in state.
     */
    public static class LoginSuccessEvent {
        public final int callingId;

        public LoginSuccessEvent(int callingId) {
            this.callingId = callingId;
        }
    }

    public static class LogoutEvent {
        public final int callingId;

        public LogoutEvent(int callingId) {
            this.callingId = callingId;
        }
    }

    public static class RegistSuccessEvent {
        public final int callingId;

        public RegistSuccessEvent(int callingId) {
            this.callingId = callingId;
        }
    }

    public static class ActiveTouTiaoEvent {
        public final int callingId;

        public ActiveTouTiaoEvent(int callingId) {
            this.callingId = callingId;
        }
    }

    public static class UpdateUserInfoEvent {
        public final int callingId;

        public UpdateUserInfoEvent(int callingId) {
            this.callingId = callingId;
        }
    }

    public static class BankListChangeEvent {
        public final int callingId;

        public BankListChangeEvent(int callingId) {
            this.callingId = callingId;
        }
    }

    /**
     * Posted for check_bank_card_failed, whereas a successful check arrives as the task's own
     * BankCardCheckEvent.
     */
    public static class BankCardCheckFailedEvent {
        public final int callingId;

        public BankCardCheckFailedEvent(int callingId) {
            this.callingId = callingId;
        }
    }

    public static class CheckBankCardInfoEvent {
        public final int callingId;

        public CheckBankCardInfoEvent(int callingId) {
            this.callingId = callingId;
        }
    }

    public static class CheckedSmsVerifyCodeEvent {
        public final int callingId;

        public CheckedSmsVerifyCodeEvent(int callingId) {
            this.callingId = callingId;
        }
    }

    public static class LoginPasswordSettedEvent {
        public final int callingId;

        public LoginPasswordSettedEvent(int callingId) {
            this.callingId = callingId;
        }
    }

    public static class ModifyPhoneBySecurityPhoneEvent {
        public final int callingId;

        public ModifyPhoneBySecurityPhoneEvent(int callingId) {
            this.callingId = callingId;
        }
    }

    /**
     * Carries the WalletMessage payload of fetch_message unchanged.
     */
    public static class FetchMessageEvent {
        public final int callingId;
        public final WalletMessage message;

        public FetchMessageEvent(int callingId, WalletMessage message) {
            this.callingId = callingId;
            this.message = message;
        }
    }

    /**
     * Unlike bank_list, the detail card is passed in the event and is not stored in state.
     */
    public static class BankCardDetailUpdateEvent {
        public final int callingId;
        public final WalletBankCard card;

        public BankCardDetailUpdateEvent(int callingId, WalletBankCard card) {
            this.callingId = callingId;
            this.card = card;
        }
    }

    public static class MeServiceDescUpdateEvent {
        public final int callingId;
        public final MeServiceDesc serviceDesc;

        public MeServiceDescUpdateEvent(int callingId, MeServiceDesc serviceDesc) {
            this.callingId = callingId;
            this.serviceDesc = serviceDesc;
        }
    }

    /**
     * Carries the Me payload of get_me_page, which is not kept in state.
     */
    public static class ServiceListChangeEvent {
        public final int callingId;
        public final Me me;

        public ServiceListChangeEvent(int callingId, Me me) {
            this.callingId = callingId;
            this.me = me;
        }
    }

    /**
     * The message is the String payload of award_alert.
     */
    public static class AwardAlertEvent {
        public final int callingId;
        public final String message;

        public AwardAlertEvent(int callingId, String message) {
            this.callingId = callingId;
            this.message = message;
        }
    }

    /**
     * It has the same name as AppEvents.BalanceEvent but is a separate class, so subscribers of
     * one never receive the other.
     */
    public static class BalanceEvent {
        public final int callingId;
        public final Balance balance;

        public BalanceEvent(int callingId, Balance balance) {
            this.callingId = callingId;
            this.balance = balance;
        }
    }

    /**
     * user is the live session object from state, so later merges change what a kept reference
     * shows.
     */
    public static class FetchUserInfoEvent {
        public final int callingId;
        public final User user;

        public FetchUserInfoEvent(int callingId, User user) {
            this.callingId = callingId;
            this.user = user;
        }
    }

    public static class BranchBankListEvent {
        public final int callingId;
        public final BankBranchListResponse response;

        public BranchBankListEvent(int callingId, BankBranchListResponse response) {
            this.callingId = callingId;
            this.response = response;
        }
    }

    public static class BranchBankListErrorEvent {
        public final int callingId;
        public final ApiException error;

        public BranchBankListErrorEvent(int callingId, ApiException error) {
            this.callingId = callingId;
            this.error = error;
        }
    }

    public static class IdCardInfoUpdateEvent {
        public final int callingId;
        public final UpdateIdCardInfoResponse response;

        public IdCardInfoUpdateEvent(int callingId, UpdateIdCardInfoResponse response) {
            this.callingId = callingId;
            this.response = response;
        }
    }

    public static class UserErrorEvent {
        public final int callingId;
        public final ApiException error;

        public UserErrorEvent(int callingId, ApiException error) {
            this.callingId = callingId;
            this.error = error;
        }
    }

    public static class BankCardAddEvent {
        public final int callingId;
        public final Serializable bankCard;

        public BankCardAddEvent(int callingId, Serializable bankCard) {
            this.callingId = callingId;
            this.bankCard = bankCard;
        }
    }

    /**
     * code holds the String payload of sms_sended.
     */
    public static class SmsVerifySendedEvent {
        public final int callingId;
        public final String code;

        public SmsVerifySendedEvent(int callingId, String code) {
            this.callingId = callingId;
            this.code = code;
        }
    }

    public static class YiDunValidateEvent {
        public final int callingId;
        public final YidunResponse response;

        public YiDunValidateEvent(int callingId, YidunResponse response) {
            this.callingId = callingId;
            this.response = response;
        }
    }

    public static class AssetEvent {
        public final int callingId;
        public final WalletAsset asset;

        public AssetEvent(int callingId, WalletAsset asset) {
            this.callingId = callingId;
            this.asset = asset;
        }
    }

    /**
     * response is the RealNameStatus payload of match_user_info, passed through whole.
     */
    public static class MatchUserInfoByPhoneNoEvent {
        public final int callingId;
        public final RealNameStatus response;

        public MatchUserInfoByPhoneNoEvent(int callingId, RealNameStatus response) {
            this.callingId = callingId;
            this.response = response;
        }
    }

    public static class TradeRuleValidateEvent {
        public final int callingId;
        public final TradeRuleValidateResponse response;

        public TradeRuleValidateEvent(int callingId, TradeRuleValidateResponse response) {
            this.callingId = callingId;
            this.response = response;
        }
    }

    /**
     * response is the RealNameStatus payload of check_login_phone, passed through whole.
     */
    public static class CheckLoginPhoneNoEvent {
        public final int callingId;
        public final RealNameStatus response;

        public CheckLoginPhoneNoEvent(int callingId, RealNameStatus response) {
            this.callingId = callingId;
            this.response = response;
        }
    }

    public static class FetchCreditAccountDetailEvent {
        public final int callingId;
        public final WalletCreditAccount creditAccount;

        public FetchCreditAccountDetailEvent(int callingId, WalletCreditAccount creditAccount) {
            this.callingId = callingId;
            this.creditAccount = creditAccount;
        }
    }

    public static class GetUserIsSharedEvent {
        public final int callingId;
        public final GetUserIsShared userShared;

        public GetUserIsSharedEvent(int callingId, GetUserIsShared userShared) {
            this.callingId = callingId;
            this.userShared = userShared;
        }
    }

    /**
     * Values taken out of RealNameStatus: realName comes from idStatus, and the three int fields
     * keep RealNameStatus's values unchanged.
     */
    public static class FetchAdvanceRealNameEvent {
        public final int callingId;
        public final boolean realName;
        public final int livenessStatus;
        public final int verifyAnotherStatus;
        public final int bankCardCount;

        public FetchAdvanceRealNameEvent(int callingId, boolean realName, int livenessStatus, int verifyAnotherStatus, int bankCardCount) {
            this.callingId = callingId;
            this.realName = realName;
            this.livenessStatus = livenessStatus;
            this.verifyAnotherStatus = verifyAnotherStatus;
            this.bankCardCount = bankCardCount;
        }
    }
}
