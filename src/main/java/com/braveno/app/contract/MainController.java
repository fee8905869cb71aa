/*
 * Coordinates the wallet app's main screens: it builds the callback each attached view calls into,
 * turns those calls into background tasks or navigation, and routes bus events back to the view
 * whose id they carry. Views are told apart by which sub-interface they implement (home, side
 * menu, intro next-step, upload, server version), and every handler picks its branch with
 * instanceof. Menus and home items move from the shared session state into preferences and the
 * async database under the user's id, or "-1" for a guest. When the session is empty, they are
 * read back through database callbacks. AppPresenter and PaymentPresenter are started, stopped,
 * attached and detached in step with this controller, and AppPresenter reports login, balance and
 * user-info changes back through the CallbackListener methods.
 */
package com.braveno.app.contract;

import android.app.Dialog;
import android.support.v4.util.SimpleArrayMap;
import android.util.Base64;

import com.braveno.sdk.log.Logger;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.squareup.otto.Subscribe;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.event.EventFactory;
import com.braveno.app.bus.AppEvents;
import com.braveno.app.bus.EventBus;
import com.braveno.app.io.entities.Balance;
import com.braveno.app.io.entities.GetUnifiedMessage;
import com.braveno.app.io.entities.GetUnifiedMessageResponse;
import com.braveno.app.kits.common.PrefsUtils;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.model.Home;
import com.braveno.app.model.HomeItem;
import com.braveno.app.model.MenuItem;
import com.braveno.app.model.User;
import com.braveno.app.model.WalletAppVersion;
import com.braveno.app.model.WalletUpgradeInfo;
import com.braveno.app.state.AppState;
import com.braveno.app.state.AsyncDatabaseHelper;
import com.braveno.app.task.Task;
import com.braveno.app.task.AutoLoginTask;
import com.braveno.app.task.GetHomePageTask;
import com.braveno.app.task.GetMenusTask;
import com.braveno.app.task.GetUnifiedMessageTask;
import com.braveno.app.task.NavigateToMainTask;
import com.braveno.app.task.PostGuestInfoTask;
import com.braveno.app.task.PostResultTask;
import com.braveno.app.task.PostTransactionTask;
import com.braveno.app.task.SubmitFormTask;
import com.braveno.app.ui.WalletApplication;
import com.braveno.app.utils.CollectionUtils;
import com.braveno.app.utils.MenuItemStorage;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.utils.UserSession;
import com.braveno.core.Navigator;
import com.braveno.core.presenter.BasePresenter;
import com.braveno.core.dispatcher.Dispatcher;
import com.braveno.core.exception.ApiException;
import com.braveno.core.events.CoreEvents;
import com.braveno.core.util.AppLogger;
import com.braveno.core.util.BackgroundExecutor;
import com.braveno.core.di.Injector;
import com.braveno.core.util.Preconditions;
import com.braveno.core.util.WalletPreferences;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Held as one instance, either by the injector's singleton scope or by getInstance; the session
 * field and the event bus are created once per instance and shared by every attached view.
 */
@Singleton
@SuppressWarnings({"unused","ConstantConditions"})
public class MainController extends BasePresenter<MainController.MainView,MainController.MainViewCallback> implements AppPresenter.CallbackListener {
	// Calls a view makes into the controller; onLoad returns one implementation per view, closing
	// over that view so the tasks it queues carry that view's identity.
	public interface MainViewCallback {

		void onViewAttached();

		void showHome();

		void openSetPassword(int activity_code, boolean required, ModuleCallback callback);

		void setClientVersion(String version);

		void setHeaders(SimpleArrayMap<String, String> headers);

		void onMenuSelected(MenuItem item);

		void postRequest(String rawUrl, String postRequest);

		void submitPayment(String submitPayment, String submitPaymentMethod, String submitPaymentType);

		void submitPayment(String submitPayment, String submitPaymentMethod, String submitPaymentType, int isTxAmountEditable);

		void submitForm(String submitFormMethod, String submitFormAction, String submitFormAccess, String submitFormContentType, String formData);

		void showHomeWithUri(String openPagePath, boolean fullScreen);

		void openFunction(String page, boolean requireLogin, boolean needCheckRealName);

		void checkServerVersion();

		void showMessage(String message);

		void requestGuestInfo(String callback);

		void trackEvent(String eventId, String label);

		void reportDeviceInfo(String imei, String androidId, String os, String mobileNo, String idfa);

		void openJumpUrl(String url);

		void onPopAdShown(String msgId);

		void loadMessages(String msgType, String status, String action);

