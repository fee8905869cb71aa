/*
 * A builder written by hand: the caller passes in all five modules, and build asks each module for
 * its object once and keeps the results in an immutable Component. Every setter must run before
 * build, because the Component constructor uses all five modules without checking them, and a
 * missing one throws NullPointerException. The @Provides methods are called directly, so Dagger
 * plays no part in when the objects are made. The context from ContextModule feeds the storage and
 * database modules.
 */
package com.braveno.app.di;

import android.content.Context;

import com.braveno.app.di.module.ClientModule;
import com.braveno.app.di.module.ContextModule;
import com.braveno.app.di.module.DatabaseModule;
import com.braveno.app.di.module.StorageModule;
import com.braveno.core.di.Injector;
import com.braveno.core.util.AppLogger;
import com.braveno.core.util.BackgroundExecutor;
import com.braveno.core.util.WalletPreferences;

import java.io.File;

/**
 * Builds AppComponent from its modules; each module's value is made once, at build().
 */
public final class AppComponentBuilder {

    private ContextModule contextModule;
    private DatabaseModule databaseModule;
    private ClientModule clientModule;
    private AppModule appModule;
    private StorageModule storageModule;

    /**
     * Private, so instances come only from builder().
     */
    private AppComponentBuilder() {
    }

    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    public AppComponentBuilder contextModule(ContextModule contextModule) {
        this.contextModule = contextModule;
        return this;
    }

    public AppComponentBuilder databaseModule(DatabaseModule databaseModule) {
        this.databaseModule = databaseModule;
        return this;
    }

    public AppComponentBuilder clientModule(ClientModule clientModule) {
        this.clientModule = clientModule;
        return this;
    }

    public AppComponentBuilder appModule(AppModule appModule) {
        this.appModule = appModule;
        return this;
    }

    public AppComponentBuilder storageModule(StorageModule storageModule) {
        this.storageModule = storageModule;
        return this;
    }

    /**
     * Each call makes a new Component and calls every provider again, so two builds give two
     * separate sets of objects.
     */
    public AppComponent build() {
        return new Component(this);
    }

    private static final class Component implements AppComponent {

        private final Injector injector;
        private final BackgroundExecutor executor;
        private final WalletPreferences preferences;
        private final AppLogger logger;
        private final File databaseFile;

        /**
         * The context is fetched first because preferences and the database file are derived from
         * it. The other modules need nothing from each other, so their order does not matter.
         */
        Component(AppComponentBuilder builder) {
            Context context = builder.contextModule.provideContext();
            injector = builder.clientModule.provideInjector();
            logger = builder.clientModule.provideLogger();
            executor = builder.appModule.provideExecutor();
            preferences = builder.storageModule.providePreferences(context);
            databaseFile = builder.databaseModule.provideDatabaseFile(context);
        }

        /**
         * No member of the app is injected by field; tasks reach their singletons themselves.
         */
        @Override
        public void inject(Object target) {
        }

        /**
         * Each getter returns the field set in the constructor, so every call gives the same
         * object for the life of the component.
         */
        @Override
        public Injector injector() {
            return injector;
        }

        @Override
        public BackgroundExecutor backgroundExecutor() {
            return executor;
        }

        @Override
        public WalletPreferences preferences() {
            return preferences;
        }

        @Override
        public AppLogger logger() {
            return logger;
        }

        @Override
        public File databaseFile() {
            return databaseFile;
        }
    }
}
