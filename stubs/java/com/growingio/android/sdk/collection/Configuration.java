// Stand-in for GrowingIO's start-up Configuration (analytics SDK, not served by the registry): its settings
// have no effect.
package com.growingio.android.sdk.collection;

public class Configuration {

    public Configuration trackAllFragments() {
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        return this;
    }

    public Configuration setChannel(String channel) {
        return this;
    }
}