		void loadPagedMessages(String msgType, String status, String action, int pageNo);

		void refreshHome();

	}

	// Value returned by MainView.getQueryType; findViewByType matches INTRO for the intro
	// next-step and HOME for redrawing the home page after a database read.
	public enum PageType {
		INTRO,MAIN,HOME,ME,NONE
	}

	// getQueryType lets the controller find an attached view by page kind when it has no view id
	// to hand, as in the database callbacks.
	public interface MainView extends BaseView<MainViewCallback> {
		PageType getQueryType();
	}

	// Receives the home layout, user, balance and the three kinds of unified message; isHomeLoaded
	// lets updateHome skip a second home request.
	public interface HomeView extends MainView {

		void showUnifiedMessage(GetUnifiedMessageResponse getUnifiedMessage);

		void showHome(Home home);

		void showUser(User user);

		void showBalance(String balance);

		void showMessageList(List<GetUnifiedMessage> list);

		void setHomeReady(boolean isHomeReady);

		boolean isHomeLoaded();

		void showDialogMessages(List<GetUnifiedMessage> dialogMessages);

    }

	// next is called once menus are available, either at once in loadMenus or after the database
	// query via nextIntroPage.
	public interface MenuNextView extends  MainView {
		void next();
	}

	// Filled by updateSideMenu, which calls needToActiveTouTiao at the end of each run that gets
	// past its session check.
	public interface SideMenuView extends MainView {

		void setSideMenuItems(List<MenuItem> menuItemList);

		void showUpgradeDialog(WalletUpgradeInfo walletUpgradeInfo);

		void needToActiveTouTiao();
	}

	public interface ErrorListener extends MainView {


	}

	public interface StoreListener extends MainView {


	}

	// Only one listener is held, set through setUserListener. While it is null, user and token
	// notifications are dropped.
	public interface UserListener {

		/**
		 * Receives a new User holding only id, login flag and balance copied from the session
		 * user, never the session's own object.
		 */
		void notifyUserChanged(User user);

		/**
		 * Receives the string from AppPresenter's onBalanceChanged unchanged.
		 */
		void notifyBalanceChanged(String balance);

	}


	private static final String TAG = "b";
	// State taken from the event bus; read for login, user, menus, home, headers, client version
	// and upgrade info throughout.
	private final  AppState session;
	private final Dispatcher dispatcher;
	private final BackgroundExecutor backgroundExecutor;
	private final AsyncDatabaseHelper asyncDatabaseHelper;
	private final WalletPreferences walletPreferences;
	private final EventBus eventBus;
	// Presenters whose start/stop and attach/detach this controller drives alongside its own
	// lifecycle.
	private final AppPresenter userController;
	private final PaymentPresenter tradeController;
	private final Injector injector;
	private final AppLogger logger;

	// Each dependency is null-checked first, so a missing binding fails here with a named message.
	// The EventBus is built here, not injected, and registered with the dispatcher at once; this
	// controller subscribes its own handlers only later, in onInit.
	@Inject
	public MainController(
			           Dispatcher dispatcher,
					   Injector injector,
					   BackgroundExecutor backgroundExecutor,
					   final AppPresenter userController,
					   final PaymentPresenter tradeController,
					   WalletPreferences walletPreferences,
					   final AsyncDatabaseHelper asyncDatabaseHelper,
					   final AppLogger logger
	) {
		this.dispatcher = Preconditions.checkNotNull(dispatcher, "dispatcher cannot be null");
		this.injector = Preconditions.checkNotNull(injector, "injector cannot be null");
		this.backgroundExecutor = Preconditions.checkNotNull(backgroundExecutor, "BackgroundExecutor cannot be null");
		this.walletPreferences = Preconditions.checkNotNull(walletPreferences, "WalletPreferences cannot be null");
		this.asyncDatabaseHelper = Preconditions.checkNotNull(asyncDatabaseHelper, "AsyncDatabaseHelper cannot be null");
		this.userController = Preconditions.checkNotNull(userController, "UserController cannot be null");
		this.tradeController = Preconditions.checkNotNull(tradeController, "TradeController cannot be null");
		this.logger = Preconditions.checkNotNull(logger, "Logger cannot be null");

		eventBus = new EventBus(AppState.getInstance(),new EventFactory());
         getDispatcher().register(eventBus);

		session = eventBus.getState();
		// From here on, AppPresenter reports back through onLoginStateChanged, onBalanceChanged and
		// onUserInfoFetched.
		this.userController.setCallbackListener(this);
	}

