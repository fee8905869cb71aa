/*
 * Returns the context it was built with, unchanged; AppComponentBuilder reads it first and passes
 * it to the storage and database modules.
 */
package com.braveno.app.di.module;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ContextModule {

    private final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        return context;
    }
}
