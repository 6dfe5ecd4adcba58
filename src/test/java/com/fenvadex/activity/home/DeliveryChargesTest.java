/*
 * The test checks the delivery charges screen in the order flow that OrderFlowBase builds: signIn,
 * then leaveHome with a distance and time, then quote with package details and an item price of
 * 80. It waits for the map to draw one route line and two pins. It then opens the info tooltip and
 * checks the 19.0 fee, the 10% service charge of 8, and the distance and time. Next it taps the
 * contact row to check the call intent and places the order. Finally it reads the stored order
 * back from the server field by field; the total is 19 + 8 + 80.
 */
package com.fenvadex.activity.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.fenvadex.R;
import com.fenvadex.TestUtil;
import com.fenvadex.constant.ConditionalKey;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J19: the charges screen shows the quote and the route, and places the cash order. */
public class DeliveryChargesTest extends OrderFlowBase {

    @Test
    public void reviewAndPlaceTheCashOrder() throws Exception {
        signIn();
        leaveHome("3.6 km", "7 mins");
        Activity charges = quote("Two books", "Huda", "501234567", "80");

        // getMapAsync delivers the map through a callback, so a one-slot array carries the map out
        // of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) charges).getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null && map[0].getPolylines().size() == 1);
        assertEquals(2, map[0].getMarkers().size());

        click(charges, R.id.iv_deliveryCharges_info);
        PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tooltip.isShowing());
        View tip = tooltip.getContentView();
        // The view holding 19.0 has a leading space in its text.
        assertEquals(" 19.0", TestUtil.findText(tip, "19.0").getText().toString());
        // 10% of the 80 the driver pays for the item.
        assertNotNull(TestUtil.findText(tip, "SAR 8.0"));
        assertNotNull(TestUtil.findText(tip, "Service charges"));
        assertNotNull(TestUtil.findText(tip, "3.6 km"));
        assertNotNull(TestUtil.findText(tip, "7 mins"));

        tapRow(charges, "Contact No");
        Intent call = shadowOf(charges).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent puts "+966 " in front of the number that was typed.
        assertEquals("tel:+966 501234567", call.getData().toString());

        click(charges, R.id.btn_deliveryCharges_request);
        Activity home = next(charges);
        assertTrue(home instanceof HomeActivity);
        // Home learns through the TAG_KEY_FROM extra that it was opened from the charges screen.
        assertEquals(ConditionalKey.TAG_FROM_DELIVERY_CHARGES.getKey(), home.getIntent().getStringExtra(ConditionalKey.TAG_KEY_FROM.getKey()));
        // The first item of all deliveries is taken as the order just placed.
        JSONObject order = get("order/all-deliveries").getJSONObject("data").getJSONArray("items").getJSONObject(0);
        assertEquals("Two books", order.getString("package_name_description"));
        assertEquals("small", order.getString("package_type"));
        assertEquals("Huda", order.getString("person_in_charge"));
        assertEquals("501234567", order.getString("contact_number"));
        assertEquals("cash", order.getString("payment_type"));
        assertEquals(PICKUP, order.getString("pick_up_address"));
        assertEquals(DROPOFF, order.getString("drop_up_address"));
        assertEquals("yes", order.getString("driver_purchase"));
        assertEquals(8.0, order.getDouble("service_charge"), 0.001);
        // Worked total: 19.0 fee + 8.0 service charge + 80.0 item price = 107.0.
        assertEquals(19.0 + 8.0 + 80.0, order.getJSONObject("transaction_detail").getDouble("total_charges"), 0.001);
    }

    /** Taps the amount row with the given label, as a finger would. */
    private static void tapRow(Activity a, String label) {
        RecyclerView list = a.findViewById(R.id.recycle_amount_list);
        View row = TestUtil.findText(list, label);
        // The loop climbs from the matching text view to the list's direct child, which is the
        // whole row, so the tap lands on the item itself.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // getLeft and getTop are relative to the list, so this point is the row's centre in the
        // list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a click through the list's own
        // touch handling instead of calling a listener directly.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
