/*
 * Creates one handler per route with the given Application and registers each with
 * ModuleDispatcher; every handler names its own route through initModuleName, so the list below
 * needs no names of its own. The constructor is private, so initModule is the only entry point.
 */
package com.braveno.app.urihandler;

import android.app.Application;

import com.braveno.app.kits.core.modules.ModuleDispatcher;
import com.braveno.sdk.urihandler.SetClientInfoHandler;

/** Registers the route handlers, each under its own module name. */
public final class ModuleManager {
    private ModuleManager() {
    }

    public static void initModule(Application application) {
        ModuleDispatcher.register(new ImageChoiceHandler(application));
        ModuleDispatcher.register(new LocationGetHandler(application));
        ModuleDispatcher.register(new ShareHandler(application));
        ModuleDispatcher.register(new TakePhotoFromAlbumHandler(application));
        ModuleDispatcher.register(new WalletHttpHandler(application));
        ModuleDispatcher.register(new WebViewHandler(application));
        ModuleDispatcher.register(new SdkWebViewHandler(application));
        ModuleDispatcher.register(new MediaChoiceHandler(application));
        ModuleDispatcher.register(new LoginHandler(application));
        ModuleDispatcher.register(new ValidateIdCardHandler(application));
        ModuleDispatcher.register(new AddBankCardHandler(application));
        ModuleDispatcher.register(new BalanceHandler(application));
        ModuleDispatcher.register(new BankCardManagerHandler(application));
        ModuleDispatcher.register(new PayHandler(application));
        ModuleDispatcher.register(new AddressBookHandler(application));
        ModuleDispatcher.register(new LivenessHandler(application));
        ModuleDispatcher.register(new SettingHandler(application));
        ModuleDispatcher.register(new TitleBarSetHandler(application));
        // WebViewEventHandler is registered twice, once per name, so closeWebView and goBack share
        // one class whose behavior follows the name it was built with.
        ModuleDispatcher.register(new WebViewEventHandler(application, WebViewEventHandler.CLOSE));
        ModuleDispatcher.register(new WebViewEventHandler(application, WebViewEventHandler.GO_BACK));
        // SetClientInfoHandler comes from the sdk package but is registered the same way as the
        // app's own handlers.
        ModuleDispatcher.register(new SetClientInfoHandler(application));
    }
}
