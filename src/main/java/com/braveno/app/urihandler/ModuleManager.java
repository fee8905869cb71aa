package com.braveno.app.urihandler;

import android.app.Application;

import com.braveno.app.kits.core.modules.ModuleDispatcher;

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
    }
}
