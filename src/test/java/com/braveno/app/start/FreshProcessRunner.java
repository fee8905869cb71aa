/*
 * Runs each test method in its own Robolectric sandbox by giving every method a distinct
 * instrumentation configuration.
 */
package com.braveno.app.start;

import com.braveno.app.AppTestRunner;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Each test on a process of its own, as a user's start is: a sandbox per test, so that no static state of the app (its
 * session and presenter singletons, which hold the last test's database and preferences) outlives the test.
 */
public class FreshProcessRunner extends AppTestRunner {
    public FreshProcessRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * The name passed to doNotAcquireClass joins the declaring class and method name. For example,
     * StartTest's rejectingTheConsentLeavesTheApp gives
     * fresh.com.braveno.app.start.StartTest.rejectingTheConsentLeavesTheApp.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // a class name of its own keys a sandbox of its own
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("fresh." + method.getDeclaringClass().getName() + "." + method.getName()).build();
    }
}
