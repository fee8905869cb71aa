/*
 * Stores each user's menu and home lists in SQLite, doing the work as jobs on a background
 * executor. The four public methods only pick the table and item type and delegate to save or
 * query. Both of those open the database lazily through getDatabase. save replaces the user's rows
 * in one transaction, storing each item as JSON together with its index. query reads the JSON back
 * ordered by that index and delivers the list through the callback from postExecute.
 */
package com.braveno.app.state;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braveno.app.model.HomeItem;
import com.braveno.app.model.MenuItem;
import com.braveno.core.task.BackgroundJob;
import com.braveno.core.util.BackgroundExecutor;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite 实现：菜单和首页列表各一张表，每行是某个用户的一项（JSON），按 position 排序
 */
public class DataSourceImpl implements DataSource {

    private static final String MENU_TABLE = "menu_item";
    private static final String HOME_TABLE = "home_item";

    private final BackgroundExecutor executor;
    private final File databaseFile;
    private final Gson gson = new Gson();
    /**
     * Null until getDatabase first runs, then kept open and reused by every job.
     */
    private SQLiteDatabase database;

    public DataSourceImpl(BackgroundExecutor executor, File databaseFile) {
        this.executor = executor;
        this.databaseFile = databaseFile;
    }

    /**
     * synchronized so that two background jobs running at once cannot both see null and open the
     * file twice. The tables are created only on that first open.
     */
    private synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            // Creates any missing parent folders, since the database file cannot be created in a
            // directory that doesn't exist.
            databaseFile.getParentFile().mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS " + MENU_TABLE
                    + " (user_id TEXT NOT NULL, position INTEGER NOT NULL, data TEXT NOT NULL)");
            database.execSQL("CREATE TABLE IF NOT EXISTS " + HOME_TABLE
                    + " (user_id TEXT NOT NULL, position INTEGER NOT NULL, data TEXT NOT NULL)");
        }
        return database;
    }

    @Override
    public void saveMenuItems(List<MenuItem> menuItems, String userId) {
        // Copied into a List<Object> so that one save method serves both item types. The copy also
        // keeps later changes to the caller's list out of the background write.
        save(MENU_TABLE, new ArrayList<Object>(menuItems), userId);
    }

    @Override
    public void queryMenuItems(String userId, ResultCallback<List<MenuItem>> callback) {
        query(MENU_TABLE, MenuItem.class, userId, callback);
    }

    @Override
    public void saveHomeItemList(List<HomeItem> homeItems, String userId) {
        save(HOME_TABLE, new ArrayList<Object>(homeItems), userId);
    }

    @Override
    public void queryHomeItemList(String userId, ResultCallback<List<HomeItem>> callback) {
        query(HOME_TABLE, HomeItem.class, userId, callback);
    }

    /**
     * 用新列表替换该用户的全部行
     */
    private void save(final String table, final List<Object> items, final String userId) {
        executor.execute(new BackgroundJob<Void>() {
            @Override
            public Void runAsync() {
                SQLiteDatabase db = getDatabase();
                // The delete and all the inserts share one transaction, so an exception partway
                // through leaves the user's old rows in place instead of a partial list.
                db.beginTransaction();
                try {
                    db.delete(table, "user_id = ?", new String[]{userId});
                    for (int i = 0; i < items.size(); i++) {
                        ContentValues values = new ContentValues();
                        values.put("user_id", userId);
                        // The loop index becomes position, which query sorts on to return items in
                        // saved order; a three-item list is stored at positions 0, 1 and 2.
                        values.put("position", i);
                        values.put("data", gson.toJson(items.get(i)));
                        db.insert(table, null, values);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // Always ends the transaction. If setTransactionSuccessful was not reached,
                    // ending it rolls back the delete and the inserts.
                    db.endTransaction();
                }
                return null;
            }
        });
    }

    /**
     * type is the item class that Gson parses each row into. T is not checked against it, so
     * callers must pass a matching class and callback.
     */
    private <T> void query(final String table, final Type type, final String userId,
            final ResultCallback<List<T>> callback) {
        executor.execute(new BackgroundJob<List<T>>() {
            @Override
            public List<T> runAsync() {
                List<T> items = new ArrayList<>();
                // Reads only the data column for this user, in ascending position order. A user
                // with no rows yields an empty list, never null.
                Cursor cursor = getDatabase().query(table, new String[]{"data"}, "user_id = ?",
                        new String[]{userId}, null, null, "position");
                try {
                    while (cursor.moveToNext()) {
                        T item = gson.fromJson(cursor.getString(0), type);
                        items.add(item);
                    }
                } finally {
                    cursor.close();
                }
                return items;
            }

            // The callback runs from postExecute rather than runAsync, which is how the result
            // leaves the background job.
            @Override
            public void postExecute(List<T> result) {
                callback.onResult(result);
            }
        });
    }
}
