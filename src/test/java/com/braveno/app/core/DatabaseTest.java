/*
 * Saves menu items and home items through a DataSourceImpl over the app's database file under the
 * keys "u1" and "-1", then reads them back with the asynchronous queries. Each query hands its
 * list to a ResultCallback; read collects it and waits for it. The checks show that keys are kept
 * apart, an unknown key yields an empty list, a home item's nested function list survives the
 * round trip, and a later save replaces that key's menus while other keys keep theirs.
 */
package com.braveno.app.core;

import com.braveno.app.AppTest;
import com.braveno.app.model.HomeItem;
import com.braveno.app.model.MenuItem;
import com.braveno.app.state.AsyncDatabaseHelper.ResultCallback;
import com.braveno.app.state.DataSourceImpl;
import com.braveno.app.ui.WalletApplication;
import com.braveno.app.utils.AsyncExecutor;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;

/** The menus and home items that the app caches in its database file, kept apart per user. */
public class DatabaseTest extends AppTest {

    @Test
    public void menusAndHomeItemsAreSavedAndReadPerUser() throws Exception {
        // one worker, so that each query runs after the saves before it
        final DataSourceImpl db = new DataSourceImpl(new AsyncExecutor(Executors.newSingleThreadExecutor()),
                WalletApplication.getInstance().getAppComponent().databaseFile());
        // Different menus under the two keys let the reads below show that neither key's rows leak
        // into the other.
        db.saveMenuItems(menus(1, 2, 4), "u1");
        db.saveMenuItems(menus(1), "-1");
        HomeItem balance = new HomeItem();
        balance.setText("余额");
        balance.setFunctionList(Collections.singletonList(new HomeItem()));
        balance.getFunctionList().get(0).setUri("braveno://balance");
        HomeItem cards = new HomeItem();
        cards.setText("银行卡");
        db.saveHomeItemList(Arrays.asList(balance, cards), "u1");

        assertEquals("[1, 2, 4]", types(read(cb -> db.queryMenuItems("u1", cb))));
        assertEquals("[1]", types(read(cb -> db.queryMenuItems("-1", cb))));
        assertEquals("[]", types(read(cb -> db.queryMenuItems("u2", cb))));
        List<HomeItem> home = read(cb -> db.queryHomeItemList("u1", cb));
        assertEquals(2, home.size());
        assertEquals("余额", home.get(0).getText());
        assertEquals("braveno://balance", home.get(0).getFunctionList().get(0).getUri());
        assertEquals("银行卡", home.get(1).getText());
        // The result goes straight to size() with no target type, so T cannot be inferred from the
        // implicitly typed lambda and needs the explicit witness.
        assertEquals(0, DatabaseTest.<HomeItem>read(cb -> db.queryHomeItemList("-1", cb)).size());

        // Saving [4] after [1, 2, 4] reads back as [4] alone, so a save replaces the key's earlier
        // menus and does not add to them, while "-1" still reads [1].
        db.saveMenuItems(menus(4), "u1");
        assertEquals("[4]", types(read(cb -> db.queryMenuItems("u1", cb))));
        assertEquals("[1]", types(read(cb -> db.queryMenuItems("-1", cb))));
    }

    private static List<MenuItem> menus(int... types) {
        List<MenuItem> items = new ArrayList<>();
        for (int type : types) {
            MenuItem item = new MenuItem();
            item.type = type;
            items.add(item);
        }
        return items;
    }

    /**
     * Renders the types as a list string such as "[1, 2, 4]", so one assertEquals checks both
     * contents and order.
     */
    private static String types(List<MenuItem> items) {
        List<Integer> types = new ArrayList<>();
        for (MenuItem item : items) {
            types.add(item.type);
        }
        return types.toString();
    }

    /**
     * Lets read take any query method whose last argument is a ResultCallback of a list, written
     * as a lambda that passes the callback on.
     */
    interface Query<T> {
        void run(ResultCallback<List<T>> callback);
    }

    private static <T> List<T> read(Query<T> query) throws Exception {
        final List<List<T>> result = new ArrayList<>();
        // The callback adds each delivered list; read returns the first one, so a second delivery
        // would go unread.
        query.run(result::add);
        waitFor("the query", () -> !result.isEmpty());
        return result.get(0);
    }
}