	// Volatile so the double-checked locking in getInstance publishes a fully built instance to
	// other threads.
	private static volatile MainController instance;

	// Builds the controller on the first call only; every later call returns that first instance
	// and ignores its arguments.
	public static MainController getInstance(
			Dispatcher dispatcher,
			Injector injector,
			BackgroundExecutor backgroundExecutor,
			final AppPresenter userController,
			final PaymentPresenter tradeController,
			WalletPreferences walletPreferences,
			final AsyncDatabaseHelper asyncDatabaseHelper,
			final AppLogger logger
	) {
		if (null == instance) {
			synchronized (MainController.class) {
				if (null == instance) {
					instance = new MainController(dispatcher,injector,backgroundExecutor,userController,tradeController,walletPreferences,asyncDatabaseHelper,logger);
				}
			}
		}
		return instance;
	}


	// postRequest, submitPayment and requestGuestInfo tag their task with view.hashCode(), while
	// the other task-queuing methods use getViewId(view).
	@SuppressWarnings("ConstantConditions")
	@Override
	protected MainViewCallback onLoad(final MainView view) {
		 return new MainViewCallback() {
			// Opens home and finishes the current screen; does nothing when no navigator is
			// attached.
			@Override
			public void showHome() {
				Navigator navigator = getView();
				if (navigator != null) {
					navigator.openHome();
					navigator.finish();
				}
			}

				// Passes path and flag straight to the navigator, then finishes the current
				// screen.
				@Override
				public void showHomeWithUri(String path, boolean push) {
					Navigator navigator = getView();
					if (navigator != null) {
						navigator.openHomeWithUri(path,push);
						navigator.finish();
					}
				}

				// Kept in session; fetchMenus and fetchGuestMenus later copy it onto each
				// GetMenusTask.
				@Override
				public void setClientVersion(String version) {
					session.setClientVersion(version);
				}

				@Override
				public void setHeaders(SimpleArrayMap<String, String> headers) {
					session.putHeaders(headers);
				}

				@Override
				public void onMenuSelected(MenuItem item) {
					MainController.this.selectMenuItem(item);
				}

				@Override
				public void postRequest(String rawUrl, String postRequest) {
					dispatch(new PostResultTask(view.hashCode(), rawUrl, postRequest));
				}

				// A logged-out user on a login-only page is handed to openUriAfterRealNameCheck,
				// which takes the real-name flag too. In every other case, needCheckRealName with
				// an unverified session user leads to validateIdCardThen(page), and otherwise the
				// page opens directly. Example: requireLogin=false, needCheckRealName=true and a
				// user whose isRealName is false goes to validateIdCardThen.
				@Override
				public void openFunction(String page,final boolean requireLogin,boolean needCheckRealName) {
					Navigator navigator = getView();
					if(navigator ==null){
						return;
					}
					if (requireLogin) {
						if(session.isLogin()){
							if(needCheckRealName){
								if(session.getUser().isRealName()) {
									navigator.dispatchUri(page);
								}else{
									navigator.validateIdCardThen(page);
								}
							}else{
								navigator.dispatchUri(page);
							}
						}else {
							navigator.openUriAfterRealNameCheck(page,needCheckRealName);
						}
					} else {
						if(needCheckRealName){
							if(session.getUser().isRealName()) {
								navigator.dispatchUri(page);
							}else{
								navigator.validateIdCardThen(page);
							}
						}else{
							navigator.dispatchUri(page);
						}

					}
				}

				// Queues the same NavigateToMainTask that onStart queues for side-menu and
				// server-version views.
				@Override
				public void checkServerVersion() {
					MainController.this.navigateToMain(view);
				}

				// The message string is passed on as the URI to open after login.
				@Override
				public void showMessage(String message) {
					MainController.this.getView().openUriAfterLogin(message);
				}

				// Real-name comes first: an unverified user goes to addBankCard with the code,
				// flag and callback. Only a verified user without a payment password goes to the
				// reset flow for their mobile number. A user with both set gets no action.
				@Override
				public void openSetPassword(int activity_code,final boolean required, final ModuleCallback callback) {
					if(!session.getUser().isRealName()){
						MainController.this.getView().addBankCard(activity_code, required, callback);
					}else if(!session.getUser().isSetedPwd()){
						MainController.this.getView().openResetPayPwdVerifyMobile(session.getUser().getMobileNo());
					}
				}

				// Defaults the fourth argument to 1 and delegates to the four-argument form.
				@Override
				public void submitPayment(String url, String method, String paymentType) {
					this.submitPayment(url, method, paymentType, 1);
				}

				@Override
				public void submitPayment(String url, String method, String paymentType, int state) {
					MainController.this.dispatch(new PostTransactionTask(view.hashCode(),url, method, paymentType, state));
				}

				// Arguments reach SubmitFormTask in the order received, after the view id.
				@Override
				public void submitForm(String url, String method, String refError, String paymentType, String formData) {
					MainController.this.dispatch(new SubmitFormTask(MainController.this.getViewId(view),url, method, refError, paymentType, formData));
				}

				@Override
				public void onViewAttached() {

				}

				@Override
				public void requestGuestInfo(String callback) {
					MainController.this.dispatch(new PostGuestInfoTask(view.hashCode(),callback));
				}

				// Reported through the analytics agent with the application context rather than
				// the view's.
				@Override
				public void trackEvent(String eventId, String label) {
					TCAgent.onEvent(WalletApplication.getInstance().getApplicationContext(), eventId, label);
				}

				// Packs the five values under fixed keys and hands the map to
				// AppPresenter.uploadData; HashMap keeps null values as they are.
				@Override
				public void reportDeviceInfo(String imei, String androidId, String os, String mobileNo, String idfa) {
					HashMap<String, Object> info = new HashMap<>();
					info.put("imei", imei);
					info.put("androidId", androidId);
					info.put("os", os);
					info.put("mobileNo", mobileNo);
					info.put("idfa", idfa);
					userController.uploadData(info);
				}

				// Ignored when no navigator is attached.
				@Override
				public void openJumpUrl(String url) {
					if (getView() != null) {
						getView().dispatchUri(url);
					}
				}

				// Posts the shown message id to a fixed path through the same PostResultTask used
				// by postRequest.
				@Override
				public void onPopAdShown(String msgId) {
					dispatch(new PostResultTask(getViewId(view), "platform/v1/buryingPoint.json", msgId));
				}

				// Always asks for page 1; loadPagedMessages takes the page number from the caller.
				@Override
				public void loadMessages(String msgType, String status, String action) {
					dispatch(new GetUnifiedMessageTask(getViewId(view), msgType, status, action, 1));
				}

				@Override
				public void loadPagedMessages(String msgType, String status, String action, int pageNo) {
					dispatch(new GetUnifiedMessageTask(getViewId(view), msgType, status, action, pageNo));
				}

				// Requests the home page regardless of isHomeLoaded, unlike updateHome.
				@Override
				public void refreshHome() {
					requestHomePage(getViewId(view));
				}

			};
	}

