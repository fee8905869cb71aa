// Stand-in for GrowingIO (analytics SDK, not served by the registry): starting it does nothing.
package com.growingio.android.sdk.collection;

import android.app.Application;

public class GrowingIO {

    public static void startWithConfiguration(Application application, Configuration configuration) {
    }
}
