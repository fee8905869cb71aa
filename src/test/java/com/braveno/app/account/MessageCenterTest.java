/*
 * Checks the message center's paging against eleven messages on the backend: a first page of ten,
 * more rows after scrolling to the end, and ten again after a pull-down refresh. Rows are counted
 * by messages(), which leaves out rows of view type 0.
 */
package com.braveno.app.account;

import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.braveno.app.R;
import com.braveno.app.ui.activitys.MessageCenterActivity;
import com.braveno.app.ui.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The message center pages the user's messages by ten, newest first; pulling down starts again from the first page. */
public class MessageCenterTest extends AccountScreens {

    @Test
    public void messagesPageAtTheEndAndRefreshFromTheTop() throws Exception {
        smsLogIn(openLogin(openMain().get()), "13912341501");
        backend.addMessages("13912341501", 11);
        // nothing in the app opens this screen (the settings' message entry opens a web page)
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        PullToRefreshListView pull = center.findViewById(R.id.mLvResult);
        ListView list = pull.getRefreshableView();
        waitFor("the first page", () -> messages(list) == 10);
        // The newest message is on the first page.
        assertNotNull(find(list, "通知11"));

        // Selecting the last row and then reporting an idle scroll state gives the list's scroll
        // listener the state it sees after a fling to the end.
        list.setSelection(list.getCount() - 1);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("the second page", () -> messages(list) == 12);

        // Called directly instead of through a drag; afterwards the list is back to ten rows and
        // no longer refreshing.
        center.onPullDownToRefresh(pull);
        waitFor("the first page again", () -> messages(list) == 10);
        assertEquals(false, pull.isRefreshing());
    }

    private static int messages(ListView list) {
        // Has the shadow lay out the adapter's rows, so the adapter is read as the list shows it.
        shadowOf(list).populateItems();
        ListAdapter adapter = list.getAdapter();
        int count = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows of view type 0 add nothing; with eleven messages the count goes from 10 to 12
            // after the second page.
            count += adapter.getItemViewType(i) == 0 ? 0 : 1;
        }
        return count;
    }
}