	private void navigateToMain(MainView view) {
		dispatch(new NavigateToMainTask(getViewId(view)));
	}

	// Subscribes to the bus before starting the two presenters, so bus events from then on reach
	// this controller's handlers.
	@Override
	protected void onInit() {
		super.onInit();
		Logger.info(TAG,"onInited");
		eventBus.register(this);
		userController.onStart();
		tradeController.onStart();
	}


	// Reverses onInit: presenters stop first, then the controller leaves the bus, then the base
	// class tears down.
	@Override protected void onDestroy() {
		userController.onStop();
		tradeController.onStop();
		eventBus.unregister(MainController.this);
		super.onDestroy();
	}

	// Keeps both presenters attached to the same navigator as this controller; detachView mirrors
	// this.
	@Override public void attachView(Navigator view) {
		super.attachView(view);
		userController.attachView(view);
		tradeController.attachView(view);
	}



	// Treats the view registered under the event's id as a HomeView and shows the response's data
	// list as it is.
	@Subscribe
	public void onGetUnifiedMessageZMDEvent(AppEvents.ZmdMessageEvent event) {
		HomeView view = (HomeView) findView(event.viewId);
		if(view != null)
		view.showMessageList(event.response.data);
	}

	// Same lookup as the other message handlers, but the whole response goes to the view.
	@Subscribe
	public void onGetUnifiedMessageBannerEvent(AppEvents.BannerMessageEvent event) {
		HomeView view = (HomeView) findView(event.viewId);
		if(view != null)
		view.showUnifiedMessage(event.response);
	}

	@Subscribe
	public void onGetUnifiedMessageDialogEvent(AppEvents.DialogMessageEvent event) {
		HomeView view = (HomeView) findView(event.viewId);
		if(view != null)
		view.showDialogMessages(event.response.data);
	}
	// The session user's balance is updated even when the view is gone; only the display step
	// needs a HomeView, which gets the amount as a string.
	@Subscribe
	public void onBalanceEvent(AppEvents.BalanceEvent event) {
		Balance balance = event.balance;
		session.getUser().setBalance(balance.balanceAmount);
		MainView view = findView(event.viewId);
		if(view == null){
			return;
		}
		if (view instanceof HomeView) {
					((HomeView) view).showBalance(String.valueOf(balance.balanceAmount));
		}
	}

