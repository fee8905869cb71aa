/*
 * A one-method contract for supplying dependencies to the object passed in.
 */
package com.braveno.core.di;

public interface Injector {
    void inject(Object target);
}
