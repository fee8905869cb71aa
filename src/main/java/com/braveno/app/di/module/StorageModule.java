/*
 * Supplies WalletPreferences backed by one private SharedPreferences file. Every write goes
 * through apply, which updates memory at once so readers in this process see the value
 * immediately, while the disk write happens later. The per-user version keys join a fixed prefix
 * directly to the user id.
 */
package com.braveno.app.di.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.braveno.core.util.WalletPreferences;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class StorageModule {

    @Provides
    @Singleton
    public WalletPreferences providePreferences(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return new SharedWalletPreferences(context.getSharedPreferences("wallet_prefs", Context.MODE_PRIVATE));
    }

    /**
     * Preferences kept in one SharedPreferences file; the menu and home versions are kept per user id.
     */
    static class SharedWalletPreferences implements WalletPreferences {

        private final SharedPreferences prefs;

        SharedWalletPreferences(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public String getString(String key) {
            // A missing key reads back as null.
            return prefs.getString(key, null);
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            return prefs.getBoolean(key, defValue);
        }

        @Override
        public void putString(String key, String value) {
            prefs.edit().putString(key, value).apply();
        }

        @Override
        public void putBoolean(String key, boolean value) {
            prefs.edit().putBoolean(key, value).apply();
        }

        @Override
        public int getMenuVersion(String userId) {
            // The key is the prefix plus the id; for example, user id 42 reads menuVersion42 and a
            // null id reads menuVersionnull. The value -1 is returned when nothing has been saved
            // for that user.
            return prefs.getInt("menuVersion" + userId, -1);
        }

        @Override
        public int getHomeVersion(String userId) {
            return prefs.getInt("homeVersion" + userId, -1);
        }

        @Override
        public void saveMenuVersion(String userId, int version) {
            // apply does not report a failed disk write to the caller, so a save can be lost
            // without any error.
            prefs.edit().putInt("menuVersion" + userId, version).apply();
        }

        @Override
        public void saveHomeVersion(String userId, int version) {
            prefs.edit().putInt("homeVersion" + userId, version).apply();
        }
    }
}
