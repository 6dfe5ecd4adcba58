/*
 * Makes 22 notices by placing and cancelling 22 orders, then opens Notifications from menu row 3
 * and checks paging. The first page holds 20 notices, newest first. Scrolling to the end first
 * brings the count to 21, then to 22 once the second page is handled. A final scroll leaves the
 * count at 22. scrollToEnd lays the list out without idling the looper, so each count is read
 * before any reply is handled.
 */
package com.fenvadex.activity.Menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenvadex.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** J30: Notifications lists the rider's notices, newest first, page by page as the list scrolls. */
public class NotificationsTest extends MenuServerTest {

    /**
     * Reads the message of the row at a position; that row must be laid out, or findViewByPosition
     * returns null.
     */
    private static String message(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_notification_message)).getText().toString();
    }

    @Test
    public void listsNoticesPageByPage() throws Exception {
        String token = signIn("Lina", "Saleh", "966500000201");
        List<String> orders = new ArrayList<>();
        // Each cancelled order yields one notice, so 22 orders fill a page of 20 and two more.
        for (int i = 0; i < 22; i++) {
            orders.add(placeOrder(token));
            cancelByCustomer(token, orders.get(i));
        }

        Activity menu = open(MenuActivity.class, new Intent());
        tapRow((RecyclerView) menu.findViewById(R.id.recycle_menu_drawerList), 3);
        Activity notifications = next(menu);
        RecyclerView list = (RecyclerView) notifications.findViewById(R.id.recyclerViewNotifications);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertFalse(visible(notifications, R.id.tv_Notifications_no_data));
        assertTrue(shows(notifications, "Delivery cancelled"));
        // Newest first: row 0 holds the last order, index 21.
        assertEquals("Delivery #" + orders.get(21) + " was cancelled by you", message(list, 0));

        scrollToEnd(list);
        // Read straight after the scroll, before the looper runs, the count has grown by only one
        // row.
        assertEquals(21, list.getAdapter().getItemCount());
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        scrollToEnd(list);
        // Idling lays out the rows near the end so findViewByPosition can find them.
        shadowOf(Looper.getMainLooper()).idle();
        // With 22 notices newest first, row r holds order 21 − r: row 19 is order 2 and row 21 is
        // order 0.
        assertEquals("Delivery #" + orders.get(2) + " was cancelled by you", message(list, 19));
        assertEquals("Delivery #" + orders.get(0) + " was cancelled by you", message(list, 21));

        // All notices are listed: the bottom asks for no further page.
        scrollToEnd(list);
        assertEquals(22, list.getAdapter().getItemCount());
    }
}
