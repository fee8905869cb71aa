/*
 * An eager singleton that keeps the application context from whatever context is given to init, so
 * an Activity passed in is not retained.
 */
package com.braveno.app.common;

import android.content.Context;

/** Holds the application context from the start of the app. */
public class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private Context context;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
