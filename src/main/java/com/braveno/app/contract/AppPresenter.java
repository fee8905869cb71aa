/*
 * Connects the wallet app's screens to its background work and to the user state they share. A
 * screen implements one of the nested view interfaces, and onLoad gives it a PageActions object.
 * Those actions check the input, then build Task or BaseRequest jobs and run them on the
 * BackgroundExecutor; submit() injects dependencies before a job runs. Results come back as events
 * through the Dispatcher to the EventSubscriber, and this presenter registers with it in onInit.
 * Each @Subscribe handler finds the calling screen by callingId and calls only the interface that
 * screen implements. The cached User, the AppState singleton and UserSession storage are kept in
 * step by refreshUser and updateUser.
 */
package com.braveno.app.contract;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;
import com.braveno.app.R;
import com.braveno.app.cache.EventCache;
import com.braveno.app.event.BankCardEvents;
import com.braveno.app.event.EventSubscriber;
import com.braveno.app.event.PayPasswordSetSuccessEvent;
import com.braveno.app.io.BaseRequest;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.Balance;
import com.braveno.app.io.entities.CheckUserResponse;
import com.braveno.app.io.entities.MeServiceDesc;
import com.braveno.app.io.entities.Response;
import com.braveno.app.io.entities.TradeRuleValidateResponse;
import com.braveno.app.io.entities.UpdateIdCardInfoResponse;
import com.braveno.app.io.entities.YidunResponse;
import com.braveno.app.kits.common.DigestUtil;
import com.braveno.app.kits.common.IdCardValidator;
import com.braveno.app.kits.common.PrefsUtils;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.model.BankBranchListResponse;
import com.braveno.app.model.GetUserIsShared;
import com.braveno.app.model.Me;
import com.braveno.app.model.MeFunctionItem;
import com.braveno.app.model.MeItem;
import com.braveno.app.model.User;
import com.braveno.app.model.WalletAsset;
import com.braveno.app.model.WalletBankCard;
import com.braveno.app.model.WalletCreditAccount;
import com.braveno.app.model.WalletMessage;
import com.braveno.app.state.AppState;
import com.braveno.app.state.UserState;
import com.braveno.app.task.AddBankCardTask;
import com.braveno.app.task.AdvanceRealNameTask;
import com.braveno.app.task.BankCardDetailTask;
import com.braveno.app.task.BindCardTask;
import com.braveno.app.task.BindPhoneTask;
import com.braveno.app.task.BindPushTask;
import com.braveno.app.task.BindTask;
import com.braveno.app.task.ChangeLoginPwdTask;
import com.braveno.app.task.ChangeTask;
import com.braveno.app.task.CheckBankCardNoTask;
import com.braveno.app.task.CheckVerifyCodeTask;
import com.braveno.app.task.DeleteBankCardTask;
import com.braveno.app.task.DynServiceTask;
import com.braveno.app.task.GetMePageTask;
import com.braveno.app.task.IdCardTask;
import com.braveno.app.task.ListTask;
import com.braveno.app.task.LoadBalanceTask;
import com.braveno.app.task.LoginAuthTask;
import com.braveno.app.task.LoginTask;
import com.braveno.app.task.PageQueryTask;
import com.braveno.app.task.PushTask;
import com.braveno.app.task.QueryCardTask;
import com.braveno.app.task.RefreshTask;
import com.braveno.app.task.ResetPasswordTask;
import com.braveno.app.task.ResetSessionTask;
import com.braveno.app.task.SetPayPasswordTask;
import com.braveno.app.task.SubmitIdCardTask;
import com.braveno.app.task.SubmitLoginTask;
import com.braveno.app.task.SyncTask;
import com.braveno.app.task.Task;
import com.braveno.app.task.UnbindTask;
import com.braveno.app.task.UpdateBankCardTask;
import com.braveno.app.task.UpdateIdCardTask;
import com.braveno.app.task.UpdateUserInfoTask;
import com.braveno.app.task.UploadTask;
import com.braveno.app.task.UserInfoTask;
import com.braveno.app.task.VerifyCodeTask;
import com.braveno.app.task.VerifyIdentityTask;
import com.braveno.app.task.WalletTask;
import com.braveno.app.ui.WalletApplication;
import com.braveno.app.ui.activitys.BankCardIdentifyActivity;
import com.braveno.app.ui.activitys.IdentifyAuthenticationActivity;
import com.braveno.app.ui.activitys.RegistVerifyMobileActivity;
import com.braveno.app.ui.fragments.Me2Fragment;
import com.braveno.app.ui.fragments.MeFragment;
import com.braveno.app.utils.AppConfig;
import com.braveno.app.utils.CollectionUtils;
import com.braveno.app.utils.UserSession;
import com.braveno.core.Navigator;
import com.braveno.core.dispatcher.Dispatcher;
import com.braveno.core.exception.ApiException;
import com.braveno.core.task.BackgroundJob;
import com.braveno.core.presenter.BasePresenter;
import com.braveno.core.util.BackgroundExecutor;
import com.braveno.core.di.Injector;
import com.braveno.core.util.Preconditions;
import com.braveno.core.util.WalletPreferences;
import com.braveno.sdk.log.Logger;


