/*
 * Sets up process-wide services when the application process starts, then hands out shared
 * controllers. onCreate runs in a fixed order: WebView data directory, logging, crash reporting,
 * analytics channel from manifest meta-data, the dependency graph, image loading, push, URI
 * modules, and last a device-specific watchdog stop. The controller getters build their objects
 * lazily from the component created in onCreate, so they must not be called before it.
 * getMainController also builds the other two controllers, and static flags plus a small LRU cache
 * are shared across the process.
 */
package com.braveno.app.ui;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.common.AppContextHolder;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.contract.MainController;
import com.braveno.app.contract.PaymentPresenter;
import com.braveno.app.di.AppComponent;
import com.braveno.app.di.AppComponentBuilder;
import com.braveno.app.di.AppModule;
import com.braveno.app.di.module.ClientModule;
import com.braveno.app.di.module.ContextModule;
import com.braveno.app.di.module.DatabaseModule;
import com.braveno.app.di.module.StorageModule;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.state.DataSource;
import com.braveno.app.state.DataSourceImpl;
import com.braveno.app.urihandler.ModuleManager;
import com.braveno.core.base.CoreContext;
import com.braveno.core.di.Injector;
import com.braveno.app.kits.common.DeviceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.util.List;

import okhttp3.OkHttpClient;

public class WalletApplication extends MultiDexApplication implements Injector {
    /**
     * Null until onCreate assigns it, which happens after initPieWebView has run.
     */
    public static WalletApplication instance = null;

    /**
     * Mutable flags shared across the whole process. Only checkUpdate starts true, and nothing in
     * this class changes any of them.
     */
    public static boolean vipRefresh = false;
    public static boolean userRefresh = false;
    public static boolean loginSuccess = false;
    public static boolean checkUpdate = true;

    /**
     * Holds at most five entries, since LruCache counts each entry as size 1 by default. A sixth
     * put evicts the least recently used entry.
     */
    public static LruCache<String, Object> appCache = new LruCache<>(5);

    /**
     * Built in onCreate. Every getter and inject dereference it, so calling them earlier throws a
     * NullPointerException.
     */
    AppComponent appComponent;
    MainController mainController;
    AppPresenter userController;
    PaymentPresenter tradeController;

    public static WalletApplication from(Context context){
        // Works only when this class is the application class of the context's app; otherwise the
        // cast throws.
        return (WalletApplication) context.getApplicationContext();
    }

