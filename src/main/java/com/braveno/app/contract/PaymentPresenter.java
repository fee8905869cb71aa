/*
 * Connects the payment screens to background payment work. Each attached screen is a PaymentPage
 * that reports a ViewType. The PaymentView callback returned by onLoad turns the screen's actions
 * into Task objects, which run on the BackgroundExecutor. Results come back as events on a
 * PaymentEventBus, which is registered with the dispatcher. Each @Subscribe handler finds the
 * target page by the event's view id and drops the event if that page is gone. Payment methods,
 * loan methods, bank cards, the user and loaded transactions live in the shared AppState
 * TradeState, which callbacks and handlers read and update. A QR-code payment runs in steps: the
 * code event renders a bitmap, the order event ends the schedule and submits a PaymentTask, and
 * the token event then submits the payment.
 */
package com.braveno.app.contract;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.zxing.WriterException;
import com.squareup.otto.Subscribe;
import com.braveno.app.io.api.ApiCodes;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.model.LoanMethodList;
import com.braveno.app.model.Order;
import com.braveno.app.model.PaymentMethod;
import com.braveno.app.model.PaymentMethodList;
import com.braveno.app.model.WalletBankCard;
import com.braveno.app.model.WalletTransaction;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.state.AppState;
import com.braveno.app.state.TradeState;
import com.braveno.app.store.PaymentEventBus;
import com.braveno.app.task.ActionTask;
import com.braveno.app.task.CodeTask;
import com.braveno.app.task.LoanPaymentTask;
import com.braveno.app.task.LoanQueryTask;
import com.braveno.app.task.PaymentCodeTask;
import com.braveno.app.task.PaymentTask;
import com.braveno.app.task.QueryTask;
import com.braveno.app.task.Task;
import com.braveno.app.task.TransactionQueryTask;
import com.braveno.app.task.WithdrawTask;
import com.braveno.app.ui.activitys.PayDialogActivity;
import com.braveno.app.ui.fragments.LoanPlanMethodDialogFragment;
import com.braveno.app.ui.fragments.OrderDialogFragment;
import com.braveno.app.ui.fragments.PasswordDialogFragment;
import com.braveno.app.ui.fragments.PaymentMethodDialogFragment;
import com.braveno.app.ui.fragments.ProgressDialogFragment;
import com.braveno.app.utils.CollectionUtils;
import com.braveno.app.utils.QrCodeUtils;
import com.braveno.core.dispatcher.Dispatcher;
import com.braveno.core.exception.ApiException;
import com.braveno.core.task.BackgroundJob;
import com.braveno.core.presenter.BasePresenter;
import com.braveno.core.store.StoreEvents;
import com.braveno.core.util.BackgroundExecutor;
import com.braveno.core.util.Preconditions;

import java.util.List;

