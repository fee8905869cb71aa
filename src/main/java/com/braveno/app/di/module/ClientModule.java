/*
 * Supplies the injector by casting the Application it was built with, and a logger whose info
 * calls go to Logcat through Log.i.
 */
package com.braveno.app.di.module;

import android.app.Application;
import android.util.Log;

import com.braveno.core.di.Injector;
import com.braveno.core.util.AppLogger;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ClientModule {

    private final Application application;

    public ClientModule(Application application) {
        this.application = application;
    }

    /**
     * The application injects the tasks.
     */
    @Provides
    @Singleton
    public Injector provideInjector() {
        // Throws ClassCastException while the component is being built unless the Application
        // class implements Injector.
        return (Injector) application;
    }

    @Provides
    @Singleton
    public AppLogger provideLogger() {
        return new AppLogger() {
            @Override
            public void info(String tag, String msg) {
                Log.i(tag, msg);
            }
        };
    }
}