	// Side-menu views rebuild their menu and ignore the version; only a ServerVersionListener
	// receives it. A view implementing both is treated as a side menu.
	@Subscribe
	public void onCheckLatestVersionEvent(EventBus.VersionEvent event) {
		if(findView(event.viewId) == null){
			return;
		}
		if (findView(event.viewId) instanceof SideMenuView) {
			MainController.this.updateSideMenu((SideMenuView) (findView(event.viewId)));
		}else if(findView(event.viewId) instanceof ServerVersionListener){
			((ServerVersionListener)findView(event.viewId)).showServerVersionResult(event.version);
		}
	}

	// Redraws from session state: home views go through loadHome, side menus through
	// updateSideMenu, and other views are ignored.
	@Subscribe
	public void onStoreChangeEvent(CoreEvents.StoreChangeEvent event) {
		Logger.info(MainController.class.getSimpleName(), "Controller onStoreChangeEvent");
		MainView view = findView(event.viewId);
		if(view == null){
			return;
		}
		if (view instanceof HomeView) {
           loadHome((HomeView)view);
		}else if (view instanceof SideMenuView) {
			updateSideMenu((SideMenuView) view);
		}
	}

	// The spinner is shown or hidden on the attached navigator whatever view id the event carries;
	// the shown dialog is also passed to the analytics agent after show().
	@Subscribe
	public void onLoadingProgressVisibilityChanged(CoreEvents.LoadingProgressEvent event) {
		MainView view = findView(event.viewId);
		if (event.visible) {
			if (getView() != null) {
				Dialog dialog = getView().showLoading("");
				dialog.show();
				VdsAgent.showDialog(dialog);
			}
		} else {
			if (getView() != null) {
				getView().dismissLoading();
			}
		}
	}

	// For an intro view, one specific error code clears the user, marks the state logged out and
	// reruns autoLogin. Any other error, or none, loads menus from the database. Home views reload
	// home items from the database, upload views get the error, and other views are ignored.
	@Subscribe
	public void onErrorEvent(CoreEvents.ErrorEvent event) {
		MainView view = findView(event.viewId);
		if (view instanceof MenuNextView) {
			if (event.error != null) {
				if ("APP-010002".equals(event.error.getCode())) {
					AppState.getInstance().getUser().reset();
					AppState.getInstance().setLogin(false);
					this.autoLogin(this.getViewId(view));
				}else{
					MainController.this.queryMenus();
				}
			} else {
				MainController.this.queryMenus();
			}
		}else if(view instanceof HomeView){
			MainController.this.queryHomeItems();
		}else if(view instanceof UploadView){
			((UploadView) view).showError(event.error);
		}

}

	// loadMenus either advances the view at once or starts a database query that ends in
	// nextIntroPage.
	@Subscribe
	public void onMenusChangeEvent(EventBus.MenusChangeEvent event) {
		getLogger().info(TAG, "onMenusChangeEvent");
		MenuNextView view = (MenuNextView)findView(event.viewId);
		if(view != null){
			this.loadMenus(view);
		}
	}

	// A null response becomes a BUSINESS ApiException with an empty code, so the view's error path
	// handles it.
	@Subscribe
	public void onUploadMulFileEvent(EventBus.UploadEvent event) {
		MainView view = findView(event.viewId);
		if (view == null) {
			return;
		}
		if (view instanceof UploadView) {
			if (event.response != null){
				((UploadView) view).showUploadResult(event.response.getWalletFiles());
			}else{
				((UploadView) view).showError(new ApiException(RequestError.ErrorType.BUSINESS,"","upload response is null"));
			}
		}
	}

	@Subscribe
	public void onAutoLoginUserInfo(AppEvents.AutoLoginEvent event) {
		// Menus are fetched for the last stored user with that user's menu version, and only
		// while the view is still registered.
		MainView view = findView(event.viewId);
		if (view != null) {
			userController.setAutoLoginUser(event.user);
			String user = walletPreferences.getString(UserSession.lastUserKey);
			int seq = walletPreferences.getMenuVersion(user);
			this.fetchMenus(event.viewId,seq,user);
		}
	}



