/*
 * Holds a single shared ExecutionDelegate, reached through getDefault; the class adds no behaviour
 * of its own.
 */
package com.braveno.app.utils;

import com.braveno.core.executor.ExecutionDelegate;

public class DefaultDelegate implements ExecutionDelegate {

    private static final DefaultDelegate DEFAULT = new DefaultDelegate();

    public static DefaultDelegate getDefault() {
        return DEFAULT;
    }
}
