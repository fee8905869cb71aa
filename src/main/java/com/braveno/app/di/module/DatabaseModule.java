/*
 * Resolves the path of the app's database file named wallet.db through Context.getDatabasePath.
 * That call only builds the path and does not open the database.
 */
package com.braveno.app.di.module;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import java.io.File;

import javax.inject.Singleton;

@Module
public class DatabaseModule {

    /**
     * 本地数据库文件（菜单、首页缓存）
     */
    @Provides
    @Singleton
    public File provideDatabaseFile(Context context) {
        return context.getDatabasePath("wallet.db");
    }
}
