/*
 * A single-method logging contract that takes a tag and a message.
 */
package com.braveno.core.util;

public interface AppLogger {
    void info(String tag, String msg);
}