    public static WalletApplication getInstance(){
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.P)
    @Override
    public void onCreate(){
        super.onCreate();

        // Runs first because WebView.setDataDirectorySuffix must be called before any WebView is
        // created in the process.
        initPieWebView();
        instance = this;

        PrettyFormatStrategy config = PrettyFormatStrategy.newBuilder().methodCount(0).methodOffset(3).tag("Wallet_Logger").build();
        Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter(config){
            //decide whether to print this log
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Returning false makes this adapter drop every message, so Logger calls print
                // nothing through it.
                return false;
            }
        });

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy( this );
        strategy.setAppVersion("2.2.0-release");

        // Assigned before Bugly.init so the flag is already set when initialization runs.
        Beta.autoInit = false;
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

        AppContextHolder.getInstance().init(getApplicationContext());

        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String tdChannelId = appInfo.metaData.getString("TD_CHANNEL_ID");
            String tdAppId = appInfo.metaData.getString("TD_APP_ID");
            // A missing channel falls back to a fixed default name. The app id is passed on even
            // when it is null.
            if (tdChannelId == null) {
                tdChannelId = "应用宝";
            }
            initTCAgent(tdAppId, tdChannelId);

            // GrowingIO is tagged with the same channel as the TCAgent analytics.
            GrowingIO.startWithConfiguration(this, new Configuration().trackAllFragments()
                    .setDebugMode(false)
                    .setChannel(tdChannelId));
        } catch (PackageManager.NameNotFoundException e) {
            // Only reached if the app's own package is not found. The analytics setup is then
            // skipped, and the rest of onCreate still runs.
            Logger.e(e, "Explanation of what was being attempted");
        }

        appComponent = AppComponentBuilder.builder()
                .contextModule(new ContextModule(this))
                .databaseModule(new DatabaseModule())
                .clientModule(new ClientModule(this))
                .appModule(new AppModule())
                .storageModule(new StorageModule())
                .build();
        // Fills this object's injected members from the freshly built component, before anything
        // below uses it.
        appComponent.inject(this);

        initFresco();

        // Debug mode is set before init so it applies from the start.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        ModuleManager.initModule(this);

        stopFinalizerWatchdog();
    }

    private void initTCAgent(String appid, String channelId){
        TCAgent.LOG_ON = true;
        TCAgent.init(this, appid, channelId);
        TCAgent.setReportUncaughtExceptions(true);
    }

    public AppComponent getAppComponent(){
        return appComponent;
    }

    public MainController getMainController(){
        if (mainController == null) {
            // Created only on the first call. Building it also creates the user and trade
            // controllers through their getters, and a new data source.
            mainController = MainController.getInstance(
                    CoreContext.getInstance(),
                    appComponent.injector(),
                    appComponent.backgroundExecutor(),
                    getUserController(),
                    getTradeController(),
                    appComponent.preferences(),
                    createDataSource(),
                    appComponent.logger());
        }
        return mainController;
    }

    public AppPresenter getUserController(){
        if (userController == null) {
            // Created once, from the core context, the component's injector, the background
            // executor and preferences.
            userController = AppPresenter.getInstance(
                    CoreContext.getInstance(),
                    appComponent.injector(),
                    appComponent.backgroundExecutor(),
                    appComponent.preferences());
        }
        return userController;
    }

    public PaymentPresenter getTradeController() {
        if (tradeController == null) {
            tradeController = PaymentPresenter.getInstance(
                    CoreContext.getInstance(),
                    appComponent.backgroundExecutor());
        }
        return tradeController;
    }

    @Override
    public void inject(Object target) {
        appComponent.inject(target);
    }

    public OkHttpClient getOkHttpClient(OkHttpClient.Builder builder) {
        // Changes the caller's builder so the client ignores any system proxy and connects
        // directly.
        builder.proxy(Proxy.NO_PROXY);
        return builder.build();
    }

    private DataSource createDataSource() {
        // Makes a new instance on every call. Only the first getMainController call reaches this.
        return new DataSourceImpl(appComponent.backgroundExecutor(), appComponent.databaseFile());
    }

    private void initFresco(){
        // Fresco loads images over the OkHttp client that NetworkClient creates for downloads, so
        // images share that client's settings.
        Fresco.initialize(this,
                com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory.newBuilder(this, NetworkClient.getInstance().createDownloadClient()).build());
    }

    public void initPieWebView(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            String processName = getProcessName(this);
            // Processes other than the main one get their own WebView data directory
            if (!"com.braveno.app".equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Finds this process's name by matching its pid in the running-process list. Returns null for
     * a null context or when no entry matches.
     */
    public String getProcessName(Context context){
        if (context == null)
            return null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps){
            if (procInfo.pid == android.os.Process.myPid()){
                return procInfo.processName;
            }
        }
        return null;
    }

    // Stops the finalizer watchdog daemon on the listed OPPO models
    private void stopFinalizerWatchdog() {
        String model = DeviceUtils.getModel();
        if (!TextUtils.isEmpty(model) && (model.contains("OPPO R9") || model.contains("OPPO A57") || model.contains("OPPO A59"))) {
            try {
                Class<?> daemonClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                Method stopMethod = daemonClass.getSuperclass().getDeclaredMethod("stop");
                stopMethod.setAccessible(true);
                Field field = daemonClass.getDeclaredField("INSTANCE");
                field.setAccessible(true);
                Object o = field.get(null);
                stopMethod.invoke(o);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
