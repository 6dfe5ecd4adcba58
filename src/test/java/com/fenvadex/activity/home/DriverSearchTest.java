/*
 * The tests cover the driver search that Home runs after the charges screen places an order,
 * against the test server. A successful search starts tracking exactly once, carrying the order
 * id, and leaves the order in progress with mover m1. When occupyMovers has already taken every
 * mover with another rider's orders, Home shows its cancel panel. From there, freeing a mover and
 * tapping retry leads to tracking, and tapping cancel marks the order cancelled and returns Home
 * to the rider's location.
 */
package com.fenvadex.activity.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.fenvadex.R;
import com.fenvadex.constant.ConditionalKey;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J20: after the order is placed, Home searches for a driver. */
public class DriverSearchTest extends OrderFlowBase {

    @Test
    public void acceptedOpensTrackingOnce() throws Exception {
        signIn();
        leaveHome("3.6 km", "7 mins");
        Activity charges = quote("Two books", "Huda", "501234567", null);
        click(charges, R.id.btn_deliveryCharges_request);
        Activity home = next(charges);
        // The sending panel shows as soon as Home opens from the charges screen.
        assertTrue(visible(home, R.id.layout_request_sending));

        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent tracking = shadowOf(home).getNextStartedActivity();
        assertEquals(InProcessActivity.class.getName(), tracking.getComponent().getClassName());
        // A null peek after the get proves that tracking was started only once.
        assertNull(shadowOf(home).peekNextStartedActivity());
        String orderId = tracking.getStringExtra(ConditionalKey.TAG_KEY_ORDER_ID.getKey());
        JSONObject order = get("order/delivery/" + orderId).getJSONObject("data");
        assertEquals("in progress", order.getString("status"));
        assertEquals("m1", order.getString("mover_id"));
        // The intent that Home built opens the tracking screen.
        assertTrue(open(InProcessActivity.class, tracking) instanceof InProcessActivity);
    }

    @Test
    public void noneAcceptedThenRetry() throws Exception {
        String[] busy = occupyMovers();
        signIn();
        leaveHome("3.6 km", "7 mins");
        Activity charges = quote("Two books", "", "", null);
        click(charges, R.id.btn_deliveryCharges_request);
        Activity home = next(charges);
        waitFor(() -> visible(home, R.id.layout_request_cancel));
        assertFalse(visible(home, R.id.layout_request_sending));

        // Completing the first busy order frees its mover, so the retried search can be accepted.
        post("driver/update", "order_id", busy[0], "status", "completed_delivery");
        click(home, R.id.btn_request_retry);
        assertTrue(visible(home, R.id.layout_request_sending));
        assertFalse(visible(home, R.id.layout_request_cancel));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(InProcessActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noneAcceptedThenCancel() throws Exception {
        occupyMovers();
        signIn();
        leaveHome("3.6 km", "7 mins");
        // This GPS fix at the pickup is what Home later centres on, and there it shows the PICKUP
        // address.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(PICK_LAT);
        here.setLongitude(PICK_LNG);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Activity charges = quote("Two books", "", "", null);
        click(charges, R.id.btn_deliveryCharges_request);
        Activity home = next(charges);
        waitFor(() -> visible(home, R.id.layout_request_cancel));
        // The first item of all deliveries is taken as the order just placed.
        String orderId = get("order/all-deliveries").getJSONObject("data").getJSONArray("items").getJSONObject(0).getString("order_id");

        assertTrue(home.findViewById(R.id.btn_request_cancel).isShown());
        click(home, R.id.btn_request_cancel);
        waitFor(() -> get("order/delivery/" + orderId).getJSONObject("data").getString("status").equals("cancelled"));
        // Home is back at the rider's location.
        waitFor(() -> visible(home, R.id.layout_home));
        assertTrue(shows(home, PICKUP));
        assertFalse(visible(home, R.id.layout_request_cancel));
        assertFalse(visible(home, R.id.layout_request_sending));
    }

    /** Another rider's orders from the same pickup take every mover; returns those orders. */
    private String[] occupyMovers() throws Exception {
        String other = new JSONObject(post("api/web/v1/account/signup", "mobile", "500000799", "email", "other@example.com",
                "password", "secret1", "first_name", "Other", "last_name", "Rider")).getJSONObject("data").getString("access_token");
        java.util.List<String> orders = new java.util.ArrayList<>();
        while (true) {
            String id = postAs(other, "order/package", "pick_up_lat", PICK_LAT + "", "pick_up_long", PICK_LNG + "",
                    "drop_up_lat", DROP_LAT + "", "drop_up_long", DROP_LNG + "", "driver_purchase", "no")
                    .getJSONObject("data").getString("order_id");
            // Any message other than "accepted" ends the loop.
            if (!postAs(other, "order/searching-driver?order_id=" + id).getJSONObject("data").getString("message").equals("accepted")) {
                return orders.toArray(new String[0]);
            }
            orders.add(id);
        }
    }
}