import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppPresenter extends BasePresenter<AppPresenter.AppPage, AppPresenter.PageActions> {
    /**
     * Holds the single presenter. It is volatile so that the double-checked locking in getInstance
     * never hands another thread a partly built object.
     */
    private static volatile AppPresenter instance;
    private final Dispatcher dispatcher;
    private final Injector injector;
    private final BackgroundExecutor backgroundExecutor;
    /**
     * Static, so one listener serves the whole process; setCallbackListener replaces it.
     * syncLoginState and onBalanceEvent call it without a null check, so it must be set before
     * refreshUser, setLogin or a balance event can run. onFetchUserInfo does check it for null.
     */
    private static CallbackListener callback;
    /**
     * Reads and writes the persisted User on behalf of the constructor, refreshUser and
     * updateUser.
     */
    private UserSession userStore;
    /**
     * The cached user that nearly every handler and action reads. setAutoLoginUser copies new
     * values into this same object, while updateUser swaps in a different object.
     */
    private User user;
    /**
     * The AppState singleton, which holds the shared user, Me page, bank cards and asset that
     * several screens read back in onStart.
     */
    private final UserState dataManager;
    private EventSubscriber eventSubscriber;

    private AppPresenter(Dispatcher dispatcher, Injector injector, BackgroundExecutor backgroundExecutor, WalletPreferences storage) {

        this.dispatcher = Preconditions.checkNotNull(dispatcher, "dispatcher cannot be null");
        this.injector = Preconditions.checkNotNull(injector, "injector cannot be null");
        this.backgroundExecutor = Preconditions.checkNotNull(backgroundExecutor, "BackgroundExecutor cannot be null");

        // Starts from the last user saved in storage, so a returning user's login flags,
        // remembered phone and password are ready before any screen starts.
        this.userStore = new UserSession(storage);
        this.user = userStore.loadLastUser();
        this.dataManager = AppState.getInstance();
        // The subscriber is tied to the dispatcher here, in the constructor, but the presenter
        // only subscribes to it in onInit. Events handled before onInit do not reach this class.
        eventSubscriber = new EventSubscriber(dataManager, new EventCache());
        dispatcher.register(eventSubscriber);
    }

    /**
     * Only the arguments of the first call are used. Later calls return the existing instance and
     * ignore whatever they are given. The second null check inside the lock stops two threads that
     * both saw null from building two presenters.
     */
    public static AppPresenter getInstance(Dispatcher dispatcher, Injector injector, BackgroundExecutor backgroundExecutor, WalletPreferences storage) {
        if (instance == null) {
            synchronized (AppPresenter.class) {
                if (instance == null) {
                    instance = new AppPresenter(dispatcher, injector, backgroundExecutor, storage);
                }
            }
        }
        return instance;
    }


    /**
     * The refresh-complete callback runs before the messages are shown, so the screen's
     * pull-to-refresh state is finished first. Screens that are not a MessageView ignore the
     * event.
     */
    @Subscribe
    public void onFetchMessageEvent(EventSubscriber.FetchMessageEvent event) {
        AppPage view = findView(event.callingId);
        if (view == null) {
            return;
        }
        if (view instanceof AppPresenter.MessageView) {
            ((MessageView) view).toDoWhenRefreshComplete();
            ((MessageView) view).showMessagePage(event.message);
        }
    }

    /**
     * The success toast and the back navigation go through getView(), the navigator, and not
     * through the found screen. The screen is used only to check that the caller was a delete
     * page. The navigator receives an empty result bundle.
     */
    @Subscribe
    public void delBankCardSuccess(EventSubscriber.DelBankCardEvent event) {
        AppPage view = findView(event.callingId);
        if (view == null) {
            return;
        }

        if (view instanceof BankCardDeleteView) {
            getView().showToastResource(R.string.del_success);
            getView().returnToPrevious(new Bundle());
        }
    }

    /**
     * Casts the calling screen to BankCardListView without an instanceof check, so only card-list
     * screens may raise this event. A list-mode screen ignores the detail; only a DETAIL-mode
     * screen shows it.
     */
    @Subscribe
    public void onBankCardDetailUpdateEvent(EventSubscriber.BankCardDetailUpdateEvent event) {
        AppPage view = findView(event.callingId);
        if (view == null) {
            return;
        }

        BankCardListView cardView = (BankCardListView) view;
        if (cardView.getType() == ViewType.DETAIL) {
            cardView.updateBankCardDetail(event.card);
        }
    }

    /**
     * Stores the fetched description on the item with the same key in the cached Me, then redraws
     * the whole Me page. Credit-account screens use updateItemDesc and Me screens use
     * updateMe2ItemDesc, because the two pages keep their items in different structures.
     */
    @Subscribe
    public void onMeServiceDescUpdateEvent(EventSubscriber.MeServiceDescUpdateEvent event) {
        MeServiceDesc desc = event.serviceDesc;
        int key = desc.key;
        if (findView(event.callingId) instanceof CreditAccountView) {
            dataManager.getMe().updateItemDesc(key, desc.desc);
            CreditAccountView zView = ((CreditAccountView) findView(event.callingId));
            if (zView == null) {
                return;
            }

            zView.showMeItems(dataManager.getMe());
        } else if (findView(event.callingId) instanceof MeView) {
            dataManager.getMe().updateMe2ItemDesc(key, desc.desc);
            MeView me2View = ((MeView) findView(event.callingId));
            if (me2View == null) {
                return;
            }
            me2View.showMeItems(dataManager.getMe());
        }
    }

    /**
     * Shows the new service list at once, then tags it with the current user id, or "-1" when
     * logged out, and stores it in AppState. For example, if user 42 is logged in, the stored Me
     * gets id "42". Later, populateCreditAccount compares that id with the current user to decide
     * whether the page must be fetched again. Last, it starts the dynamic-service loads for the
     * items.
     */
    @Subscribe
    public void onServiceListChangeEvent(EventSubscriber.ServiceListChangeEvent event) {
        AppPage view = findView(event.callingId);
        if (view == null) {
            return;
        }
        if (view instanceof CreditAccountView) {
            ((CreditAccountView) view).showMeItems(event.me);
            Me me = event.me;
            // Re-reads the user from AppState so that the login check below uses the shared object
            // and not a stale local field.
            user = AppState.getInstance().getUser();
            if (user.isLogin()) {
                me.setUserId(user.getId());
            } else {
                me.setUserId("-1");
            }
            dataManager.setMe(event.me);
            dataManager.getMe().setItemList(event.me.getItemList());
            loadDynServices(event.callingId, me.getItemList());
        } else if (view instanceof MeView) {
            ((MeView) view).showMeItems(event.me);
            Me me = event.me;
            user = AppState.getInstance().getUser();
            if (user.isLogin()) {
                me.setUserId(user.getId());
            } else {
                me.setUserId("-1");
            }
            dataManager.setMe(event.me);
            dataManager.getMe().setItemList(event.me.getItemList());
            loadFunctionServices(event.callingId, me.getItemList());
        }
    }

    /**
     * Reports the login to TalkingData using the cached user's id and account, then persists the
     * user and fetches full user info for the calling screen.
     */
    @Subscribe
    public void onLoginSuccess(EventSubscriber.LoginSuccessEvent event) {
        //TalkingData setting Login
        TCAgent.onLogin(user.getId(), TDAccount.AccountType.REGISTERED, user.getAccout());
        onUserRefreshed(event.callingId);
    }

    /**
     * Clears the stored token and the cached bank cards. It does not change the user's login flag;
     * that flag is set by logout() and handleTokenExpired.
     */
    @Subscribe
    public void onLogoutSuccess(EventSubscriber.LogoutEvent event) {
        logoutUser(event.callingId);
    }

    /**
     * Same as login: report to TalkingData, then persist the user and re-fetch user info.
     */
    @Subscribe
    public void onRegistSuccess(EventSubscriber.RegistSuccessEvent event) {
        //TalkingData setting Register
        TCAgent.onRegister(user.getId(), TDAccount.AccountType.REGISTERED, user.getAccout());
        onUserRefreshed(event.callingId);
    }

    /**
     * Only a TimerView caller closes its page, and only when a navigator is attached.
     */
    @Subscribe
    public void onActiveTouTiaoSuccess(EventSubscriber.ActiveTouTiaoEvent event) {
        AppPage view = findView(event.callingId);
        if (view instanceof TimerView) {
            if (getView() == null) {
                return;
            }
            getView().finish();
        }
    }

    /**
     * Shows the award dialog through the navigator, but hands it the awardAlertCallback of
     * whichever of the two identity activities raised the event, so that the activity can react
     * when the dialog is closed. The register-verify activity receives no alert.
     */
    @Subscribe
    public void onAwardAlertEvent(EventSubscriber.AwardAlertEvent event) {
        if (findView(event.callingId) == null) {
            Logger.log("为什么是空");
            return;
        }
        if (findView(event.callingId) instanceof RegistVerifyMobileActivity) {
            return;
        }
        if (findView(event.callingId) instanceof IdentifyAuthenticationActivity) {
            if (getView() == null) {
                return;
            }
            getView().showAwardAlert(event.message,
                    ((IdentifyAuthenticationActivity) findView(event.callingId)).awardAlertCallback);
        } else if (findView(event.callingId) instanceof BankCardIdentifyActivity) {
            if (getView() == null) {
                return;
            }
            getView().showAwardAlert(event.message,
                    ((BankCardIdentifyActivity) findView(event.callingId)).awardAlertCallback);
        }
    }


    @Subscribe
    public void onBalanceEvent(EventSubscriber.BalanceEvent event) {
        final Balance balance = event.balance;
        // The balance is written to the shared user before the view lookup, so AppState stays
        // current even when the calling screen has already gone.
        dataManager.getUser().setBalance(balance.balanceAmount);
        AppPage view = findView(event.callingId);
        if (view == null) {
            return;
        }

        if (view instanceof AppPresenter.CreditAccountView) {
            CreditAccountView zView = (AppPresenter.CreditAccountView) view;
            zView.showUserInfo(dataManager.getUser());
        } else if (view instanceof BalanceView) {
            ((BalanceView) view).setBalance(balance.balanceAmount);
        }
        // Reached only when the calling screen still exists. The listener is then told the new
        // amount as a string.
        callback.onBalanceChanged(String.valueOf(event.balance.balanceAmount));

    }

    @Subscribe
    public void onFetchUserInfo(EventSubscriber.FetchUserInfoEvent event) {
        AppPage view = findView(event.callingId);
        if (view == null) {
            return;
        }
        // Persists the user and pushes the login state to AppState and the listener before any
        // screen reacts. This way the home page opened below sees the logged-in state.
        refreshUser();
        // Me2Fragment is left out of the listener notification. Every other screen triggers
        // onUserInfoFetched.
        if (!(view instanceof Me2Fragment)) {
            if (callback != null) {
                callback.onUserInfoFetched(event.callingId);
            }
        }

        if (view instanceof RegisterView) {
            ((RegisterView) view).showRegisterResult(true, user.getToken(), null);
            if (getView() == null) {
                return;
            }
            getView().openHome();
        } else if (view instanceof LoginView) {
            ((LoginView) view).showLoginResult(true, user.getToken(), null);
            if (getView() == null) {
                return;
            }
            getView().openHome();
        } else if (view instanceof YidunView) {
            // Marks the user as entering for the first time before the Yidun screen is told that
            // registration is complete.
            this.user.setFirstEnter(true);
            ((YidunView) view).registerComplete();
        } else if (view instanceof MeView) {
            ((MeView) view).showUserInfo(event.user);
        } else if (view instanceof IdCardUpdateView) {
            // The success message can be switched off through the AppConfig flag.
            if (!AppConfig.hideIdCardToast) {
                ((IdCardUpdateView) view).updateSuccess();
            }
        }
    }

    @Subscribe
    public void onGetBranchBankListEvent(EventSubscriber.BranchBankListEvent event) {
        AppPage view = findView(event.callingId);
        if (view == null) {
            return;
        }
        if (view instanceof BranchBankView) {
            ((BranchBankView) view).showBranchBankList(event.response);
        }
    }

    @Subscribe
    public void onGetBranchBankListErrorEvent(EventSubscriber.BranchBankListErrorEvent event) {
        AppPage view = findView(event.callingId);
        if (view == null) {
            return;
        }
        if (view instanceof BranchBankView) {
            ((BranchBankView) view).showBranchBankListError(event.error);
        }
    }

    @Subscribe
    public void onUpdateUserInfo(EventSubscriber.UpdateUserInfoEvent event) {
        BasePresenter.BaseView view = findView(event.callingId);
        if (view == null) {
            return;
        }
        // Redraws the gender and avatar from the cached user. This relies on the user object
        // having been updated before this event arrives.
        if (view instanceof GenderView) {
            ((GenderView) view).populateUi(user.getGender(), user.getAvatar());
        }
    }

    @Subscribe
    public void onIDCardInfoUpdateComplete(EventSubscriber.IdCardInfoUpdateEvent event) {
        BasePresenter.BaseView view = findView(event.callingId);
        if (view == null) {
            return;
        }
        if (view instanceof IdCardUpdateView) {
            // A resultCode of 1 means success. The user is then saved and user info is fetched
            // again, and onFetchUserInfo is where an IdCardUpdateView finally receives
            // updateSuccess. Any other code returns the whole response to the screen.
            if (event.response.resultCode == 1) {
                onUserRefreshed(event.callingId);
            } else {
                ((IdCardUpdateView) view).updateFailed(event.response);
            }
        }
    }

    @Subscribe
    public void onUserErrorEvent(EventSubscriber.UserErrorEvent event) {
        AppPage view = findView(event.callingId);
        if (view == null) {
            return;
        }
        // The expired-session code is checked first. When it matches, the user is already logged
        // out and redirected, so no other error message is shown.
        if (handleTokenExpired(event.error, view)) {
            return;
        }
        if (view == null) {
            Logger.debug("not compailable for this controller:" + event.callingId);
            return;
        }

        ApiException error = event.error;
        switch (error.getType()) {
            // For register, upload and real-name-check screens, a business error is shown only in
            // the screen's own way, and the case stops there. Message screens and bank-card-delete
            // screens get their own callback and also the general message below. The code
            // "qb_22333" is shown as a toast, and every other code as a message with its code.
            case BUSINESS:
                if (view instanceof RegisterView) {
                    handleRegisterError((RegisterView) view, error);
                    break;
                }
                if (view instanceof UploadErrorView) {
                    ((UploadErrorView) view).uploadError(error.getCode(), error.getMessage());
                    break;
                }
                if (view instanceof RealNameCheckView) {
                    ((RealNameCheckView) view).showErrorDialog(null, error.getMessage());
                    break;
                }
                if (view instanceof MessageView) {
                    ((MessageView) view).showWhenGetMessageError(error.getMessage());
                }

                if (view instanceof BankCardDeleteView) {
                    ((BankCardDeleteView) view).deleteBankCardFailed();
                }
                if ("qb_22333".equalsIgnoreCase(error.getCode())) {
                    getView().showToast(error.getMessage());
                } else {
                    getView().showMessage(error.getCode(), error.getMessage());
                }
                break;
            // HTTP and network errors are not shown on MeFragment, so a background refresh of that
            // page does not pop a toast. Every other screen shows the HTTP status through a
            // formatted resource.
            case HTTP:
                if (!(view instanceof MeFragment)) {
                    getView().showToastFormat(R.string.http_code_error, error.getCode());
                }
                break;

            case NETWORK:
                if (!(view instanceof MeFragment)) {
                    getView().showToastResource(R.string.net_work_error);
                }
                break;
            // Unexpected errors always show a fixed toast, and conversion errors show the server's
            // code and message, whatever the screen.
            case UNEXPECTED:
                getView().showToastResource(R.string.unexpected_error);
                break;
            case CONVERSION:
                getView().showMessage(error.getCode(), error.getMessage());
                break;
            default:
                Logger.debug("not handle this error");
                break;
        }
    }

    @Subscribe
    public void onFetchAdvanceRealNameEvent(EventSubscriber.FetchAdvanceRealNameEvent event) {
        AppPage view = findView(event.callingId);
        if (view == null) {
            return;
        }
        // The real name and ID number are masked before they reach the screen, so the screen never
        // receives the full values.
        if (view instanceof AdvanceRealNameView) {
            ((AdvanceRealNameView) view).populateAdvanceUi(event.realName, event.livenessStatus, event.verifyAnotherStatus,
                    event.bankCardCount, StringUtils.maskName(user.getRealName()), StringUtils.maskIdCard(user.getIdCard()));
        }
    }

    @Subscribe
    public void onBankListChangeEvent(EventSubscriber.BankListChangeEvent event) {
        AppPage view = findView(event.callingId);
        if (view == null) {
            return;
        }
        // The event carries no list. The cards are read from AppState, which is expected to be
        // filled before the event is sent.
        if (view instanceof BankCardListView) {
            ((BankCardListView) view).setBankCardList(dataManager.getBankCard().getBankCardList());
        }
    }

    @Subscribe
    public void onBankCardCheck(BankCardEvents.BankCardCheckEvent event) {
        WalletBankCard card = event.card;
        AppPage view = findView(event.callingId);
        if (view == null) {
            return;
        }
        // Both check screens receive the same three values: the parsed card, its credit-support
        // flag and the message.
        if (view instanceof RealNameCheckView) {
            ((RealNameCheckView) view).checkShowCreditCardSupport(card, event.creditSupport, event.creditMessage);
        } else if (view instanceof CreditCardCheckView) {
            ((CreditCardCheckView) view).checkShowCreditCardSupport(card, event.creditSupport, event.creditMessage);
        }
    }

    @Subscribe
    public void onBankCardCheckFailed(EventSubscriber.BankCardCheckFailedEvent event) {
        AppPage view = findView(event.callingId);
        if (view == null) {
            return;
        }
        // Only real-name-check screens show a fixed error dialog. Other screens ignore the
        // failure.
        if (view instanceof RealNameCheckView) {
            ((RealNameCheckView) view).showErrorDialog(null, "银行卡校验出错，请检查卡号");
        }
    }


    @Subscribe
    public void onBankCardAdd(EventSubscriber.BankCardAddEvent event) {
        // The new card is serialized under "bankcardAddSuccessData". The same bundle goes to the
        // add screen and back to the previous page.
        Bundle bundle = new Bundle();
        bundle.putSerializable("bankcardAddSuccessData", event.bankCard);
        if (findView(event.callingId) instanceof BankCardAddView) {
            ((BankCardAddView) findView(event.callingId)).setBankModel(bundle);
        }
        // When the AppConfig flag hides the toast, the page also stays open. Only the setBankModel
        // call above reaches the screen.
        if (!AppConfig.hideAddBankToast) {
            getView().showToastResource(R.string.add_bank_success);
            getView().returnToPrevious(bundle);
        }
        // Reloads the card list without a progress dialog and re-fetches user info, so that card
        // counts and the list show the new card.
        loadWithProgress(event.callingId, false);
        onUserRefreshed(event.callingId);
    }

    @Subscribe
    public void onCheckBankCardInfo(EventSubscriber.CheckBankCardInfoEvent event) {
        AppPresenter.AppPage view = findView(event.callingId);
        if (view == null) {
            return;
        }
    }

    @Subscribe
    public void onSmsVerifySended(EventSubscriber.SmsVerifySendedEvent event) {
        AppPage view = findView(event.callingId);
        if (view == null) {
            return;
        }
        // TimerView is tested first. Any screen whose interface extends it, such as
        // PhoneCheckView, PwdCheckView, YidunView or SmsCodeView, gets startTimer through that
        // first branch. Register screens receive the code itself instead of a countdown.
        if (view instanceof TimerView) {
            ((TimerView) view).startTimer();
        } else if (view instanceof BankCardAddView) {
            ((BankCardAddView) view).startTimer();
        } else if (view instanceof RegisterView) {
            ((RegisterView) view).showSmsCode(event.code);
        } else if (view instanceof LoginView) {
            ((LoginView) view).onSmsSent();
        } else if (view instanceof CreditCardCheckView) {
            ((CreditCardCheckView) view).startTimer();
        } else if (view instanceof SmsCodeView) {
            ((SmsCodeView) view).startTimer();
        }
    }

    @Subscribe
    public void onYiDunValidate(EventSubscriber.YiDunValidateEvent event) {
        AppPage view = findView(event.callingId);
        if (view == null) {
            return;
        }
        // Login screens and Yidun screens each take the validation response through their own
        // callback. Other screens ignore it.
        if (view instanceof LoginView) {
            ((LoginView) view).onYidunValidated(event.response);
        } else if (view instanceof YidunView) {
            ((YidunView) view).yidunSuccess(event.response);
        }
    }

    @Subscribe
    public void onCheckedSmsVerifyCode(EventSubscriber.CheckedSmsVerifyCodeEvent event) {
        AppPage view = findView(event.callingId);
        if (view == null) {
            return;
        }
        // These are separate if statements and not an else-if chain, so a screen that implements
        // several of the check interfaces gets every matching callback.
        if (view instanceof AppPresenter.PwdCheckView) {
            ((PwdCheckView) view).verifyPwdCheckInfo();
        }
        if (view instanceof AppPresenter.LoginPwdCheckView) {
            ((LoginPwdCheckView) view).verifyLoginPwdCheckInfo();
        }
        if (view instanceof AppPresenter.PhoneCheckView) {
            ((PhoneCheckView) view).verifyModifyPhoneNumCheckInfo();
        }
        if (view instanceof SmsCodeView) {
            ((SmsCodeView) view).checkSmsVerifyCodeSuccess();
        }
    }

    @Subscribe
    public void onPayPasswordSetSuccess(PayPasswordSetSuccessEvent event) {
        AppPage view = findView(event.callingId);
        // The existing password flag decides between the modify toast and the first-set toast. In
        // the first-set case the flag is turned on here, before the user is saved.
        if (user.isSetedPwd()) {
            getView().showToastResource(R.string.modify_pay_pwd_success);
            getView().returnToPrevious(new Bundle());
        } else {
            user.setSetedPwd(true);
            getView().showToastResource(R.string.setting_success);
            getView().returnToPrevious(new Bundle());
        }
        // setLogin(true) also persists the user, which stores the changed password flag.
        setLogin(true);
        if (view instanceof AppPresenter.PayPasswordView) {
            ((PayPasswordView) view).setPayPasswordSuccess();
        }

    }

    @Subscribe
    public void onLoginPasswordSetted(EventSubscriber.LoginPasswordSettedEvent event) {
        AppPage view = findView(event.callingId);
        // Both branches show the same toast. The only difference is that a first-time set also
        // turns on the password flag before setLogin persists it.
        if (user.isSetedPwd()) {
            getView().showToastResource(R.string.set_login_password_success);
        } else {
            user.setSetedPwd(true);
            getView().showToastResource(R.string.set_login_password_success);
        }
        getView().finish();
        setLogin(true);
        if (view instanceof AppPresenter.LoginPwdCheckView) {
            Logger.error("onLoginPasswordSetted");
        }
    }

    @Subscribe
    public void onModifyPhoneBySecurityPhone(EventSubscriber.ModifyPhoneBySecurityPhoneEvent event) {
        AppPresenter.AppPage view = findView(event.callingId);
        getView().showToastResource(R.string.modify_phone_new_num_success);
        // After the phone number changes, the session is reset in the background and the user is
        // sent to the login page with no follow-up URI.
        ResetSessionTask resetSessionTask = new ResetSessionTask(getViewId(view));
        backgroundExecutor.execute(resetSessionTask);
        if (getView() != null) {
            getView().finish();
            getView().openUriAfterLogin("");
        }
        setLogin(true);
    }

    @Subscribe
    public void onAssetEvent(EventSubscriber.AssetEvent event) {
        // Casts without an instanceof check, so only AssetView screens may raise this event. The
        // asset is cached in AppState before it is shown.
        AssetView view = (AssetView) findView(event.callingId);
        if (view == null) {
            return;
        }
        final WalletAsset asset = event.asset;
        dataManager.setAsset(asset);
        view.setUi(event.asset);
    }

    @Subscribe
    public void onMatchUserInfoByPhoneNoEvent(EventSubscriber.MatchUserInfoByPhoneNoEvent event) {
        AddBankView view = (AddBankView) findView(event.callingId);
        if (view == null) {
            return;
        }
        // This check comes after the cast and the view lookup. A null event would already have
        // failed when event.callingId was read.
        if (event == null || event.response == null) {
            return;
        }

        // An isMatch of 0 shows the server's mismatch text in a dialog whose only button clears
        // the form. Any other value re-fetches user info and moves on to adding the card.
        if (event.response.isMatch == 0) {
            getView().createAlertDialog("", event.response.notMatchDesc, "重新输入", "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    view.clearUi();
                    dialog.dismiss();
                }
            });
        } else {
            onUserRefreshed(event.callingId);
            view.toAddBank();
        }
    }

    @Subscribe
    public void onTradeRuleValidateEvent(EventSubscriber.TradeRuleValidateEvent event) {
        TradeRuleView view = (TradeRuleView) findView(event.callingId);
        if (view == null) {
            return;
        }
        if (event == null || event.response == null) {
            return;
        }

        // A withdrawStatus of "0" blocks the trade with an information dialog that has only one
        // button. Every other status, including null, hands the full response to the screen.
        if ("0".equals(event.response.withdrawStatus)) {
            getView().createAlertDialog("", event.response.withdrawResultDesc, "", "我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            view.setTradeRuleValidateResult(event.response);
        }
    }

    @Subscribe
    public void onCheckLoginPhoneNoEvent(EventSubscriber.CheckLoginPhoneNoEvent event) {
        AddBankView view = (AddBankView) findView(event.callingId);
        if (view == null) {
            return;
        }
        if (event == null || event.response == null) {
            return;
        }
        // Same flow as onMatchUserInfoByPhoneNoEvent, except that the retry button only closes the
        // dialog and leaves the form as it is.
        if (event.response.isMatch == 0) {
            getView().createAlertDialog("", event.response.notMatchDesc, "重新输入", "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            onUserRefreshed(event.callingId);
            view.toAddBank();
        }
    }

    @Subscribe
    public void onFetchCreditAccountDetailEvent(EventSubscriber.FetchCreditAccountDetailEvent event) {
        // Casts to CreditAccountView without checking the type, so only that kind of screen may
        // request the account detail.
        CreditAccountView view = (CreditAccountView) findView(event.callingId);
        if (view == null) {
            return;
        }
        view.showCreditAccount(event.creditAccount);
    }

    @Subscribe
    public void onGetUserIsSharedEvent(EventSubscriber.GetUserIsSharedEvent event) {
        // Same assumption: the caller must be a CreditAccountView.
        CreditAccountView view = (CreditAccountView) findView(event.callingId);
        if (view == null) {
            return;
        }
        view.showUserShared(event.userShared);
    }

    /**
     * Subscribes this presenter to events, then publishes the cached user to AppState. Until this
     * runs, handlers receive nothing and AppState does not hold this user.
     */
    @Override
    protected void onInit() {
        eventSubscriber.register(this);
        dataManager.setUser(user);
    }

    @Override
    protected void onDestroy() {
        // Stops event delivery. Jobs still running keep working, but their results are no longer
        // routed here.
        eventSubscriber.unregister(this);
    }

    @Override
    protected PageActions onLoad(AppPage view) {
        // Each screen gets its own PageActions that captures that screen. getViewId(view) becomes
        // the callingId that later result events carry, so that handlers can find the same screen
        // again.
        return new PageActions() {
            @Override
            public void registerByPassword(String phone, String pwd, String smsCode, boolean rememberPwd) {
                // Only a RegisterView may register. Calls from any other screen are dropped
                // without a message.
                if (!(view instanceof RegisterView)) {
                    return;
                }

                RegisterView registerView = (RegisterView) view;

                if (StringUtils.isEmpty(pwd)) {
                    getView().showToastResource(R.string.error_invalid_pwd);
                    return;
                }

                // An empty password and a password that fails StringUtils.isValidPassword get
                // different toasts.
                if (!StringUtils.isValidPassword(pwd)) {
                    getView().showToastResource(R.string.password_hint);
                    return;
                }

                // The raw password is passed twice: once to be hashed and once to be remembered
                // when the user asks for that.
                loginByPassword(getViewId(view), phone, pwd, pwd, smsCode, rememberPwd);
            }

            @Override
            public void login(String account, String smsCode) {
                if (!(view instanceof LoginView)) {
                    return;
                }

                LoginView loginView = (LoginView) view;

                if (StringUtils.isEmpty(account)) {
                    getView().showToastResource(R.string.error_invalid_account);
                    return;
                }

                // The account must be present and must pass the mobile-number check before the
                // code login is sent.
                if (!StringUtils.isMobileNo(account)) {
                    getView().showToastResource(R.string.error_invalid_account_mobile);
                    return;
                }
                loginByCode(getViewId(view), account, smsCode);
            }


            // Goes through submit(), so the task is injected before it runs. Actions that call
            // backgroundExecutor.execute directly skip injection.
            @Override
            public void submitBindCard(String bankCardNo, String validDate, String cvv2) {
                BindCardTask task = new BindCardTask(getViewId(view), bankCardNo, validDate, cvv2);
                submit(task);
            }

            @Override
            public void refresh() {
                submit(new RefreshTask(getViewId(view)));
            }

            @Override
            public void uploadPushId(HashMap<String, Object> map) {
                // The push id map is sent with the fixed request name "bind_jpush_id".
                submit(new BindPushTask(getViewId(view), "bind_jpush_id", map));
            }

            @Override
            public void hideLoading() {
                getView().dismissLoading();
            }

            @Override
            public void logout() {
                // Clears the login flag and persists the user first, then resets the session in
                // the background. The login page opens only while a navigator is attached.
                setLogin(false);
                ResetSessionTask resetSessionTask = new ResetSessionTask(getViewId(view));
                backgroundExecutor.execute(resetSessionTask);
                if (getView() == null) {
                    return;
                }
                getView().openUriAfterLogin("");
            }

            @Override
            public void submitLogin(boolean loginMethod, String loginName, String loginPwd, String imageCode) {
                SubmitLoginTask task = new SubmitLoginTask(getViewId(view), loginMethod, loginName, loginPwd, imageCode);
                backgroundExecutor.execute(task);
            }

            @Override
            public void submitLoginAuth(boolean loginMethod, String loginType, String loginCode, String imageCode) {
                LoginAuthTask loginTask = new LoginAuthTask(getViewId(view), loginMethod, loginType, loginCode, imageCode);
                backgroundExecutor.execute(loginTask);
            }

            @Override
            public void submitVerifyCode(String mobileNo, String verifyCode, String verifyType) {
                VerifyCodeTask verifyCodeTask = new VerifyCodeTask(getViewId(view), mobileNo, verifyCode, verifyType);
                backgroundExecutor.execute(verifyCodeTask);
            }

            @Override
            public void checkMobile(String userPhone) {
                HashMap<String, String> map = new HashMap<>();
                map.put("userPhone", userPhone);
                // The request id is this screen's id, so that an error dispatched below as a
                // "get_error" EventMessage can be routed back to this screen.
                BaseRequest<Response> checkMobile = new BaseRequest<Response>(getViewId(view),
                        NetworkClient.getInstance().createCommonApi().checkMobile(map)) {
                    @Override
                    public void onPreCall() {
                        // Progress is turned on before the base class's pre-call step runs.
                        setShowProgress(true);
                        super.onPreCall();
                    }

                    @Override
                    public void onSuccess(Response response) {
                        // Success goes to whichever of the two mobile-check interfaces the screen
                        // implements. Errors are not handled here; they are sent back through the
                        // dispatcher.
                        if (view instanceof MobileCheckView) {
                            ((MobileCheckView) view).onCheckMobileSuccess();
                        } else if (view instanceof PhoneView) {
                            ((PhoneView) view).checkMobileSuccess();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        getDispatcher().dispatch(new EventMessage(mCallingId, "get_error", e));
                    }
                };
                backgroundExecutor.execute(checkMobile);

            }

            @Override
            public void checkUser(String userPhone) {
                HashMap<String, String> map = new HashMap<>();
                map.put("userPhone", userPhone);
                BaseRequest<CheckUserResponse> checkUserRequest = new BaseRequest<CheckUserResponse>(getViewId(view),
                        NetworkClient.getInstance().createCommonApi().checkUser(map)) {
                    @Override
                    public void onSuccess(CheckUserResponse response) {
                        onCheckUser(response);
                    }

                    @Override
                    public void onPreCall() {
                        setShowProgress(true);
                        super.onPreCall();
                    }

                    // Register and login screens are both checked, so a screen that implements
                    // both gets the response twice.
                    public void onCheckUser(CheckUserResponse response) {

                        if (view instanceof RegisterView) {
                            ((RegisterView) view).showCheckUser(response);
                        }

                        if (view instanceof LoginView) {
                            ((LoginView) view).showCheckUser(response);
                        }

                    }

                    @Override
                    public void onError(ApiException e) {
                        getDispatcher().dispatch(new EventMessage(mCallingId, "get_error", e));
                    }
                };
                backgroundExecutor.execute(checkUserRequest);

            }

            @Override
            public void setLoginPassword(boolean isReset, String pwd, String smsCode, String mobile) {
                // Only the password, SMS code and mobile number are sent. The reset flag plays no
                // part in this request.
                ResetPasswordTask resetPwdTask = new ResetPasswordTask(getViewId(view), pwd, smsCode, mobile);
                backgroundExecutor.execute(resetPwdTask);
            }

            @Override
            public void setPayPassword(boolean isReset, String pwd, String smsCode, String idCard) {
                // The task receives the password and SMS code.
                SetPayPasswordTask setPayPwdTask = new SetPayPasswordTask(getViewId(view), pwd, smsCode);
                backgroundExecutor.execute(setPayPwdTask);
            }

            @Override
            public void verifyIdentity(String realName, String idNo){
                VerifyIdentityTask verifyIdentityTask = new VerifyIdentityTask(getViewId(view), realName, idNo);
                backgroundExecutor.execute(verifyIdentityTask);
            }

            @Override
            public void refreshView(AppPage v) {
                if (v instanceof CreditAccountView) {
                    loadMePage(getViewId(v));
                } else if (v instanceof MeView) {
                    loadHomePage(getViewId(v));
                }
            }

            @Override
            public void showRealName(String alert) {
                if (!user.isRealName()) {
                    getView().validateIdCardThen(alert);
                    return;
                }
            }


            @Override
            public void reverifyRealName(String name, String cardNo) {
                // Goes through isValidIdentity, so already-verified users skip the local checks.
                // The values are then sent with BindPhoneTask.
                boolean isValid = this.isValidIdentity(name, cardNo);
                if (!isValid) {
                    return;
                }
                BindPhoneTask task = new BindPhoneTask(getViewId(view), name, cardNo);
                backgroundExecutor.execute(task);
            }

            @Override
            public void verifyRealName(String name, String cardNo) {
                // Same local checks, but the values are sent with IdCardTask.
                boolean isValid = this.isValidIdentity(name, cardNo);
                if (!isValid) {
                    return;
                }
                IdCardTask task = new IdCardTask(getViewId(view), name, cardNo);
                backgroundExecutor.execute(task);
            }

            // Checks only apply when the user is not yet real-named. A verified user always
            // passes, even with empty arguments. The name must not be empty and the card number
            // must pass IdCardValidator; each failure shows its own toast.
            private boolean isValidIdentity(String name, String cardNo) {
                if (!user.isRealName()) {
                    if (StringUtils.isEmpty(name)) {
                        getView().showToastResource(R.string.input_holder_name);
                        return false;
                    }
                    //校验身份证号码
                    if (!IdCardValidator.isValid(cardNo)) {
                        getView().showToastResource(R.string.please_input_idcard_no);
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void checkRealNameState() {
                // An unverified user is sent to ID validation with an empty follow-up route.
                if (!user.isRealName()) {
                    getView().validateIdCardThen("");
                } else if (user.isRealName()) {
                    String phone = user.getMobileNo();
                    // The navigator has nothing that does this, and nothing calls it.
                }
            }

            @Override
            public void addBankCard(int module, boolean includeAnimation, ModuleCallback callback) {
                getView().addBankCard(module, includeAnimation, callback);
            }

            @Override
            public void showProgress() {
                getView().showLoading("");
            }

            @Override
            public void showLogin() {
                Navigator homeView = getView();
                if (homeView != null) {
                    homeView.openUriAfterLogin("");
                }
            }

            @Override
            public void showLoginNamePage() {
                Navigator homeView = getView();
                if (homeView == null) {
                    return;
                }
                // The login-name page opens only when the flag is present, is not empty and is not
                // "1". For example, "0" opens it, while "1" or null does not.
                if (null != user.getIsSpecifiedLoginname() && !user.getIsSpecifiedLoginname().equals("") && !user.getIsSpecifiedLoginname().equals("1")) {
                    homeView.openLoginNameWebView();
                }
            }

            @Override
            public void showLoginPhoneTip() {
                Navigator homeView = getView();
                if (homeView == null) {
                    return;
                }
                if (null != user.getIsSpecifiedLoginname() && !user.getIsSpecifiedLoginname().equals("")) {
                    // The navigator has nothing that does this, and nothing calls it.
                }
            }

            @Override
            public void showLoginPhone(String logId) {
                Navigator homeView = getView();
                if (homeView == null) {
                    return;
                }
                // The navigator has nothing that does this, and nothing calls it.

            }

            @Override
            public void showBindPhone() {
                Navigator homeView = getView();
                if (homeView == null) {
                    return;
                }
                // Phone change opens only when the login-name flag holds any non-empty value. The
                // current mobile number is passed along to be verified.
                if (null != user.getIsSpecifiedLoginname() && !user.getIsSpecifiedLoginname().equals("")) {
                    homeView.openModifyPhoneVerifyOldPhone(user.getMobileNo());
                }
            }

            @Override
            public void showLoginError() {
                Navigator homeView = getView();
                if (homeView != null) {
                    // The navigator has nothing that does this, and nothing calls it.
                }
            }

            @Override
            public void updateIdCardInfo(Map<String, String> params) {
                UpdateIdCardTask task = new UpdateIdCardTask(getViewId(view), params);
                backgroundExecutor.execute(task);
            }

            @Override
            public void analyzeBankCard(String appId, int serviceType, String cardNo, boolean supportCreditCard) {
                // The service type goes as a string, and the app id may be null, as
                // submitBankCardQuick passes it.
                CheckBankCardNoTask task = new CheckBankCardNoTask(appId, String.valueOf(serviceType), getViewId(view), cardNo);
                backgroundExecutor.execute(task);

            }

            @Override
            public void submitBankCard(String cardNo, String bankCode, String bankName, int type, String bankLimit,
                                       String bindMobile, String validDate, String cvv2, String cityCode, String branchBankName, String holderName, String cardType, String idType) {
                // Type 1 cards need a branch bank name. When it is missing, the call returns
                // without a message. Other types skip this check.
                if (type == 1 && StringUtils.isEmpty(branchBankName)) {
                    return;
                }
                AddBankCardTask task = new AddBankCardTask(getViewId(view), cardNo, bankCode, bankName, type,
                        bankLimit, bindMobile, validDate, cvv2, cityCode, branchBankName, holderName, cardType, idType);
                backgroundExecutor.execute(task);
            }

            @Override
            public void submitBankCardQuick(String cardNo, String bankCode, String bankName, int type, String bankLimit, String bindMobile, String validDate, String cvv2, String cityCode, String branchBankName, String holderName, String cardType, String idType) {
                // The branch name is always required here. A non-numeric idType makes
                // Integer.parseInt throw NumberFormatException before any request is made.
                if (StringUtils.isEmpty(branchBankName)) {
                    return;
                }
                // This path does not add the card. It only starts a card-number analysis with the
                // ID type as the service type.
                analyzeBankCard(null, Integer.parseInt(idType), cardNo, true);

            }

            @Override
            public void submitAdvance(String name, String cardNo, String phone, String smsCode, String from) {
                AdvanceRealNameTask task = new AdvanceRealNameTask(getViewId(view), name, cardNo, phone, smsCode, from);
                submit(task);
            }

            @Override
            public void showCloseButton() {
                Navigator homeView = getView();
                if (homeView != null) {
                    // The navigator has nothing that does this, and nothing calls it.
                }
            }

            @Override
            public WalletBankCard findBankCard(long bankId) {
                // Searches the AppState card list for the card with this id.
                List<WalletBankCard> list = dataManager.getBankCard().getBankCardList();
                int position = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId() == bankId) {
                        position = i;
                        break;
                    }
                }
                return list.get(position);
            }

            @Override
            public void queryCardByNo(String cardNo) {
                if (StringUtils.isEmpty(cardNo)) {
                    return;
                }
                // -1 as the card id means look up by number. queryCard does the reverse and passes
                // a null number.
                QueryCardTask task = new QueryCardTask(getViewId(view), -1, cardNo);
                backgroundExecutor.execute(task);
            }

            @Override
            public void queryCard(int cardId) {
                QueryCardTask task = new QueryCardTask(getViewId(view), cardId, null);
                backgroundExecutor.execute(task);
            }

            @Override
            public void submitIdCard(Map<String, String> params) {
                SubmitIdCardTask task = new SubmitIdCardTask(getViewId(view), params);
                backgroundExecutor.execute(task);
            }

            @Override
            public void route(String route, boolean needLogin, boolean needRealname) {
                // The validate-ID route is handled specially. A logged-in user who is already
                // verified does nothing; one who is not goes to validation; a logged-out user goes
                // through login with the real-name check required.
                if ("braveno://validateIdCard".equals(route)) {
                    if (user.isLogin()) {
                        if (user.isRealName()) {
                            return;
                        }
                        getView().validateIdCardThen("");
                        return;
                    }
                    getView().openUriAfterRealNameCheck("", true);
                    return;
                }
                // Login comes before real name. For example, needLogin=true and needRealname=true:
                // a logged-out user is sent to log in with the real-name check; a logged-in
                // unverified user is sent to validate the ID and then the route; a logged-in
                // verified user goes straight to the route.
                if (needLogin) {
                    if (user.isLogin()) {
                        if (needRealname) {
                            if (user.isRealName()) {
                                getView().dispatchUri(route);
                            } else {
                                getView().validateIdCardThen(route);
                            }
                        } else {
                            getView().dispatchUri(route);
                        }
                    } else {
                        getView().openUriAfterRealNameCheck(route, needRealname);
                    }
                } else if (needRealname) {
                    if (user.isRealName()) {
                        getView().dispatchUri(route);
                    } else {
                        getView().validateIdCardThen(route);
                    }
                } else {
                    getView().dispatchUri(route);
                }
            }

            @Override
            public void routeTo(String route, boolean needLogin, boolean needRealname) {
                // The same gating as route(), but without the special validate-ID route, and it
                // returns early when no navigator is attached.
                if (getView() == null) {
                    return;
                }
                if (needLogin) {
                    if (user.isLogin()) {
                        if (needRealname) {
                            if (user.isRealName()) {
                                getView().dispatchUri(route);
                            } else {
                                getView().validateIdCardThen(route);
                            }
                        } else {
                            getView().dispatchUri(route);
                        }
                    } else {
                        getView().openUriAfterRealNameCheck(route, needRealname);
                    }
                } else if (needRealname) {
                    if (user.isRealName()) {
                        getView().dispatchUri(route);
                    } else {
                        getView().validateIdCardThen(route);
                    }
                } else {
                    getView().dispatchUri(route);
                }
            }

            @Override
            public void showHome() {
                if (getView() != null) {
                    getView().openHome();
                }

            }

            @Override
            public void loadDetail(long id) {
                // Assumes the screen is a BankCardListView. Only DETAIL mode fetches the card;
                // LIST mode does nothing.
                if (((BankCardListView) view).getType() == ViewType.DETAIL) {
                    BankCardDetailTask task = new BankCardDetailTask(getViewId(view), id);
                    submit(task);
                }
            }

            @Override
            public void onCardUpdated(long id, String type) {
                if (getView() != null) {
                    getView().openDeleteBankCard(id, type);
                }
            }

            @Override
            public void updateBankCard(long id, String isSetter) {
                UpdateBankCardTask task = new UpdateBankCardTask(getViewId(view), id, isSetter);
                submit(task);
            }

            @Override
            public void openMyInfo() {
                if (getView() != null) {
                    getView().openAccountDetail();
                }
            }

            @Override
            public void showHelp() {
                if (getView() != null) {
                    // The navigator has nothing that does this, and nothing calls it.
                }
            }

            @Override
            public void showItemCount(int item) {
                if (getView() != null) {
                    // The navigator has nothing that does this, and nothing calls it.
                }
            }

            @Override
            public void reloadPage() {
                if (getView() != null) {
                    // Reloads by calling refreshView for this action's own screen, so only
                    // credit-account and Me screens reload anything.
                    refreshView(view);
                }
            }

            @Override
            public void showSettings() {
                if (getView() != null) {
                    getView().openSettings();
                }
            }

            @Override
            public void handleLivenessResult(boolean success, String msg) {
                if (getView() != null) {
                    getView().showLivenessResult(success, msg);
                }
            }

            @Override
            public void loadBalance() {
                LoadBalanceTask task = new LoadBalanceTask(getViewId(view));
                submit(task);
            }

            @Override
            public void openMessageList() {
                if (getView() == null) {
                    return;
                }
                // A logged-out user is sent to log in first. A logged-in user opens the message
                // list as a web view whose URL is built from the H5 base URL.
                if (!user.isLogin()) {
                    getView().openUriAfterLogin("");
                } else {
                    String messageListRequest = "braveno://createWebView?type=&title=消息列表&url=" + NetworkClient.h5Url + "helpCenter/messageList.html";
                    getView().dispatchUri(messageListRequest);

                }

            }

            @Override
            public void loadMessages(int type, boolean showProgressIfNeeded) {
                // Only the type reaches the query. Progress is decided by the task.
                postQuery(type, view);
            }

            @Override
            public void startLivenessCheck(String livenessMode, int gestureCount, boolean confirmOutputAudio, int confidenceValue, ModuleCallback callback) {

                if (getView() != null) {
                    getView().startLiveness(livenessMode, gestureCount, confirmOutputAudio, confidenceValue, callback);
                }

            }

            @Override
            public void showModuleWithFlag(String title, String req, boolean showClose, int clean, ModuleCallback callback) {

                if (getView() != null) {
                    getView().startLivenessWithCallback(title, req, showClose, clean, callback);
                }

            }

            @Override
            public void scanIdCard(int moduleId, boolean clean, ModuleCallback callback) {

                if (getView() != null) {
                    getView().chooseIdCardImage(moduleId, clean, callback);
                }

            }

            @Override
            public void checkRealName(String route, String title, ModuleCallback callback) {

                // A verified user goes to the pay-password name check with the given title. Anyone
                // else is sent to add a bank card with module 5 and the animation on, and the
                // callback is passed along.
                if (user.isRealName()) {
                    getView().openResetPayPwdNameAuth(title);
                } else {
                    getView().addBankCard(5, true, callback);
                }
            }

            @Override
            public void openWebPage(String req, String title) {
                getView().openWebView(req);
            }

            @Override
            public void setPageTitle(String title) {
                getView().setTitle(title);
            }

            @Override
            public void openSecondPage(String req, String code) {
                // The navigator has nothing that does this, and nothing calls it.
            }

            @Override
            public void submitVerifyCodeCheck(String mobileNumber, String smsCode, String type) {
                // An empty SMS code is rejected with a toast before any request is made.
                if (StringUtils.isEmpty(smsCode)) {
                    getView().showToastResource(R.string.please_input_verify_code);
                    return;
                }
                CheckVerifyCodeTask task = new CheckVerifyCodeTask(getViewId(view), mobileNumber, smsCode, type);
                submit(task);
            }

            @Override
            public void checkIdCardNo(String idCardNo) {
                // The ID number is validated locally first, so only well-formed numbers reach the
                // server. On success the pay-password setup page opens, and any server error is
                // shown with its code.
                if (IdCardValidator.isValid(idCardNo)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("userCardNo", idCardNo);
                    BaseRequest<Response> checkIdCardNoRequest = new BaseRequest<Response>(getViewId(view),
                            NetworkClient.getInstance().createCommonApi().checkIdCardNo(params)) {
                        @Override
                        public void onPreCall() {
                            // This order differs from checkMobile: the base pre-call step runs
                            // first and progress is turned on afterwards.
                            super.onPreCall();
                            setShowProgress(true);
                        }

                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                            getView().showMessage(e.getCode(), e.getMessage());
                        }

                        @Override
                        public void onSuccess(Response response) {
                            super.onSuccess(response);
                            getView().openPayPasswordSet();
                        }

                    };
                    backgroundExecutor.execute(checkIdCardNoRequest);
                } else {
                    getView().showToastResource(R.string.please_input_idcard_no);
                }
            }

            @Override
            public void showProgressIfNeeded() {
                if (getView() != null) {
                    getView().showLoading("");
                }
            }

            @Override
            public void hideItemById(int id) {
                if (getView() != null) {
                    // The navigator has nothing that does this, and nothing calls it.
                }
            }

            @Override
            public void openRegister() {
                getView().openRegister();
            }

            @Override
            public void loadUserPage() {
                // Saves the user and fetches user info again for this screen.
                onUserRefreshed(getViewId(view));
            }

            @Override
            public void changeLoginPwd(String oldPwd, String newPwd) {
                ChangeLoginPwdTask task = new ChangeLoginPwdTask(view.hashCode(), oldPwd, newPwd);
                submit(task);
            }

            @Override
            public void handleLivenessSuccess() {
                getView().showLivenessResult(true, null);
            }

            @Override
            public void openIdCardVerification() {
                getView().validateIdCardThen("");
            }

            @Override
            public void showChangeMobile() {
                getView().openModifyPhoneVerifyOldPhone(user.getMobileNo());
            }

            @Override
            public void showChangeLoginPassword() {
                getView().openSetLoginPwdVerifyMobile(user.getMobileNo());
            }

            @Override
            public void showPayPassword() {
                // Users who already have a pay password go through mobile verification to reset
                // it. Others go straight to setting one.
                if (user.isSetedPwd()) {
                    getView().openResetPayPwdVerifyMobile(user.getMobileNo());
                } else {
                    getView().openPayPasswordSet();
                }
            }

            @Override
            public void forgotPayPassword() {
                getView().openResetPayPwdVerifyMobile(user.getMobileNo());
            }

            @Override
            public void showBankCards() {
                getView().openBankCardManager();
            }

            @Override
            public void showAccount() {
                getView().openMyAccount();
            }

            @Override
            public void openAddAccount() {
                getView().dispatchUri("braveno://addBankCard");
            }

            @Override
            public void trackEvent(String eventId, String label) {
                TCAgent.onEvent(WalletApplication.getInstance().getApplicationContext(), eventId, label);
            }

            @Override
            public void updateAvatar(String avatar) {
                // Avatar and gender are both sent through UpdateUserInfoTask as a field name and a
                // string value. The gender number is converted to text.
                submit(new UpdateUserInfoTask(getViewId(view), "avatar", avatar));
            }

            @Override
            public void updateGender(int gender) {
                submit(new UpdateUserInfoTask(getViewId(view), "gender", String.valueOf(gender)));
            }

            @Override
            public void deleteBankCard(long id, String password) {
                submit(new DeleteBankCardTask(getViewId(view), id, password));
            }

            @Override
            public void submitNewMobile(String phone, String smsCode) {
                submit(new ChangeTask(getViewId(view), phone, smsCode));
            }

        };
    }

    /**
     * Message pages are fetched by type through PageQueryTask. loadMessageList always uses type 1.
     */
    private void postQuery(int type, AppPage view) {
        submit(new PageQueryTask(getViewId(view), type));
    }

    private void loadDynServices(int viewId, List<MeItem> itemList) {
        // Nothing is fetched while logged out. Otherwise one DynServiceTask is sent for each item
        // that has a dynamic service URL, keyed by the item's key. onMeServiceDescUpdateEvent then
        // writes each description back by that key.
        if (!user.isLogin()) {
            return;
        }

        for (MeItem item : itemList) {
            if (!TextUtils.isEmpty(item.getDynSvcUrl())) {
                DynServiceTask dynServiceTask = new DynServiceTask(viewId, item.getKey(), item.getDynSvcUrl());
                submit(dynServiceTask);
            }
        }

    }

    private void loadFunctionServices(int viewId, List<MeItem> itemList) {
        // Only sub-items inside MeFunctionItem entries are scanned. Top-level items that are not
        // function groups are never fetched, and an empty or null list returns at once.
        if (!user.isLogin()) {
            return;
        }
        if (itemList == null || itemList.size() <= 0) {
            return;
        }
        for (int i = 0; i < itemList.size(); i++) {
            MeItem item = itemList.get(i);
            if (item instanceof MeFunctionItem) {
                for (MeItem subItem : ((MeFunctionItem) item).getViewList()) {
                    if (!TextUtils.isEmpty(subItem.getDynSvcUrl())) {
                        DynServiceTask dynServiceTask = new DynServiceTask(viewId, subItem.getKey(), subItem.getDynSvcUrl());
                        submit(dynServiceTask);
                    }
                }
            }
        }

    }

    @Override
    protected void onStart(AppPage view) {
        // The first interface that matches wins. A screen that implements several interfaces is
        // set up only for the one listed earliest, so changing the order of these branches changes
        // behaviour.
        if (view instanceof LoginMethodView) {
            ((LoginMethodView) view).initLoginMethod(user.getLoginMethod());
        } else if (view instanceof RegisterView) {
            ((RegisterView) view).populateUi(user.isRememberPwd(), user.getLoginMobileNo(), user.getPwd());
        } else if (view instanceof LoginView) {
            ((LoginView) view).populateUi(user.isRememberPwd(), user.getLoginMobileNo());
        } else if (view instanceof RealNameView) {
            RealNameView realNameView = (RealNameView) view;
            realNameView.setUi(StringUtils.maskMobile(user.getLoginMobileNo()), user.isRealName(), user.getBindCardCount(),user.getLoginName(),user.getIsSpecifiedLoginname());
            if (!user.isRealName()) {
                realNameView.setNotRealNameStatus();
            }
        } else if (view instanceof RealNameCheckView) {
            String realName = user.getRealName();
            // Hides the first character of the real name. For example, "Abc" becomes "*bc". A name
            // of one character is shown as it is.
            if (!StringUtils.isEmpty(realName) && realName.length() > 1) {
                realName = "*" + realName.substring(1, realName.length());
            }
            ((RealNameCheckView) view).populateUi(user.isRealName(), realName);
        } else if (view instanceof AddBankView) {
            ((AddBankView) view).populateUi();
        } else if (view instanceof CreditAccountView) {
            populateCreditAccount((CreditAccountView) view);
        } else if (view instanceof MeView) {
            populateMe((MeView) view);
        } else if (view instanceof AdvanceRealNameView) {
            boolean isRealName = user.isRealName();
            ((AdvanceRealNameView) view).populateUi(isRealName);
            // The balance is loaded only for users who are already verified.
            if (isRealName) {
                LoadBalanceTask task = new LoadBalanceTask(getViewId(view));
                submit(task);
            }
        } else if (view instanceof PwdCheckView) {
            ((PwdCheckView) view).populateUi(user.isRealName());
        } else if (view instanceof PhoneNumView) {
            String maskedName = StringUtils.maskName(user.getRealName());
            ((PhoneNumView) view).populateUi(maskedName);
        } else if (view instanceof BankCardAddView) {
            ((BankCardAddView) view).populateUi(user.isRealName());
        } else if (view instanceof BankCardListView) {
            // Only LIST-mode card screens load the card list, with progress shown. DETAIL screens
            // wait for loadDetail.
            if (((BankCardListView) view).getType() == ViewType.LIST) {
                loadIfNeeded(getViewId(view), true, true);
            }
        } else if (view instanceof GenderView) {
            ((GenderView) view).populateUi(user.getGender(), user.getAvatar());
        } else if (view instanceof BalanceView) {
            populateBalance((BalanceView) view);
        } else if (view instanceof AssetView) {
            populateAsset((AssetView) view);
        } else if (view instanceof UploadErrorView) {
            // do nothing now
        }else if (view instanceof UserProfileView){
            populateProfile((UserProfileView) view);
        }else if(view instanceof MessageView){
            // A message screen loads type 1 messages when it starts.
            loadMessageList(view);
        }
    }

    private void loadMessageList(AppPage view) {
        postQuery(1, view);
    }


    /**
     * Changes the login flag and then calls refreshUser, which pushes the flag to AppState,
     * notifies the listener and saves the user in the background.
     */
    public void setLogin(boolean flag) {
        user.setLogin(flag);
        refreshUser();
    }

    public void clearPwdIfRemembered(boolean clear) {
        // Only clears the stored plain password. The hash and the remember flag stay as they are.
        if (clear) {
            user.setPwd(null);
        }
    }

    private void handleRegisterError(RegisterView view, ApiException error) {
        // The code "APP-010004" also makes the screen show its account-exists state. Every
        // register error then drops the remembered password, logs the user out and shows the
        // server message.
        if ("APP-010004".equals(error.getCode())) {
            view.showAccountExists();
        }
        clearPwdIfRemembered(true);
        setLogin(false);
        getView().showMessage(error.getCode(), error.getMessage());
    }

    private void populateProfile(UserProfileView view) {
        view.setUserProfile(user);
    }


    private void populateAsset(AssetView view) {
        int viewId = getViewId(view);
        // Only the ASSET_PANDECT type loads the wallet. Other types show nothing new.
        switch (view.getViewType()) {
            case ASSET_PANDECT:
                loadWallet(viewId);
                break;
            default:
                break;
        }
    }

    private void populateBalance(BalanceView view) {
        // The cached balance is shown at once. The card list is loaded without progress only when
        // AppState has no cards.
        view.setBalance(dataManager.getUser().getBalance());
        if (dataManager.getBankCard() == null || CollectionUtils.isEmpty(dataManager.getBankCard().getBankCardList())) {
            loadIfNeeded(getViewId(view), false, true);
        }
    }


    private void populateCreditAccount(CreditAccountView view) {
        // A logged-out user counts as "-1", the same id that onServiceListChangeEvent stores. For
        // example, after a logout the cached Me still carries "42", the ids differ, and the page
        // is fetched again. When they match, cached items are reused unless the list is empty.
        String userId = user.isLogin() ? dataManager.getUser().getId() : "-1";
        view.showUserInfo(dataManager.getUser());
        if (!TextUtils.equals(userId, dataManager.getMe().getUserId())) {
            loadMePage(getViewId(view));
        } else {
            if (dataManager.getMe().getItemList() != null && dataManager.getMe().getItemList().size() > 0) {
                view.showMeItems(dataManager.getMe());
            } else {
                loadMePage(getViewId(view));
            }
        }
        // Dynamic descriptions are fetched again on every start whenever a cached item list
        // exists, even when the page itself was reused.
        if (dataManager.getMe() != null && dataManager.getMe().getItemList() != null) {
            loadDynServices(getViewId(view), dataManager.getMe().getItemList());
        }
    }

    private void populateMe(MeView view) {
        view.showUserInfo(dataManager.getUser());
        // Full user info is fetched only when logged in, while the home page layout is always
        // loaded.
        if (user.isLogin()) {
            UserInfoTask task = new UserInfoTask(getViewId(view), "user_info");
            backgroundExecutor.execute(task);
        }
        loadHomePage(getViewId(view));
    }

    private void loadMePage(int viewId) {
        // Me pages use page type 4 and home pages type 5. The page id is the user id, or "-1" when
        // logged out.
        GetMePageTask request = new GetMePageTask(viewId, 4);
        if (user.isLogin()) {
            request.setPageId(user.getId());
        } else {
            request.setPageId("-1");
        }
        submit(request);
    }

    private void loadHomePage(int viewId) {
        GetMePageTask request = new GetMePageTask(viewId, 5);
        if (user.isLogin()) {
            request.setPageId(user.getId());
        } else {
            request.setPageId("-1");
        }
        submit(request);
    }

    private void loadIfNeeded(int viewId, boolean showProgressIfNeeded, boolean isLoad) {
        // Does nothing when isLoad is false. The callers in this class always pass true.
        if (!isLoad) {
            return;
        }
        loadWithProgress(viewId, showProgressIfNeeded);
    }

    private void loadWithProgress(int viewId, boolean showProgressIfNeeded) {
        // Requests the card list. The progress flag is set on the task before it is submitted.
        ListTask task = new ListTask(viewId, 0, 0);
        task.setShowProgress(showProgressIfNeeded);
        submit(task);
    }

    private void loadWallet(int viewId) {
        WalletTask task = new WalletTask(viewId);
        // Uses the user id from AppState, so the wallet belongs to the user that AppState holds.
        task.setUserId(dataManager.getUser().getId());
        submit(task);
    }

    private <R> void submit(Task<R> task) {
        // Dependencies are injected before the task is queued, because once it is handed to the
        // executor it may run at any time.
        injector.inject(task);
        backgroundExecutor.execute(task);
    }

    private void loginByPassword(int id, String username, String pwd, String pwdForRemember, String smsCode, boolean rememberPwd) {
        // The password is digested together with a fixed string. Only this digest is sent and
        // stored; the plain password is kept only when rememberPwd is set.
        String pwdMd5 = DigestUtil.encrypt(pwd + "PASSWORD_SALT_PLACEHOLDER");
        user.setPwdMd5(pwdMd5);
        // Login method 1 marks password login and 2 marks code login. onStart gives this value
        // back to LoginMethodView screens.
        user.setLoginMethod(1);
        if (rememberPwd) {
            user.setPwd(pwdForRemember);
        } else {
            user.setPwd(null);
        }
        user.setRememberPwd(rememberPwd);
        user.setLoginMobileNo(username);

        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", pwdMd5);
        params.put("validCode", smsCode);
        LoginTask loginTask = new LoginTask(id, 1, params);
        backgroundExecutor.execute(loginTask);
    }

    private void loginByCode(int id, String username, String smsCode) {
        user.setLoginMobileNo(username);
        user.setLoginMethod(2);

        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("validCode", smsCode);
        LoginTask loginTask = new LoginTask(id, 2, params);
        backgroundExecutor.execute(loginTask);

    }

    public void updatePush(HashMap<String, Object> map) {
        // These account helpers use the presenter's own hashCode as the calling id, not a screen
        // id.
        PushTask task = new PushTask(hashCode(), map);
        backgroundExecutor.execute(task);
    }

    public void bindAccount(String uid, String account) {
        BindTask task = new BindTask(hashCode(), uid, account);
        backgroundExecutor.execute(task);
    }

    public void syncData(HashMap<String, Object> hash) {
        SyncTask task = new SyncTask(hashCode(), hash);
        backgroundExecutor.execute(task);
    }

    public void unbindAccount(String uid, String account) {
        UnbindTask task = new UnbindTask(hashCode(), uid, account);
        backgroundExecutor.execute(task);
    }

    public void uploadData(HashMap<String, Object> hash) {
        UploadTask task = new UploadTask(hashCode(), hash);
        backgroundExecutor.execute(task);
    }

    public void changeAccount(String phone, String validCode) {
        ChangeTask task = new ChangeTask(hashCode(), phone, validCode);
        backgroundExecutor.execute(task);
    }

    public void refreshUser() {
        // The login state goes to AppState and the listener at once, on the caller's thread.
        // Saving the user is done on the background executor.
        syncLoginState();
        BackgroundJob saveTask = new BackgroundJob() {
            @Override
            public Object runAsync() {
                return save();
            }

            public Void save() {
                userStore.saveUser(user);
                return null;
            }
        };
        backgroundExecutor.execute(saveTask);
    }


    public void setAutoLoginUser(User user) {
        // Copies the given values into the cached user object instead of replacing it, then marks
        // it logged in and saves it.
        this.user.copyFrom(user);
        setLogin(true);
    }

    public void updateUser(User user) {
        // Tags crash reports with the mobile number, then replaces the cached reference. The save
        // job reads the field when it runs, so it stores whichever user is current at that moment.
        // AppState is not told here.
        CrashReport.setUserId(user.getMobileNo());
        this.user = user;
        BackgroundJob saveTask = new BackgroundJob() {
            @Override
            public Object runAsync() {
                return save();
            }

            public Void save() {
                userStore.saveUser(AppPresenter.this.user);
                return null;
            }
        };
        backgroundExecutor.execute(saveTask);
    }

    void setCallbackListener(CallbackListener callback) {
        AppPresenter.callback = callback;
    }

    private void syncLoginState() {
        // Copies the presenter's login flag into AppState before telling the listener, so a
        // listener that reads AppState sees the new state.
        dataManager.setLogin(user.isLogin());
        callback.onLoginStateChanged();
    }

    private void onUserRefreshed(int viewId) {
        // Tags crash reports with the user id, persists the user, then fetches user info for the
        // given screen. The result comes back through onFetchUserInfo.
        CrashReport.setUserId(user.getId());
        refreshUser();
        UserInfoTask task = new UserInfoTask(viewId, "user_info");
        backgroundExecutor.execute(task);
    }

    private void logoutUser(int id) {
        // Sets the stored access token to an empty string, clears the cached bank cards and sets
        // both application refresh flags, so that user and VIP data are reloaded later.
        PrefsUtils.putString(WalletApplication.getInstance().getApplicationContext(), "accessToken", "");
        AppState.getInstance().clearBankCard();
        WalletApplication.userRefresh = true;
        WalletApplication.vipRefresh = true;
    }

    private boolean handleTokenExpired(ApiException error, AppPage view) {
        // Only "APP-010002" is handled here. It logs the user out, opens the login page unless the
        // caller is already a register or login screen, and adds a timeout toast on login-method
        // screens.
        if ("APP-010002".equals(error.getCode())) {
            setLogin(false);
            if (!(view instanceof RegisterView) && !(view instanceof LoginView)) {
                getView().openUriAfterLogin("");
            }
            if (view instanceof LoginMethodView) {
                getView().showToastResource(R.string.login_timeout_tip);
            }
            return true;
        }
        return false;
    }

    /**
     * Tells the host when user info arrives, when the balance changes and when the login state
     * flips.
     */
    interface CallbackListener {
        void onUserInfoFetched(int callingId);

        void onBalanceChanged(String balance);

        void onLoginStateChanged();
    }


    /**
     * The common type of all screens handled by this presenter. Handlers decide what to do by
     * testing which sub-interface a screen implements.
     */
    public interface AppPage extends BasePresenter.BaseView<PageActions> {

    }

    public interface LoginPwdView extends AppPage {
    }

    public interface WebPageView extends AppPage {
    }

    public interface TradeRuleView extends AppPage {
        void setTradeRuleValidateResult(TradeRuleValidateResponse response);
    }

    public interface LoginView extends AppPage {
        void onSmsSent();

        void showCheckUser(CheckUserResponse response);

        void onYidunValidated(YidunResponse response);

        void populateUi(boolean rememberPwd, String username);

        void showLoginResult(boolean success, String msg, ApiException e);
    }

    public interface LoginMethodView extends AppPage {
        void initLoginMethod(int loginMethodCode);
    }

    public interface RegisterView extends AppPage {
        void showAccountExists();

        void showCheckUser(CheckUserResponse response);

        void showSmsCode(String smsCode);

        void showRegisterResult(boolean success, String msg, ApiException e);

        void populateUi(boolean rememberPwd, String username, String pwd);
    }

    public interface MessageView extends AppPage {
        void showWhenGetMessageError(String code);

        void toDoWhenRefreshComplete();

        void showMessagePage(WalletMessage messages);
    }

    public interface PhoneView extends AppPage {
        void checkMobileSuccess();
    }

    public interface MobileCheckView extends AppPage {
        void onCheckMobileSuccess();
    }

    public interface UploadErrorView extends AppPage {
        void uploadError(String code, String message);
    }

    public interface BranchBankView extends AppPage {
        void showBranchBankList(BankBranchListResponse response);

        void showBranchBankListError(ApiException error);
    }

    public interface PreviewView extends AppPage {

    }

    public interface RealNameView extends AppPage {
        void setNotRealNameStatus();

        void setUi(String phone, boolean realName, int bindCount, String userId,String loginType);
    }

    public interface RealNameCheckView extends AppPage {
        void checkShowCreditCardSupport(WalletBankCard queryBack, int creditSupport, String creditMessage);

        void populateUi(boolean isFirst, String realName);

        void showErrorDialog(String title, String msg);
    }

    public interface RetryView extends AppPage {
    }

    public interface UserSharedView extends AppPage {
    }

    public interface NoticeView extends AppPage {
    }

    public interface PhoneCheckView extends TimerView {
        void verifyModifyPhoneNumCheckInfo();
    }

    public interface GenderView extends AppPage {
        void populateUi(int gender, String image);
    }

    public interface IdCardUpdateView extends AppPage {
        void updateFailed(UpdateIdCardInfoResponse data);

        void updateSuccess();
    }

    public interface AddBankView extends AppPage {
        void clearUi();

        void populateUi();

        void toAddBank();
    }

    public interface BankCardAddView extends AppPage {
        void populateUi(boolean isRealName);

        void setBankModel(Bundle bundle);

        void startTimer();
    }

    public interface LoginPwdCheckView extends TimerView {
        void verifyLoginPwdCheckInfo();
    }

    public interface PwdCheckView extends TimerView {
        void populateUi(boolean realName);

        void verifyPwdCheckInfo();
    }

    public interface CreditCardCheckView extends AppPage {
        void checkShowCreditCardSupport(WalletBankCard queryBack, int creditSupport, String creditMessage);

        void startTimer();
    }

    public interface AdvanceRealNameView extends AppPage {
        void populateUi(boolean isRealName);

        void populateAdvanceUi(boolean realName, int livenessStatus, int verifyAnotherStatus, int bankCardCount, String maskName, String maskIdCard);
    }

    public interface ServiceDescView extends AppPage {
    }

    /**
     * Receives the balance as a long, the same value that is stored on the user.
     */
    public interface BalanceView extends AppPage {
        void setBalance(long balance);
    }

    /**
     * getViewType decides what populateAsset loads. setUi accepts whatever the asset event
     * carries.
     */
    public interface AssetView extends AppPage {
        AssetViewType getViewType();

        void setUi(Object... data);
    }

    public interface DetailView extends AppPage {
    }

    public interface MeView extends AppPage {
        void showMeItems(Me s);

        void showUserInfo(User user);
    }

    public interface UserProfileView extends AppPage {
        void setUserProfile(User user);
    }

    /**
     * The credit-account page. It shares the showMeItems and showUserInfo shapes with MeView, but
     * it is loaded with page type 4 and uses updateItemDesc.
     */
    public interface CreditAccountView extends AppPage {
        void showUserShared(GetUserIsShared response);

        void showMeItems(Me s);

        void showUserInfo(User user);

        void showCreditAccount(WalletCreditAccount creditAccount);
    }

    /**
     * getType decides between loading the whole list on start (LIST) and loading one card's detail
     * (DETAIL).
     */
    public interface BankCardListView extends AppPage {
        ViewType getType();

        void setBankCardList(List<WalletBankCard> bankCardList);

        void updateBankCardDetail(WalletBankCard card);
    }

    public interface BankCardDeleteView extends AppPage {
        void deleteBankCardFailed();
    }

    public interface YidunView extends TimerView {
        void registerComplete();

        void yidunSuccess(YidunResponse response);
    }

    public interface PhoneNumView extends AppPage {
        void populateUi(String maskName);
    }

    public interface PayPasswordView extends AppPage {
        void setPayPasswordSuccess();
    }

    /**
     * Extends TimerView, so startTimer events reach it through the TimerView branch of
     * onSmsVerifySended.
     */
    public interface SmsCodeView extends TimerView {
        void checkSmsVerifyCodeSuccess();

        @Override
        void startTimer();
    }

    /**
     * Any screen that shows a countdown once an SMS code has been sent.
     */
    public interface TimerView extends AppPage {

        void startTimer();

    }

    public interface ScoreView extends AppPage {
    }

    public interface HelpView extends AppPage {
    }

    /**
     * The operations a screen may ask for. Each object returned by onLoad is bound to one screen,
     * and results come back to that screen by its id.
     */
    public interface PageActions {
        WalletBankCard findBankCard(long bankId);

        void refresh();

        void queryCard(int cardId);

        void loadMessages(int type, boolean showProgressIfNeeded);

        void addBankCard(int module, boolean includeAnimation, ModuleCallback callback);

        void onCardUpdated(long id, String cardType);

        void refreshView(AppPage view);

        void checkMobile(String mobileNumber);

        void analyzeBankCard(String appId, int serviceType, String cardNo, boolean supportCreditCard);

        void startLivenessCheck(String livenessMode, int gestureCount, boolean confirmOutputAudio, int confidenceValue, ModuleCallback callback);

        void login(String mobileNo, String smsCode);

        void checkRealName(String route, String title, ModuleCallback callback);

        void submitBindCard(String bankCardNo, String validDate, String cvv2);

        void submitBankCard(String cardNo, String bankCode, String bankName, int type, String bankLimit, String bindMobile, String validDate, String cvv2, String cityCode, String branchBankName, String holderName, String cardType, String idType);

        void submitAdvance(String name, String cardNo, String phone, String smsCode, String from);

        void registerByPassword(String mobileNo, String pwd, String smsCode, boolean rememberPwd);

        void showModuleWithFlag(String title, String req, boolean showClose, int clean, ModuleCallback callback);

        void route(String route, boolean needLogin, boolean needRealname);

        void uploadPushId(HashMap<String, Object> map);

        void updateIdCardInfo(Map<String,String> map);

        void handleLivenessResult(boolean success, String msg);

        void submitLogin(boolean remoteLogin, String mobileNo, String pwd, String imageCode);

        void hideLoading();

        void showItemCount(int item);

        void scanIdCard(int moduleId, boolean clean, ModuleCallback callback);

        void loadDetail(long id);

        void updateBankCard(long id, String isSetter);

        void checkUser(String phoneNo);

        void setLoginPassword(boolean isReset, String pwd, String verifyCode, String mobile);

        void submitBankCardQuick(String cardNo, String bankCode, String bankName, int type, String bankLimit, String bindMobile, String validDate, String cvv2, String cityCode, String branchBankName, String holderName, String cardType, String idType);

        void routeTo(String route, boolean needLogin, boolean needRealname);

        void submitIdCard(Map<String, String> params);

        void submitLoginAuth(boolean remoteLogin, String mobileNo, String smsCode, String imageCode);

        void logout();

        void hideItemById(int id);

        void showRealName(String route);

        void setPayPassword(boolean isReset, String pwd, String verifyCode, String idCard);

        void submitVerifyCodeCheck(String mobileNumber, String smsCode, String type);

        void checkRealNameState();

        void showLoginPhone(String logId);

        void verifyIdentity(String realName, String idNo);

        void showProgress();

        void queryCardByNo(String cardNo);

        void reverifyRealName(String name, String cardNo);

        void showLogin();

        void setPageTitle(String title);

        void verifyRealName(String name, String cardNo);

        void showLoginNamePage();

        void checkIdCardNo(String idCardNo);

        void openWebPage(String req, String title);

        void showLoginPhoneTip();

        void openSecondPage(String req, String code);

        void showBindPhone();

        void changeLoginPwd(String oldPwd, String newPwd);

        void showLoginError();

        void showCloseButton();

        void showHome();

        void openMyInfo();

        void showHelp();

        void reloadPage();

        void showSettings();

        void loadBalance();

        void openMessageList();

        void showProgressIfNeeded();

        void openRegister();

        void loadUserPage();

        void submitVerifyCode(String mobileNo, String verifyCode, String verifyType);

        void handleLivenessSuccess();

        void openIdCardVerification();

        void showChangeMobile();

        void showChangeLoginPassword();

        void showPayPassword();

        void forgotPayPassword();

        void showBankCards();

        void showAccount();

        void openAddAccount();

        void trackEvent(String eventId, String label);

        void updateAvatar(String avatar);

        void updateGender(int gender);

        void deleteBankCard(long id, String password);

        void submitNewMobile(String phone, String smsCode);
    }

    /**
     * Splits bank-card screens into the full list and the single-card detail.
     */
    public static enum ViewType {
        LIST, DETAIL
    }

    /**
     * The only asset screen type that populateAsset acts on.
     */
    public enum AssetViewType {
        ASSET_PANDECT
    }

}