	// Side-menu views check the version, then draw menus from state. Home views show the user and
	// may request the home page. Intro views run autoLogin and post the launch event. Version
	// listeners only check the version. The instanceof order decides for a view implementing
	// several interfaces.
	@Override
	protected void onStart(final MainView view) {
			if (view instanceof SideMenuView) {
					this.navigateToMain(view);
					this.updateSideMenu((SideMenuView) view);
			} else if (view instanceof HomeView) {
					this.updateHome((HomeView) view);
			} else if (view instanceof MenuNextView) {
					this.autoLogin(this.getViewId(view));
				    this.postResult(getViewId(view),"app_launch","launch");
			}else if(view instanceof ServerVersionListener){
					this.navigateToMain(view);
			}
	}

	@Override
	public void onLoginStateChanged() {
		if (callback != null) {
			User user = new User();
			user.setId(session.getUser().getId());
			user.setLogin(session.getUser().isLogin());
			user.setBalance(session.getUser().getBalance());
			callback.notifyUserChanged(user);
		}

	}

	@Override
	public void onBalanceChanged(String message) {
		if (callback != null) {
			callback.notifyBalanceChanged(message);
		}
	}

	// Same menu fetch as onAutoLoginUserInfo, with the last stored user and that user's menu
	// version, but without checking that the view is still attached.
	@Override
	public void onUserInfoFetched(int viewId) {
		String user = walletPreferences.getString(UserSession.lastUserKey);
		int seq = walletPreferences.getMenuVersion(user);
		this.fetchMenus(viewId,seq,user);
	}

	@Override public void detachView(Navigator view) {
		super.detachView(view);
		userController.detachView(view);
		tradeController.detachView(view);
	}

	public AppPresenter getUserController(){return this.userController;}

	public PaymentPresenter getTradeController() {
		return tradeController;
	}

	public final AppLogger getLogger() {
		return this.logger;
	}

	public Dispatcher getDispatcher() {
		return dispatcher;
	}

	// Forwards the selection to session; a null session makes this a no-op.
	public void selectMenuItem(MenuItem item) {
		if(session == null) {
			return;
		}
		session.selectMenuItem(item);
	}

	private UserListener callback;

	public void setUserListener(UserListener callback) {
		this.callback = callback;
	}

	// Injection fills the task before it is queued, so the order matters; autoLogin runs its
	// AutoLoginTask on the executor directly instead of through here.
	private <R> void dispatch(Task<R> task) {
		this.injector.inject(task);
		this.backgroundExecutor.execute(task);
	}

	// Session menus, when present, are cached to storage under "menuItems". Otherwise the cached
	// list is loaded and written back into session. The upgrade dialog shows only for an unshown
	// upgrade whose update flag is "1" or "2". Without it, a logged-in user with no payment
	// password has the first-enter flag cleared.
	private void updateSideMenu(SideMenuView view) {
		if(session == null) {
			return;
		}
		List<MenuItem> menuItems = this.getMenuItems();
		if(menuItems != null) {
			MenuItemStorage.saveMenuItems(WalletApplication.getInstance().getApplicationContext(), "menuItems", menuItems);
		} else {
			menuItems = MenuItemStorage.loadMenuItems(WalletApplication.getInstance().getApplicationContext(), "menuItems");
			session.getMenus().setMenuItems(menuItems);
		}

		if(!CollectionUtils.isEmpty(menuItems)) {
			view.setSideMenuItems(menuItems);
		}
		WalletUpgradeInfo walletUpgradeInfo = session.getUpgradeInfo();

		if(walletUpgradeInfo != null && !walletUpgradeInfo.isShowed() && ("1".equals(walletUpgradeInfo.getUpdate()) || "2".equals(walletUpgradeInfo.getUpdate()))) {
			view.showUpgradeDialog(walletUpgradeInfo);
		} else {
			if(session.getUser().isLogin()){
				if(!session.getUser().isSetedPwd()){
					if(session.getUser().isFirstEnter()){
						session.getUser().setFirstEnter(false);
					}
				}
			}
		}

		view.needToActiveTouTiao();
	}

	// Shows a copied user (id, login, balance) or null for a guest, then requests the home page
	// only if the view has not loaded one.
	private void updateHome(HomeView view) {
	    if(session == null) {
			return;
		}
		if (isLoggedIn()) {
			// logged in
			User user = new User();
			user.setId(this.session.getUser().getId());
			user.setLogin(session.getUser().isLogin());
			user.setBalance(this.session.getUser().getBalance());
			view.showUser(user);
		} else {
			// not logged in
			view.showUser(null);
		}
		if(!view.isHomeLoaded()){
			this.requestHomePage(this.getViewId(view));
		}
	}