public class PaymentPresenter extends BasePresenter<
        PaymentPresenter.PaymentPage,
        PaymentPresenter.PaymentView> {

    // data and event
    private static volatile PaymentPresenter instance = null;
    /**
     * The shared AppState store that every callback and handler reads payment methods, loan
     * methods, bank cards, the user and transactions from.
     */
    private final TradeState dataStore;
    /**
     * Built over the store and the network client, and registered with the dispatcher in the
     * constructor; the presenter subscribes to it in onInit.
     */
    private final PaymentEventBus eventBus;
    private final BackgroundExecutor executor;
    /**
     * Receives the event bus as a registrant; kept so the presenter holds the same dispatcher it
     * registered with.
     */
    private final Dispatcher dispatcher;

    // ------------------------------------------------------------------- constructor

    private PaymentPresenter(Dispatcher dispatcher, BackgroundExecutor executor) {
        // checkNotNull returns its argument, so a null dispatcher or executor stops construction
        // with that message before any field is used.
        this.dispatcher = Preconditions.checkNotNull(dispatcher, "dispatcher cannot be null");
        this.executor = Preconditions.checkNotNull(executor, "BackgroundExecutor cannot be null");
        this.dataStore = AppState.getInstance();

        // The bus must be registered with the dispatcher here, before any task is submitted, so
        // that results dispatched by tasks reach the bus and its subscribers.
        eventBus = new PaymentEventBus(dataStore, NetworkClient.getInstance());
        this.dispatcher.register(eventBus);
    }

    /**
     * The arguments are used only by the call that creates the instance. Every later call returns
     * that presenter with its first dispatcher and executor, whatever is passed.
     */
    public static PaymentPresenter getInstance(Dispatcher dispatcher, BackgroundExecutor executor) {
        if (instance == null) {
            synchronized (PaymentPresenter.class) {
                // The second check inside the lock keeps two threads that both saw null from
                // building two presenters and registering two buses.
                if (instance == null) {
                    instance = new PaymentPresenter(dispatcher, executor);
                }
            }
        }
        return instance;
    }

    /**
     * register eventBus
     */
    @Override
    protected void onInit() {
        // Without this subscription, none of the @Subscribe handlers below runs and no task result
        // reaches a page.
        eventBus.register(this);
    }

    /**
     * unregister eventBus
     */
    @Override
    protected void onDestroy() {
        // Pairs with onInit so the bus stops calling into a destroyed presenter.
        eventBus.unregister(this);
    }

    /**
     * creates the callback handed to the view
     */
    @Override
    protected PaymentView onLoad(PaymentPage view) {
        return createCallback(view);
    }

    /**
     * prepares the view when it starts
     */
    @Override
    protected void onStart(PaymentPage view) {
        prepareView(view);
    }

    /**
     * ends the view's running work when it stops
     */
    @Override
    protected void onStop(PaymentPage view) {
        // endTask lets the base presenter do its own stop handling first, then stops a QR page's
        // schedule.
        endTask(view);
    }

    // -------------------------------------------------------------------- instance

    protected void endTask(PaymentPage view) {
        super.onStop(view);
        // Only QR pages run a schedule, so other page types need nothing beyond the base stop
        // handling.
        if (view instanceof QrCodeView) {
            ((QrCodeView) view).scheduleEnd();
        }
    }

    /*################################## CALLBACK TO VIEW ##################################*/

    /**
     * callback to view
     *
     * @param view view for presenter to callback
     */
    protected PaymentView createCallback(final PaymentPage view) {
        // Most methods act on getView(), the base presenter's current display, and check it for
        // null. submitPayRequest and submitLoanRequest instead use the id of the page captured
        // when the callback was created. Others look up a page by ViewType and return when none is
        // attached.
        return new PaymentView() {
            @Override
            public void showAlert(String title, String msg, String confirm, DialogInterface.OnClickListener listener) {
                if (getView() != null) {
                    getView().createAlertDialog(title, msg, "", confirm, listener);
                }
            }

            @Override
            public void showToast(String str) {
                if (getView() != null) {
                    getView().showToast(str);
                }
            }

            @Override
            public void hideProgress() {
                if (getView() != null) {
                    getView().dismissLoading();
                }
            }

            @Override
            public void showPaymentMethodDialog(PaymentMethodDialogFragment.PaymentMethodDialogListener dialog) {
                if (getView() != null) {
                    // The dialog is given the store's current payment-method list, so a default
                    // changed by setDefaultPaymentMethod shows up the next time it opens.
                    getView().showPaymentMethodDialog(dialog, dataStore.getPaymentMethods());
                }
            }

            @Override
            public void selectMethod(int dialogType, boolean showDialog) {
                if (getView() != null) {
                    getView().openBalanceBankForResult(dialogType, showDialog);
                }
            }

            @Override
            public void showPasswordDialog(PasswordDialogFragment.PasswordDialogListener dialog) {
                if (getView() != null) {
                    getView().showPasswordDialog(dialog);
                }
            }

            @Override
            public void openTransactionDetail(int index) {
                // This call, and the display calls in showResult, addBankCard, forgotPayPassword
                // and showTip, have no null check. They must only be used while a display is
                // attached.
                getView().openTransactionDetail(index);
            }

            @Override
            public void showResult(int error, String tip) {
                getView().openBalanceResult(error, tip);
            }

            @Override
            public void addBankCard(ModuleCallback callback) {
                getView().addBankCard(1, false, callback);
            }

            @Override
            public void setDefaultPaymentMethod(int index) {
                // The index is passed straight to changeDefault. A store with no payment methods
                // yet makes this a no-op.
                PaymentMethodList methodList = dataStore.getPaymentMethods();
                if (methodList != null) {
                    methodList.changeDefault(index);
                }
            }

            @Override
            public void setDefaultBankCard(int index) {
                // Works the same way as setDefaultPaymentMethod, but on the stored bank cards.
                WalletBankCard bankCard = dataStore.getBankCard();
                if (bankCard != null) {
                    bankCard.changeDefault(index);
                }
            }

            @Override
            public void showDeposit() {
                // Refills the deposit page through startTrade. Nothing happens unless a DEPOSIT
                // page is attached.
                TradeView tradeView = (TradeView) findView(ViewType.DEPOSIT);
                if (tradeView == null) {
                    return;
                }
                startTrade(tradeView);
            }

            @Override
            public void closePage() {
                if (getView() != null) {
                    getView().finish();
                }
            }

            @Override
            public void submitWithdraw(int type, String amount, String cardNo, String password) {
                // Type 1 is a deposit and goes through a PaymentTask on the deposit page. Any
                // other type is a withdrawal on the WITHDRAW page.
                ArrayMap<String, Object> params = new ArrayMap<>();
                if (1 == type) {
                    // A deposit asks for a RECHARGE token for the amount and pays with it once
                    // the token arrives (onTokenEvent).
                    TradeView tradeView = (TradeView) findView(ViewType.DEPOSIT);
                    if (tradeView == null) {
                        return;
                    }
                    params.put("serviceCode", ApiCodes.ServiceCode.WALLET.toString());
                    params.put("serviceType", ApiCodes.ServiceType.RECHARGE.toString());
                    params.put("amount", amount);
                    params.put("payPassword", password);
                    // checkFee is false here, while the deposit's first token request in
                    // initTradeView passes true.
                    submitRequest(getViewId(tradeView), params, false);
                } else {
                    TradeView tradeView = (TradeView) findView(ViewType.WITHDRAW);
                    if (tradeView == null) {
                        return;
                    }
                    // The card number is handed to WithdrawTask as its card id, and the task shows
                    // progress while it runs.
                    submitProgressRequest(getViewId(tradeView), amount, cardNo, password);
                }
            }

            @Override
            public void confirmOrder(OrderDialogFragment.OrderDialogListener listener, Order order) {
                // The payment-method list is read without a null check, so methods must be loaded
                // before an order is confirmed.
                PaymentMethodList methodList = dataStore.getPaymentMethods();
                PaymentMethod method = methodList.getChoicedPaymentMethod();
                if (method != null) {
                    // Only a method with a channel code fills the paying account, card id and
                    // channel code. Any chosen method still sets the discount.
                    if (!TextUtils.isEmpty(method.getChannelCode())) {
                        order.setPaymentAccount(method.getName());
                        order.params.put("cardId", method.getId());
                        order.params.put("channelCode", method.getChannelCode());
                    }
                    order.setPaymentFavorable(methodList.getFavorable());
                }
                if (getView() != null) {
                    getView().showOrderDialog(listener, order);
                }
            }

            @Override
            public void confirmPaymentOrder(PaymentMethodDialogFragment.PaymentMethodDialogListener listener, Order order) {
                // Fills the order the same way confirmOrder does, then opens the payment-method
                // dialog with the filled order instead of the order dialog.
                PaymentMethodList methodList = dataStore.getPaymentMethods();
                PaymentMethod method = methodList.getChoicedPaymentMethod();
                if (method != null) {
                    if (!TextUtils.isEmpty(method.getChannelCode())) {
                        order.setPaymentAccount(method.getName());
                        order.params.put("cardId", method.getId());
                        order.params.put("channelCode", method.getChannelCode());
                    }
                    order.setPaymentFavorable(methodList.getFavorable());
                }
                if (getView() != null) {
                    getView().showPaymentMethodDialog(listener, order);
                }
            }

            @Override
            public void showLoanPlanDialog(LoanPlanMethodDialogFragment.LoanPlanMethodListener listener) {
                // The loan list may be null here and is passed on as it is.
                LoanMethodList loanMethod = dataStore.getLoanMethods();
                if (getView() != null) {
                    getView().showLoanPlanMethodDialog(listener, loanMethod);
                }
            }

            @Override
            public void submitPayRequest(ArrayMap<String, Object> param) {
                // Uses the id of the page this callback was created for, with checkFee true.
                submit(new PaymentTask(getViewId(view), param, true));
            }

            @Override
            public void submitLoanRequest(ArrayMap<String, Object> params) {
                // A payment method and a loan method must both be chosen, because their getters
                // are chained without checks. The four values are written into the caller's map,
                // so that map is changed, and the work key travels with the task.
                String workKey = dataStore.getPaymentMethods().getWorkkey();
                String channelCode = dataStore.getPaymentMethods().getChoicedPaymentMethod().getChannelCode();
                String subAccountNo = dataStore.getPaymentMethods().getChoicedPaymentMethod().getSubAccountNo();
                int loanType = dataStore.getLoanMethods().getChoicedLoanMethod().getRepayType();
                int loanNum = dataStore.getLoanMethods().getChoicedLoanMethod().getInstalmentPeriods();
                // Example: a chosen plan with repay type 2 and 12 periods adds repaytype=2 and
                // periods=12 to the request.
                params.put("channelCode", channelCode);
                params.put("subAccountNo", subAccountNo);
                params.put("repaytype", loanType);
                params.put("periods", loanNum);

                submit(new LoanPaymentTask(getViewId(view), params, workKey));
            }

            @Override
            public void setDefaultLoanMethod(int index) {
                LoanMethodList methodList = dataStore.getLoanMethods();
                if (methodList != null) {
                    methodList.changeDefaultLoanMethod(index);
                }
            }

            @Override
            public void showProgressDialog(ProgressDialogFragment.ProgressDialogListener listener) {
                if (getView() != null) {
                    getView().showDefaultProgressDialog(listener);
                }
            }

            @Override
            public void setProgressVisible(boolean visible) {
                if (getView() != null) {
                    getView().setProgressVisible(visible);
                }
            }

            @Override
            public void openPaymentComplete(Bundle bundle) {
                if (getView() != null) {
                    getView().openPaymentComplete(bundle);
                }
            }

            @Override
            public void startSchedule(QrCodeView qrCodeView) {
                // Starting and refreshing both submit the same ActionTask for the QR page.
                submitAction(getViewId(qrCodeView));
            }

            @Override
            public void refreshSchedule(QrCodeView qrCodeView) {
                submitAction(getViewId(qrCodeView));
            }

            @Override
            public void endSchedule(QrCodeView qrCodeView) {
                // Only a PAYMENT_CODE page is stopped. Other QR pages keep their schedule running.
                if (ViewType.PAYMENT_CODE == qrCodeView.getViewType()) {
                    qrCodeView.scheduleEnd();
                }
            }

            @Override
            public void submitCodeError(QrCodeView qrCodeView, String code) {
                // Sends the given code through a CodeTask. handleQrError uses the same path for
                // one of its error codes.
                submitCode(getViewId(qrCodeView), code);
            }

            @Override
            public void forgotPayPassword() {
                // The user must be loaded, because its mobile number is read without a check.
                String mobile = dataStore.getUser().getMobileNo();
                getView().openResetPayPwdVerifyMobileWithBack(mobile);
            }

            @Override
            public void showTip(String tip) {
                getView().showToast(tip);
            }

            @Override
            public void payWithDialog(PaymentPage view, ArrayMap<String, Object> params, boolean needCode) {
                // Only a PayDialogActivity page pays this way; it shows its paying dialog before
                // the payment task is submitted. Other pages are ignored.
                if (view instanceof PayDialogActivity) {
                    ((PayDialogActivity) view).showPayingDialog();
                    submitPayment(getViewId(view), params, false);
                }
            }

            @Override
            public void submitPaymentCode(ArrayMap<String, Object> params) {
                // The query runs under the payment-code page's id, so its result goes back to that
                // page; it is dropped if none is attached.
                PaymentPage codeView = findView(ViewType.PAYMENT_CODE);
                if (codeView == null) {
                    return;
                }
                submitQuery(getViewId(codeView), params);
            }

            @Override
            public void refreshTransactions() {
                // Clearing the cached transactions first makes the page-1 result replace the list
                // instead of adding to it.
                if (dataStore.getTransaction() != null) {
                    dataStore.getTransaction().clearMemoryCache();
                }
                TransactionView transactionView = (TransactionView) findView(ViewType.TRANSACTION);
                if (transactionView == null) {
                    return;
                }
                // A refresh always asks for message type 1 with no jump number, the same call
                // loadTransactionDetail makes when a TRANSACTION page starts.
                queryTransaction(transactionView, 1, null);
            }

            @Override
            public void loadTransactions(int messageType, String jumpNo) {
                // Unlike refreshTransactions, this keeps the cached transactions, so later pages
                // merge onto them in onTransactionEvent.
                TransactionView transactionView = (TransactionView) findView(ViewType.TRANSACTION);
                if (transactionView == null) {
                    return;
                }
                queryTransaction(transactionView, messageType, jumpNo);
            }
        };
    }

    /*##################################after presenter return data## ##################*/

    @Subscribe
    public void onErrorEvent(PaymentEventBus.ErrorEvent event) {
        // Business and network errors both go to dispatchError. Errors of any other type are
        // dropped without telling the page.
        PaymentPage view = findView(event.viewId);
        if (view == null) {
            return;
        }
        ApiException error = event.error;
        switch (error.getType()) {
            case BUSINESS:
                dispatchError(view, error);
                break;
            case NETWORK:
                dispatchError(view, error);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onTokenEvent(PaymentEventBus.TokenEvent event) {
        // Both page kinds continue with submitPayment, a trade page with the dialog flag true and
        // a QR page with it false. A token for any other page type is ignored.
        PaymentPage view = findView(event.viewId);
        if (view == null) {
            return;
        }
        if (view instanceof TradeView) {
            submitPayment(getViewId(view), event.params, true);
        } else if (view instanceof QrCodeView) {
            submitPayment(getViewId(view), event.params, false);
        }
    }

    @Subscribe
    public void onStoreChangeEvent(StoreEvents.StoreChangeEvent event) {
        // A store change makes a trade page refill itself through startTrade and restarts the
        // trade on a QR page. Other page types ignore it.
        PaymentPage view = findView(event.viewId);
        if (view == null) {
            return;
        }
        if (view instanceof TradeView) {
            startTrade((TradeView) view);
        } else if (view instanceof QrCodeView) {
            ((QrCodeView) view).startTrade();
        }
    }

    @Subscribe
    public void onLoanEvent(PaymentEventBus.LoanEvent event) {
        // The target page is cast to TradeView without a check, so a loan event must only be
        // dispatched for a trade page.
        PaymentPage view = findView(event.viewId);
        if (view == null) {
            return;
        }
        ((TradeView) view).startLoan();
    }

    @Subscribe
    public void onBalanceEvent(PaymentEventBus.BalanceEvent event) {
        // Only trade pages react to a balance result.
        PaymentPage view = findView(event.viewId);
        if (view == null) {
            return;
        }
        if (view instanceof TradeView) {
            // The stored balance is updated before tradeSuccess, so anything the page reads from
            // the store then already sees the new amount.
            dataStore.getUser().setBalance(event.result.balanceAmount);
            ((TradeView) view).tradeSuccess();
        }
    }

    @Subscribe
    public void onTransactionEvent(PaymentEventBus.TransactionEvent event) {
        // The target page is cast to TransactionView, so this event must only be dispatched for a
        // transaction page.
        TransactionView view = (TransactionView) findView(event.viewId);
        if (view == null) {
            return;
        }
        WalletTransaction transaction = event.transaction;
        // A later page keeps the rows already loaded, so that a row's position indexes the same
        // transaction in the list and in the stored state.
        WalletTransaction stored = dataStore.getTransaction();
        // Page 1 replaces the stored list. Example: stored has 20 rows and page 2 brings 20 more,
        // giving 40 rows, so position 25 in the list is the sixth row of page 2.
        if (transaction.getPage() > 1 && stored != null && stored.getItemList() != null && transaction.getItemList() != null) {
            transaction.getItemList().addAll(0, stored.getItemList());
        }
        // The merged result becomes the stored state that TRANSACTION_DETAIL later indexes by
        // position.
        dataStore.setTransaction(transaction);
        if (view != null) {
            view.setTransaction(transaction);
        }
    }

    @Subscribe
    public void onOrderEvent(PaymentEventBus.OrderEvent event) {
        // A trade page reports the order. A PayDialogActivity, which is also a trade page, then
        // closes its paying dialog with success.
        PaymentPage view = findView(event.viewId);
        if (view == null) {
            return;
        }
        if (view instanceof TradeView) {
            ((TradeView) view).sdkTradeSuccess(event.order);
            if (view instanceof PayDialogActivity) {
                ((PayDialogActivity) view).finishPayingDialogResult(true);
            }
        } else if (view instanceof QrCodeView) {
            ((QrCodeView) view).tradeSuccess(event.order);
        }
    }

    @Subscribe
    public void onProgressLoading(StoreEvents.ProgressEvent event) {
        // Only pages that implement ProgressView react to the loading flag.
        PaymentPage view = findView(event.viewId);
        if (view == null) {
            return;
        }
        if (view instanceof ProgressView) {
            ((ProgressView) view).setLoading(event.loading);
        }
    }

    // -------------------------------------------------------------------------- SCHEDULE HANDLE

    /**
     * step 1：get code
     */
    @Subscribe
    public void onQRCodeEvent(PaymentEventBus.QrCodeEvent event) {
        // The event's map must hold a String under "qrCodeMark"; that value is what gets drawn
        // into the QR image.
        QrCodeView view = (QrCodeView) findView(event.viewId);
        if (view == null) {
            return;
        }
        // The page receives the whole map, and the image arrives later through loadQrBitmap.
        ArrayMap params = event.params;
        if (view == null) {
            return;
        }
        // set the result to view
        view.setPaymentCode(params);
        // transform code to QRCode image
        loadQrBitmap(event.viewId, (String) params.get("qrCodeMark"));
    }

    /**
     * step 2：return from code
     */
    @Subscribe
    public void onQRCodeOrderEvent(PaymentEventBus.QrCodeOrderEvent event) {
        // The target must be a QrCodeView, since the cast is unchecked.
        QrCodeView view = (QrCodeView) findView(event.viewId);
        Order order = event.order;
        if (view == null) {
            return;
        }
        // end schedule
        view.scheduleEnd();
        // set the result to view
        view.setPaymentOrder(order);
        // new request
        ArrayMap<String, Object> tokenParam = new ArrayMap<>(2);
        tokenParam.put("serviceCode", order.getServiceCode());
        tokenParam.put("serviceType", order.getServiceType());
        tokenParam.put("orderNo", order.orderNo);
        // checkFee is false for the QR path. The token that comes back is handled by
        // onTokenEvent's QR branch.
        submitRequest(getViewId(view), tokenParam, false);
    }

    /**
     * callback of pre order
     */
    @Subscribe
    public void onPreOrderEvent(PaymentEventBus.PreOrderEvent event) {
        // Hands only the order number of the pre-order to the trade page.
        TradeView view = (TradeView) findView(event.viewId);
        if (view == null) {
            return;
        }
        // set the result to view
        view.onPreOrderSuccess(event.order.orderNo);
    }

    // --------------------------------------------------------------------- dispatch maintenance

    /**
     * deal with error
     */
    protected void dispatchError(PaymentPage view, ApiException error) {
        // The first matching type wins, so a page that is both a TradeView and a QrCodeView is
        // treated as a trade page.
        if (view instanceof TradeView) {
            handleTradeError((TradeView) view, error);
        } else if (view instanceof TransactionView) {
            ((TransactionView) view).setError(error.getMessage());
        } else if (view instanceof QrCodeView) {
            handleQrError((QrCodeView) view, error.getCode(), error.getMessage());
        }
    }

    /**
     * handle all about sdk
     */
    protected void handleTradeError(TradeView view, ApiException error) {
        // Only an SDK_PAY page tells errors apart. A business error with that code means a wrong
        // password, any other business error is a general trade error, and anything else is
        // reported as a network error. Every other page type gets otherTradeError.
        String code = error.getCode();
        String msg = error.getMessage();
        ViewType viewType = view.getViewType();
        switch (viewType) {
            case SDK_PAY:
                if (error.getType() == RequestError.ErrorType.BUSINESS) {
                    // Example: a business error coded "qb-biz-06002" on an SDK_PAY page still
                    // calls wrongPassword, because the comparison ignores case.
                    if ("QB-BIZ-06002".equalsIgnoreCase(code)) {
                        view.wrongPassword(msg);
                    } else {
                        view.otherTradeError(code, msg);
                    }
                } else {
                    view.netWorkError(msg);
                }
                break;
            default:
                view.otherTradeError(code, msg);
                break;
        }
    }

    /**
     * deal with error of qrcode
     */
    protected void handleQrError(QrCodeView view, String code, String msg) {
        // Codes are compared without case. The first two codes return early. One ends the schedule
        // and shows a dialog, and the other resends the page's codeId through a CodeTask and calls
        // orderCompatibility.
        if ("QB-061053".equalsIgnoreCase(code)) {
            view.scheduleEnd();
            view.showErrorDialog(code, msg);
            return;
        } else if ("QB-061252".equalsIgnoreCase(code)) {
            submitCode(getViewId(view), view.codeId());
            view.orderCompatibility();
            return;
        }

        // Two codes open an error dialog, one toasts and closes the current display, and every
        // other code only toasts.
        if ("QB-BIZ-06002".equalsIgnoreCase(code)) {
            view.showErrorDialog(code, msg);
        } else if ("QB-BIZ-06001".equalsIgnoreCase(code)) {
            view.showErrorDialog(code, msg);
        } else if ("QB-061234".equalsIgnoreCase(code)) {
            view.showToast(msg);
            // The page closes after the toast. There is no null check, so a display must
            // be attached.
            getView().finish();
        } else {
            view.showToast(msg);
        }
    }

    // ---------------------------------------------------------------------- INIT PAGE

    /**
     * prepare for different page
     */
    protected void prepareView(PaymentPage view) {
        // Each page type gets its own starting work. The first matching interface decides, so the
        // order of these checks matters for a page that implements more than one.
        if (view instanceof TradeView) {
            initTradeView((TradeView) view);
        } else if (view instanceof PaymentMethodView) {
            loadPaymentMethods((PaymentMethodView) view);
        } else if (view instanceof TransactionView) {
            loadTransactionDetail((TransactionView) view);
        } else if (view instanceof QrCodeView) {
            execute((QrCodeView) view);
        } else if (view instanceof LoanPlanView) {
            LoanMethodList methodList = dataStore.getLoanMethods();
            // A loan page is filled only when stored loan methods exist and the list is not empty.
            // Otherwise it is left as it is.
            if (methodList != null && !CollectionUtils.isEmpty(methodList.getLoanMethodList())) {
                ((LoanPlanView) view).setLoanMethods(methodList);
            }
        }
    }

    /**
     * find special view
     */
    private PaymentPage findView(ViewType viewType) {
        // Returns the first attached page of the type in getViews order, or null. If two pages
        // share a type, the later one is never found.
        for (PaymentPage view : getViews()) {
            if (view.getViewType() == viewType) {
                return view;
            }
        }
        return null;
    }

    @SuppressWarnings("ALL")
    protected void initTradeView(final TradeView view) {
        // SDK_PAY starts with a loan query. DEPOSIT requests a recharge token, WITHDRAW fills in
        // the default card and balance, RESULT shows only the balance, and BANK lists the cards.
        ViewType viewType = view.getViewType();
        switch (viewType) {
            case SDK_PAY:
                // The page's business params must contain the amount. submitLoan reads it as the
                // loan amount.
                submitLoan(getViewId(view), view.getBusinessParams());
                break;
            case DEPOSIT:
                view.setTradeType();
                // init ： request
                ArrayMap<String, Object> tokenParam = new ArrayMap<>(2);
                tokenParam.put("serviceCode", ApiCodes.ServiceCode.WALLET.toString());
                tokenParam.put("serviceType", ApiCodes.ServiceType.RECHARGE.toString());
                // The deposit's first request passes checkFee true, unlike the submit in
                // submitWithdraw.
                submitRequest(getViewId(view), tokenParam, true);
                break;
            case WITHDRAW:
                view.setTradeType();
                // check is null
                if (dataStore.getBankCard() == null) {
                    // With no stored cards, the page keeps only its trade type and is never given
                    // a card or balance.
                    return;
                }
                // make the first card of type 1 the default one
                if (dataStore.getBankCard().getCardType() != 1) {
                    List<WalletBankCard> bankcardList = dataStore.getBankCard().getBankCardList();
                    for (int i = 0; i < bankcardList.size(); i++) {
                        WalletBankCard card = bankcardList.get(i);
                        if (card.getCardType() == 1) {
                            dataStore.getBankCard().changeDefault(i);
                            break;
                        }
                    }
                }
                // These reads come after any changeDefault above, so they describe the card that
                // is now the default.
                String cardId = String.valueOf(dataStore.getBankCard().getId());
                String bankName = dataStore.getBankCard().getBankName();
                String iconUrl = dataStore.getBankCard().getBankImg();
                String cardNo = dataStore.getBankCard().getCardNo();
                long balance = dataStore.getUser().getBalance();
                view.setTrade(cardId, bankName, iconUrl, cardNo, balance);
                break;
            case RESULT:
                view.setTradeType();
                // A result page shows no card, so it gets empty strings and only the stored
                // balance.
                view.setTrade("", "", "", "", dataStore.getUser().getBalance());
                break;
            case BANK:
                if (dataStore.getBankCard() == null) {
                    return;
                }
                // A bank page with no stored cards is left unfilled.
                view.setBankList(dataStore.getBankCard().getBankCardList());
                break;
            default:
                break;
        }
    }

    protected void loadPaymentMethods(PaymentMethodView view) {
        PaymentMethodList methodList = dataStore.getPaymentMethods();
        // Like the loan list, the methods are given to the page only when the list exists and is
        // not empty.
        if (methodList != null && !CollectionUtils.isEmpty(methodList.getMethodList())) {
            view.setPaymentMethods(methodList);
        }
    }

    protected void loadTransactionDetail(TransactionView view) {
        ViewType viewType = view.getViewType();
        switch (viewType) {
            case TRANSACTION_DETAIL:
                // The position indexes the merged list kept by onTransactionEvent. Transactions
                // must already be loaded, and the position must be in range, or the lookup fails.
                int p = view.getPosition();
                view.setTransaction((WalletTransaction) dataStore.getTransaction().getItemList().get(p));
                break;
            case TRANSACTION:
                // Opening the transaction list clears the cache and starts again from page 1.
                if (dataStore.getTransaction() != null) {
                    dataStore.getTransaction().clearMemoryCache();
                }
                queryTransaction(view, 1, null);
                break;
            default:
                break;
        }
    }

    protected void execute(QrCodeView view) {
        // A QR page starts its schedule here when the page starts, and endTask ends it when the
        // page stops.
        view.scheduleStart();
    }

    protected void startTrade(TradeView view) {
        ViewType viewType = view.getViewType();
        switch (viewType) {
            // An SDK_PAY page restarts its own trade. A DEPOSIT page is refilled from the chosen
            // payment method, and other page types are left alone.
            case SDK_PAY:
                view.startTrade();
                break;
            case DEPOSIT:
                // The chosen payment method is the deposit's card, its limit the most it takes.
                PaymentMethod method = dataStore.getPaymentMethods().getChoicedPaymentMethod();
                // The chosen method's id, name and limit fill the page. A method must be chosen,
                // as it is read without a check.
                view.setTrade(method.getId(), method.getName(), "", "", method.getLimit());
                break;
            default:
                break;
        }
    }

    /**
     * @param checkFee {true - deposit and immediate payment} {false - qrcode payment}
     */
    protected void submitRequest(int viewId, ArrayMap<String, Object> params, boolean checkFee) {
        // Every token and payment request in this class goes through here or through
        // submitPayRequest, all as PaymentTask.
        submit(new PaymentTask(viewId, params, checkFee));
    }

    private void submitLoan(int viewId, ArrayMap<String, Object> params) {
        /*
         * productNo(贷款产品编号)
         * loanAmount(贷款金额)
         */
        ArrayMap queryParams = new ArrayMap<>();
        // The product number is fixed, and the loan amount is taken from the business params'
        // "amount", which is null if that key is missing.
        queryParams.put("productNo", "104002");
        queryParams.put("loanAmount", params.get("amount"));
        submit(new LoanQueryTask(viewId, queryParams));
    }

    protected void queryTransaction(TransactionView view, int messageType, @Nullable String jumpNo) {
        // The user must be loaded, since its id is read without a check.
        String userId = dataStore.getUser().getId();
        submitTransaction(getViewId(view), userId, messageType, jumpNo);
    }

    protected void submitTransaction(int viewId, String userId, int messageType, @Nullable String jumpNo) {
        submit(new TransactionQueryTask(viewId, userId, messageType, jumpNo));
    }

    protected void submitProgressRequest(int viewId, String amount, String cardId, String password) {
        // Progress display is switched on before the task is submitted.
        WithdrawTask task = new WithdrawTask(viewId, amount, cardId, password);
        task.setShowProgress(true);
        submit(task);
    }

    // for the other task executor

    /**
     * submit task to executor thread
     */
    protected void submitPayment(int viewId, ArrayMap<String, Object> params, boolean dialog) {
        // A null map is replaced. The chosen method's channel code and id are then written in,
        // overwriting any values the caller put under those keys.
        if (params == null) {
            params = new ArrayMap<>();
        }
        PaymentMethod paymentMethod = dataStore.getPaymentMethods().getChoicedPaymentMethod();
        params.put("channelCode", paymentMethod.getChannelCode());
        params.put("cardId", paymentMethod.getId());
        // The work key from the payment-method list goes with each payment-code task. The list and
        // a chosen method must both be present.
        submit(new PaymentCodeTask(viewId, params, dataStore.getPaymentMethods().getWorkkey()));
    }

    protected void submitAction(int viewId) {
        submit(new ActionTask(viewId));
    }

    protected void submitCode(int viewId, String code) {
        submit(new CodeTask(viewId, code));
    }

    protected void submitQuery(int viewId, ArrayMap<String, Object> params) {
        submit(new QueryTask(viewId, params));
    }

    protected void loadQrBitmap(final int viewId, final String content) {
        // loadBitmap runs from runAsync and its result is handed to postExecute, which passes it
        // on to showBitmap.
        executor.execute(new BackgroundJob() {
            @Override
            public void postExecute(Object o) {
                showBitmap((Bitmap) o);
            }

            @Override
            public Object runAsync() {
                return loadBitmap();
            }

            public Bitmap loadBitmap() {
                Bitmap bitmap = null;
                try {
                    // The image is always 600 by 600. A WriterException is logged and leaves the
                    // bitmap null, so nothing is shown.
                    bitmap = QrCodeUtils.encodeQrCode(content, 600, 600);
                } catch (WriterException e) {
                    com.orhanobut.logger.Logger.e(e, "Explanation of what was being attempted");
                }
                return bitmap;
            }

            public void showBitmap(Bitmap bitmap) {
                // The page is looked up again when the bitmap arrives, so a page that left during
                // encoding is skipped.
                QrCodeView view = (QrCodeView) findView(viewId);
                if (bitmap != null && view != null) {
                    view.setBitmap(bitmap);
                }
            }
        });
    }

    // ---------------------------------------------------------------------- task execute

    private <R> void submit(Task<R> task) {
        // Every task in this class goes through the same executor the presenter was built with.
        executor.execute(task);
    }

    /**
     * Each page reports one of these through getViewType. The callback and the handlers use them
     * to find pages and to choose what each page type gets.
     */
    public enum ViewType {
        DEPOSIT,//充值
        WITHDRAW,//提现
        PAYMENT_METHOD,
        BANK,
        RESULT,
        TRANSACTION,
        TRANSACTION_DETAIL,
        SDK_ORDER,
        SDK_PAY,
        SDK_COMPLETE,
        PROGRESS,
        PAYMENT_CODE,
    }

    /**
     * The actions a page calls on the presenter, through the object that onLoad returns.
     */
    public interface PaymentView {
        void openPaymentComplete(Bundle bundle);

        void showToast(String tip);

        void showAlert(String title, String msg, String confirm, DialogInterface.OnClickListener listener);

        void hideProgress();

        void setProgressVisible(boolean visible);

        void showPaymentMethodDialog(PaymentMethodDialogFragment.PaymentMethodDialogListener dialog);

        void showLoanPlanDialog(LoanPlanMethodDialogFragment.LoanPlanMethodListener dialog);

        void selectMethod(int dialogType, boolean showDialog);

        void showPasswordDialog(PasswordDialogFragment.PasswordDialogListener dialog);

        void showProgressDialog(ProgressDialogFragment.ProgressDialogListener dialog);

        void openTransactionDetail(int index);

        void showResult(int error, String tip);

        void addBankCard(ModuleCallback callback);

        void confirmOrder(OrderDialogFragment.OrderDialogListener dialog, Order order);

        void confirmPaymentOrder(PaymentMethodDialogFragment.PaymentMethodDialogListener dialog, Order order);

        void setDefaultPaymentMethod(int methodIndex);

        void setDefaultBankCard(int cardIndex);

        void showDeposit();

        void closePage();

        void submitWithdraw(int type, String amount, String cardId, String password);

        void submitPayRequest(ArrayMap<String, Object> params);

        void submitLoanRequest(ArrayMap<String, Object> params);

        void setDefaultLoanMethod(int index);

        // for schedule

        void startSchedule(QrCodeView view);

        void refreshSchedule(QrCodeView view);

        void endSchedule(QrCodeView view);

        void submitCodeError(QrCodeView view, String code);

        void showTip(String tip);

        void payWithDialog(PaymentPage view, ArrayMap<String, Object> params, boolean dialog);

        void submitPaymentCode(ArrayMap<String, Object> params);

        void refreshTransactions();

        void loadTransactions(int messageType, String jumpNo);

        void forgotPayPassword();
    }

    /**
     * The base interface for every page. Its ViewType is what findView matches on.
     */
    public interface PaymentPage extends BasePresenter.BaseView<PaymentView> {
        ViewType getViewType();
    }

    public interface PaymentMethodView extends PaymentPage {
        void setPaymentMethods(PaymentMethodList methodList);
    }

    /**
     * Pages that implement this receive the loading flag from ProgressEvent.
     */
    public interface ProgressView extends PaymentPage {
        void setLoading(boolean visible);
    }

    /**
     * Covers deposit, withdraw, result, bank and SDK payment pages. Which methods get called
     * depends on the page's ViewType.
     */
    public interface TradeView extends PaymentPage {
        ArrayMap<String, Object> getBusinessParams();

        void startTrade();

        void setTradeType();

        void setTrade(String preAmount, String bankName, String iconUrl, String cardNo, long balance);

        void setBankList(List<WalletBankCard> bankCardList);

        void otherTradeError(String code, String msg);

        void wrongPassword(String msg);

        void netWorkError(String msg);

        void sdkTradeSuccess(Order order);

        void onPreOrderSuccess(String orderNo);

        /**
         * for loan
         */
        void startLoan();

        void tradeSuccess();
    }

    public interface LoanPlanView extends PaymentPage {
        void setLoanMethods(LoanMethodList methodList);
    }

    /**
     * Used both for the transaction list and for a single transaction's detail. getPosition picks
     * the row for the detail page.
     */
    public interface TransactionView extends PaymentPage {
        void setTransaction(WalletTransaction transaction);

        int getPosition();

        void setError(String msg);
    }

    /**
     * A payment-code page. Its schedule is started in execute, ended in endTask, endSchedule, on
     * an order and on one error code, and its codeId is resent on another error code.
     */
    public interface QrCodeView extends PaymentPage {

        String codeId();

        void scheduleStart();

        void setBitmap(Bitmap bitmap);

        void setPaymentOrder(Order order);

        void setPaymentCode(ArrayMap<String, String> params);

        void startTrade();

        void scheduleEnd();

        void orderCompatibility();

        void showErrorDialog(String code, String msg);

        void showToast(String msg);

        void tradeSuccess(Order order);
    }

}
