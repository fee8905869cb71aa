/*
 * Keeps the AppState given to the constructor and returns that same instance from getAppState to
 * its callers.
 */
package com.braveno.app.upgrade;

import com.braveno.app.config.NetworkConfig;
import com.braveno.app.state.AppState;

/** Gives access to the app state that holds the stored upgrade info. */
public class VersionChecker {

    private final AppState appState;

    public VersionChecker(AppState appState, NetworkConfig networkConfig) {
        this.appState = appState;
    }

    public AppState getAppState() {
        return appState;
    }
}
