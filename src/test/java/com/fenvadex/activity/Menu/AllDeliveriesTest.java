/*
 * Tests the All deliveries list against orders created on the server for one signed-in customer.
 * It checks paging 20 orders at a time, the loading row shown while the next page is asked for,
 * and retrying after the network drops. It also checks the labels for server and pushed statuses
 * and which screen a tapped row opens. Pushes are handed to the messaging service directly, and
 * the main looper is idled before the list is read.
 */
package com.fenvadex.activity.Menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.activity.home.InProcessActivity;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/** J28: All deliveries lists the server's orders page by page, follows pushes and opens an order. */
public class AllDeliveriesTest extends MenuServerTest {

    /**
     * Set before each test: the customer's token, the id of the oldest order, which is delivered,
     * and the id of the order still under way.
     */
    private String token, delivered, active;
    private MyFirebaseMessagingService firebase;

    /**
     * 23 orders, newest first: 19 cancelled by the rider, one under way (the last row of the first
     * page), two more cancelled and the oldest delivered.
     */
    @Before
    public void orders() throws Exception {
        token = signIn("Lina", "Saleh", "966500000201");
        // Created first, so it is the oldest order and the last row once both pages are listed.
        delivered = acceptedOrder(token);
        driver(delivered, "started_delivery");
        driver(delivered, "completed_delivery");
        // Worked through: the loop cancels 21 placed orders, and at i == 2 the accepted order is
        // made before the third cancellation. Newest first, this gives 19 cancelled rows at 0 to
        // 18, the active order at 19, two cancelled at 20 and 21, and the delivered order at 22,
        // for 23 in all.
        for (int i = 0; i < 21; i++) {
            if (i == 2) {
                active = acceptedOrder(token);
            }
            cancelByCustomer(token, placeOrder(token));
        }
        firebase = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /**
     * findViewByPosition returns null for a row that is not laid out, so callers scroll the row
     * into view before reading it.
     */
    private static String status(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_ride_status)).getText().toString();
    }

    /** Hands a push to the app as Firebase would; what it posts to the main looper waits. */
    private void push(String type, String orderId, String status) {
        // Map.of rejects null values, so each field must be a string; an empty status is passed as
        // "".
        firebase.onMessageReceived(new RemoteMessage(
                Map.of("type", type, "id", orderId, "delivery_status", status, "message", "Delivery #" + orderId)));
    }

    @Test
    public void listsPagesFollowsPushesAndOpensOrders() throws Exception {
        Activity menu = open(MenuActivity.class, new Intent());
        // The second row of the menu drawer is the one that opens All deliveries.
        tapRow((RecyclerView) menu.findViewById(R.id.recycle_menu_drawerList), 1);
        Activity deliveries = next(menu);
        assertTrue(deliveries instanceof AllDeliveriesActivity);
        RecyclerView list = (RecyclerView) deliveries.findViewById(R.id.recycle_all_deliveries_List);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("Cancelled by Customer", status(list, 0));
        assertTrue(shows(deliveries, "SAR 22.5"));

        // Reaching the bottom asks for page two, which brings the count to 23. The second scroll
        // lays out the last rows so they can be read.
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 23);
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("On the route to pick up", status(list, 19));
        assertTrue(shows(deliveries, "Faisal Harbi"));
        assertEquals("Delivered", status(list, 22));

        // The status is changed on the server before the matching push, and after idling, row 19
        // shows the new label.
        driver(active, "arrived_at_pick_up");
        push("mover_confirm_arrive_pickup", active, "arrived_at_pick_up");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("At pick up location", status(list, 19));

        // A delivered row opens the delivered detail with its order id, and the under-way row
        // opens tracking.
        tapRow(list, 22);
        Intent detail = shadowOf(deliveries).getNextStartedActivity();
        assertEquals(DeliveredActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(delivered, detail.getStringExtra(ConditionalKey.TAG_KEY_ORDER_ID.getKey()));
        tapRow(list, 19);
        Intent tracking = shadowOf(deliveries).getNextStartedActivity();
        assertEquals(InProcessActivity.class.getName(), tracking.getComponent().getClassName());
        assertEquals(active, tracking.getStringExtra(ConditionalKey.TAG_KEY_ORDER_ID.getKey()));
    }

    private AllDeliveriesActivity openFromMenu() {
        // Opens the list directly, with the extra marking the menu as where it came from.
        return open(AllDeliveriesActivity.class, new Intent().putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_MENU.getKey()));
    }

    /**
     * Rule: the next page loads behind a loading row, offline that row goes and the same page is
     * asked for again, and paging stops once the server's total is listed.
     */
    @Test
    public void pagingStopsAtTheEndAndPushesSkipTheLoadingRow() throws Exception {
        AllDeliveriesActivity deliveries = openFromMenu();
        RecyclerView list = (RecyclerView) deliveries.findViewById(R.id.recycle_all_deliveries_List);
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        ConnectivityManager connectivity = (ConnectivityManager) deliveries.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivity.getActiveNetwork();
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // With every network removed, reaching the bottom leaves the count at 20, so no loading
        // row remains.
        shadowOf(connectivity).clearAllNetworks();
        scrollToEnd(list);
        assertEquals(20, list.getAdapter().getItemCount());
        // The same network is put back, and scrolling to the top and back down reaches the end
        // anew. The count of 21 is the 20 orders plus the loading row, and the stored page number
        // is 2.
        shadowOf(connectivity).addNetwork(network, info);
        list.scrollToPosition(0);
        layoutNow(list);
        scrollToEnd(list);
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals(2, DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PAGE_NO.getKey()));
        // A push while the loading row is on the list still redraws the order's row.
        driver(active, "arrived_at_pick_up");
        push("mover_confirm_arrive_pickup", active, "arrived_at_pick_up");
        layoutNow(list);
        // The push changes row 19's label but adds no row, so the loading row is not counted as an
        // order.
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals("At pick up location", status(list, 19));

        // When page two arrives, the loading row gives way to its three orders: 20 + 3 = 23.
        waitFor(() -> list.getAdapter().getItemCount() == 23);
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("At pick up location", status(list, 19));
        assertEquals("Cancelled by Customer", status(list, 20));
        assertEquals("Delivered", status(list, 22));

        // At the end, reaching the bottom again asks for no further page.
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(23, list.getAdapter().getItemCount());
        // The page number is still 2, so no third page was asked for.
        assertEquals(2, DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PAGE_NO.getKey()));
    }

    /** Rule: server statuses and pushed statuses show as their labels; a pending order is not listed. */
    @Test
    public void statusesShowAsLabels() throws Exception {
        // Five more orders, newest last: one accepted, one at pick-up, one started, one cancelled
        // by the driver and one left pending. Newest first, the pending order is dropped, so rows
        // 0 to 3 are cancelled by driver, started, arrived and accepted.
        acceptedOrder(token);
        String arrived = acceptedOrder(token);
        driver(arrived, "arrived_at_pick_up");
        String started = acceptedOrder(token);
        driver(started, "started_delivery");
        String byDriver = acceptedOrder(token);
        driver(byDriver, "cancelled");
        placeOrder(token);

        AllDeliveriesActivity deliveries = openFromMenu();
        RecyclerView list = (RecyclerView) deliveries.findViewById(R.id.recycle_all_deliveries_List);
        // The first page of 20 holds the pending order, which is left out.
        waitFor(() -> list.getAdapter().getItemCount() == 19);
        assertEquals("Cancelled by Driver", status(list, 0));
        assertEquals("On the way to drop off location", status(list, 1));
        assertEquals("At pick up location", status(list, 2));
        assertEquals("On the route to pick up", status(list, 3));

        // An order_accept push with an empty status relabels row 2 from its pick-up label to the
        // on-route label.
        push("order_accept", arrived, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("On the route to pick up", status(list, 2));
        push("mover_upload_package_photo", arrived, "started_delivery");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("On the way to drop off location", status(list, 2));
        push("mover_confirm_delivery_complete_customer", started, "completed_delivery");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Delivered", status(list, 1));
        // An unknown status leaves row 2 with the label it already had.
        push("mover_upload_package_photo", arrived, "unknown_status");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("On the way to drop off location", status(list, 2));

        // A driver-cancelled row opens the delivered detail and passes its label as the from
        // extra.
        tapRow(list, 0);
        Intent detail = shadowOf(deliveries).getNextStartedActivity();
        assertEquals(DeliveredActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Cancelled by Driver", detail.getStringExtra(ConditionalKey.TAG_KEY_FROM.getKey()));
    }
}
