/*
 * A key-value settings store; menu and home versions are kept per user id, each with its own read
 * and save pair.
 */
package com.braveno.core.util;

public interface WalletPreferences {
    String getString(String key);

    boolean getBoolean(String key, boolean defValue);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    int getMenuVersion(String userId);

    int getHomeVersion(String userId);

    void saveMenuVersion(String userId, int version);

    void saveHomeVersion(String userId, int version);
}
