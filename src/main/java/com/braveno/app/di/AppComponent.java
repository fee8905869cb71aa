/*
 * Exposes the app-wide objects. The implementation in AppComponentBuilder makes each one when it
 * is built and then returns the same instance on every call.
 */
package com.braveno.app.di;

import com.braveno.core.di.Injector;
import com.braveno.core.util.AppLogger;
import com.braveno.core.util.BackgroundExecutor;
import com.braveno.core.util.WalletPreferences;

import java.io.File;

import javax.inject.Singleton;

/**
 * The application's singletons; built by AppComponentBuilder.
 */
@Singleton
public interface AppComponent {

    void inject(Object target);

    Injector injector();

    BackgroundExecutor backgroundExecutor();

    WalletPreferences preferences();

    AppLogger logger();

    File databaseFile();
}
