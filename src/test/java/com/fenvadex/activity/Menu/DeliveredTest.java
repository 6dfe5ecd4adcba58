/*
 * Drives one order to delivered and another to cancelled through the server API, then opens the
 * detail screen for each and checks its text, charge rows, reason row and map. The map helper must
 * run after the screen is open, since it reads the map fragment from the screen. The test then
 * waits until a route line exists before it reads markers and lines.
 */
package com.fenvadex.activity.Menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.fenvadex.R;
import com.fenvadex.constant.ConditionalKey;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;

/** J29: a delivered or cancelled order's detail shows its package, charges and route. */
public class DeliveredTest extends MenuServerTest {

    /** The screen's map, as the map fragment hands it to its callers. */
    private static GoogleMap map(FragmentActivity a) {
        // A one-slot array lets the lambda hand the map out, since a lambda can only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Idling the main looper runs any callback getMapAsync posted, so map[0] is filled before
        // it is read; without it the helper could return null.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /**
     * Passes the list label through TAG_KEY_FROM and the order through TAG_KEY_ORDER_ID; the label
     * is then checked as on-screen text.
     */
    private static DeliveredActivity detail(String from, String orderId) {
        return open(DeliveredActivity.class, new Intent().putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), from)
                .putExtra(ConditionalKey.TAG_KEY_ORDER_ID.getKey(), orderId));
    }

    @Test
    public void showsChargesAndRoute() throws Exception {
        String token = signIn("Lina", "Saleh", "966500000201");
        // A mover accepts the order, then the driver endpoint moves it to started and then
        // completed delivery, in that order, before the screen loads it.
        String delivered = acceptedOrder(token);
        driver(delivered, "started_delivery");
        driver(delivered, "completed_delivery");

        DeliveredActivity screen = detail("Delivered", delivered);
        GoogleMap map = map(screen);
        waitFor(() -> !map.getPolylines().isEmpty());
        assertTrue(shows(screen, "Delivered"));
        assertTrue(shows(screen, "Small Size, "));
        assertTrue(shows(screen, "House keys"));
        // A delivered order has no cancel reason, so the reason row stays hidden.
        assertFalse(visible(screen, R.id.tv_detail_reason));
        assertTrue(shows(screen, "Delivery Charge"));
        assertTrue(shows(screen, "SAR 22.5"));
        RecyclerView charges = (RecyclerView) screen.findViewById(R.id.recycle_amount_list);
        // Five charge rows; the last, at index 4, holds the total, so it is scrolled into view and
        // laid out by idling before its text is checked.
        assertEquals(5, charges.getAdapter().getItemCount());
        charges.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(screen, "Total Charges"));
        assertTrue(shows(screen, "SAR 22.5"));
        // Two markers, pickup and drop, at the latitudes 24.696 and 24.6655 that placeOrder sends.
        assertEquals(2, map.getMarkers().size());
        assertEquals(24.696, map.getMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(24.6655, map.getMarkers().get(1).getPosition().latitude, 1e-6);
        assertTrue(map.getPolylines().get(0).getPoints().size() >= 2);

        // A cancelled order shows why it was cancelled.
        String cancelled = placeOrder(token);
        // cancelByCustomer sends reason_id 2; the test waits until the reason row is visible with
        // that reason's text.
        cancelByCustomer(token, cancelled);
        DeliveredActivity cancelledScreen = detail("Cancelled by Customer", cancelled);
        waitFor(() -> visible(cancelledScreen, R.id.tv_detail_reason) && shows(cancelledScreen, "I changed my mind"));
        assertTrue(shows(cancelledScreen, "Cancelled by Customer"));
    }
}