	private boolean isLoggedIn() {
		return this.session.isLogin();
	}

	// Prefers the session user's token and falls back to the stored one. A non-empty token runs
	// AutoLoginTask. An empty token, or a logged-out session, resets the user and fetches guest
	// menus with the version stored under "-1".
	private void autoLogin(final int viewId) {
		if (isLoggedIn()) {
			String accessToken = session.getUser().getToken();
			if (StringUtils.isEmpty(accessToken)) {
				// Fall back to the stored Base64 token, dropping everything from its last "-"
				String access = (String) PrefsUtils.getString(WalletApplication.getInstance().getApplicationContext(), "accessToken", "");
				byte[] bytes = Base64.decode(access, Base64.DEFAULT);
				String data = null;
				try {
					data = new String(bytes,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Text without any "-" gives an empty token, which sends this call down the
				// guest-menu branch below.
				int lastIndex = data.lastIndexOf("-");
				accessToken = lastIndex >= 0 ? data.substring(0, lastIndex) : "";
			}
			if (!StringUtils.isEmpty(accessToken)) {
				AutoLoginTask authTask = new AutoLoginTask(viewId, "auto_login");
				this.backgroundExecutor.execute(authTask);
			}else{
				AppState.getInstance().getUser().reset();
				fetchGuestMenus(viewId,this.walletPreferences.getMenuVersion("-1"));
			}
		}else{
			AppState.getInstance().getUser().reset();
			fetchGuestMenus(viewId,this.walletPreferences.getMenuVersion("-1"));
		}

	}

	private void postResult(final int viewId,String url,String method){
		PostResultTask postTask = new PostResultTask(viewId, url, method);
		dispatch(postTask);
	}

	// The home version is looked up under the same key the page is fetched for: the user id, or
	// "-1" for guests.
	private void requestHomePage(final int viewId){
		if (isLoggedIn()) {
			// logged in
			String userId = session.getUser().getId();
			fetchHomePage(viewId,walletPreferences.getHomeVersion(userId),userId);
		} else {
			// not logged in
			fetchGuestHomePage(viewId,walletPreferences.getHomeVersion("-1"));
		}
	}

	// seq is the menu version stored locally for userId; the task also carries that key and the
	// client version set through setClientVersion.
	private  void fetchMenus(final int viewId,int seq,String userId){
		final GetMenusTask getMenusTask = new GetMenusTask(viewId, seq);
		getMenusTask.setMenuKey(userId);
		getMenusTask.setAppVersion(session.getClientVersion());
		dispatch(getMenusTask);
	}

	// Same as fetchMenus with the guest key "-1".
	private  void fetchGuestMenus(final int viewId,int seq){
		final GetMenusTask getMenusTask = new GetMenusTask(viewId, seq);
		getMenusTask.setMenuKey("-1");
		getMenusTask.setAppVersion(session.getClientVersion());
		dispatch(getMenusTask);
	}

	// seq is the home version stored for userId, which also becomes the page id.
	private  void fetchHomePage(final int viewId,int seq,String userId){
		final GetHomePageTask getHomePageTask = new GetHomePageTask(viewId, seq);
		getHomePageTask.setPageId(userId);
		dispatch(getHomePageTask);
	}

	private  void fetchGuestHomePage(final int viewId,int seq){
		final GetHomePageTask getHomePageTask = new GetHomePageTask(viewId, seq);
		getHomePageTask.setPageId("-1");
		dispatch(getHomePageTask);
	}

	// Empty session menus trigger a database query whose callback ends in nextIntroPage; non-empty
	// menus are persisted and the view advances at once.
	private void loadMenus(MenuNextView view) {
         List<MenuItem> menuItems = this.session.getMenus().getMenuItems();

	      if(CollectionUtils.isEmpty(menuItems)){
		    queryMenus();
	      } else {
		    saveMenus(menuItems);
		    view.next();
	      }
	}

	// The version, each item's userId, the database rows and the session list all use the same key
	// ("-1" for guests), so queryMenus later reads them back under that key.
	private void saveMenus(List<MenuItem> menuItems) {
		String userId = null;
		if (isLoggedIn()) {
			// logged in
			userId = this.session.getUser().getId();
		} else {
			// not logged in
			userId = "-1";
		}
			walletPreferences.saveMenuVersion(userId, session.getMenus().getMenusVersion());
			for (MenuItem menuItem : menuItems) {
				menuItem.userId = userId;
			}
			this.asyncDatabaseHelper.saveMenuItems(menuItems, userId);
			this.session.getMenus().setMenuItems(menuItems);
	}

	// Reads rows for the current user id, or "-1" when logged out; MenuQueryCallback handles the
	// result.
	private void queryMenus() {
		if (isLoggedIn()) {
			// logged in
			final String userId = this.session.getUser().getId();
			this.asyncDatabaseHelper.queryMenuItems(userId, new MenuQueryCallback());
		} else {
			// not logged in
			this.asyncDatabaseHelper.queryMenuItems("-1", new MenuQueryCallback());
		}
	}

	// Empty session items trigger a database read whose callback redraws through updateHomePage;
	// otherwise items are persisted, shown, and the view is marked ready.
	private void loadHome(HomeView view) {
	    List<HomeItem> items = this.session.getHome().getItemList();
		if(CollectionUtils.isEmpty(items)){
			queryHomeItems();
		} else {
			saveHomeItems(items);
			view.showHome(this.session.getHome());
			view.setHomeReady(true);
		}
	}

	// Only the items returned by formatHomeItemWithDb go to the database, and nothing is written
	// when that list is empty; the session list is set to all items regardless.
	private void saveHomeItems(List<HomeItem> items) {
		String userId = null;
		if (isLoggedIn()) {
			// logged in
			userId = this.session.getUser().getId();
		} else {
			// not logged in
			userId = "-1";
		}

		walletPreferences.saveHomeVersion(userId, session.getHome().getVersion());
		for (HomeItem homeItem : items) {
			homeItem.setUserId(userId);
		}
		List<HomeItem> homeItemWithDb = this.session.getHome().formatHomeItemWithDb();
		if (!CollectionUtils.isEmpty(homeItemWithDb)) {
			this.asyncDatabaseHelper.saveHomeItemList(homeItemWithDb, userId);
		}
		this.session.getHome().setItemList(items);
	}

	private void queryHomeItems(){
		if (isLoggedIn()) {
			final String userId = this.session.getUser().getId();
			this.asyncDatabaseHelper.queryHomeItemList(userId, new HomeQueryCallback());
		} else {
			// not logged in
			this.asyncDatabaseHelper.queryHomeItemList("-1", new HomeQueryCallback());
		}
	}

	// Falls back to the menus' template when the database has nothing for the key, then advances
	// the intro view if one is attached.
	private class MenuQueryCallback implements AsyncDatabaseHelper.ResultCallback<List<MenuItem>> {
		@Override public void onResult(List<MenuItem> result) {
			if(!CollectionUtils.isEmpty(result)) {
				session.getMenus().setMenuItems(result);
			} else {
				session.getMenus().setMenuItems(session.getMenus().template());
			}
			MainController.this.nextIntroPage();
		}
	}
    // Falls back to the home template when the database has nothing for the key, then redraws an
    // attached home view.
    private class HomeQueryCallback implements AsyncDatabaseHelper.ResultCallback<List<HomeItem>> {
		@Override public void onResult(List<HomeItem> result) {
				if(!CollectionUtils.isEmpty(result)) {
					session.getHome().setFromDb(result);
				} else {
					session.getHome().setItemList(session.getHome().template());
				}
			MainController.this.updateHomePage();
			}
	}

	// Found by PageType rather than by id, because database callbacks carry no view id.
	private void nextIntroPage(){
		MenuNextView view = (MenuNextView) MainController.this.findViewByType(PageType.INTRO);
		if(view != null){
			view.next();
		}
	}

	private List<MenuItem> getMenuItems() {
		return session.getMenus().getMenuItems();
	}

	// Unlike loadHome, this only shows the home and does not call setHomeReady.
	private void updateHomePage(){
		HomeView view = (HomeView) findViewByType(PageType.HOME);
		if(view != null){
			view.showHome(this.session.getHome());
		}
	}

	// Returns the first attached view whose query type matches, or null; with several matches,
	// getViews' iteration order decides.
	private final MainView findViewByType(PageType type) {
		for (MainView v : getViews()) {
			if (v.getQueryType() == type) {
				return v;
			}
		}
		return null;
	}


	// Receives the uploaded file map, or an ApiException from onErrorEvent or from a null upload
	// response.
	public interface UploadView extends MainView {
		void showUploadResult(Map<String, String> walletFiles);

		void showError(ApiException error);
	}

	// Receives the version from onCheckLatestVersionEvent, unless it is also a SideMenuView.
	public interface ServerVersionListener extends MainView {
		void showServerVersionResult(WalletAppVersion version);
	}
}
