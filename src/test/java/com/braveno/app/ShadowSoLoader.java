/*
 * Robolectric shadow that turns SoLoader's setup into a no-op and its library loading into a
 * refusal, so code that calls them runs on the test host.
 */
package com.braveno.app;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host has no native libraries of the app: Fresco's SoLoader loads none (robolectric.properties). */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    /**
     * Does nothing, whatever the context or flags.
     */
    @Implementation
    protected static void init(Context context, int flags) {
    }

    /**
     * Reports false for every name, telling the caller that nothing was loaded.
     */
    @Implementation
    protected static boolean loadLibrary(String name) {
        return false;
    }
}
