/*
 * Dagger module that provides app-wide singletons: an Otto event bus, the execution delegate and a
 * background executor backed by a fixed thread pool.
 */
package com.braveno.app.di;

import com.squareup.otto.Bus;
import com.braveno.app.utils.AsyncExecutor;
import com.braveno.app.utils.DefaultDelegate;
import com.braveno.core.executor.ExecutionDelegate;
import com.braveno.core.util.BackgroundExecutor;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.Executors;

import javax.inject.Singleton;

@Module
public class AppModule {

    @Provides
    @Singleton
    public Bus provideBus() {
        return new Bus();
    }


    @Provides
    @Singleton
    public ExecutionDelegate provideDelegate() {
        return new DefaultDelegate();
    }

    @Provides
    @Singleton
    public BackgroundExecutor provideExecutor() {
        // The pool size is twice the core count plus one; for example, 4 cores give 9 threads.
        int processorsCount = Runtime.getRuntime().availableProcessors();
        return new AsyncExecutor(Executors.newFixedThreadPool(2 * processorsCount + 1));
    }
}
