/*
 * Test runner that keeps the backend package out of Robolectric's instrumenting class loader.
 */
package com.braveno.app;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric, with the backend stand-in shared by every sandbox (it is the server, not part of the app). */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // With doNotAcquirePackage, classes under com.braveno.backend load from the parent class
        // loader, so every sandbox sees one copy of them and of their static state rather than one
        // copy per sandbox.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.braveno.backend").build();
    }
}
