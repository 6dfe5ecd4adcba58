/*
 * The driver is rated after delivery by two routes that share rate(). One starts from the tracking
 * screen once the driver posts a completed delivery. The other starts from the splash after a
 * restart, when only preferences are left. rate() waits for six reasons, picks the second, gives
 * four stars and a comment, and submits. It then checks that Home starts and that the server
 * stores rating "4.0" and review id "2".
 */
package com.fenvadex.activity.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.RatingBar;

import com.fenvadex.R;
import com.fenvadex.ServerTest;
import com.fenvadex.activity.SplashActivity;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.utils.SharedPreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J25: once delivered, the tracking screen opens the rating, and the rating reaches the server. */
public class DeliverySuccessfulTest extends ServerTest {

    @Test
    public void ratesTheDriverAfterDelivery() throws Exception {
        String id = acceptedOrder();
        InProcessActivity tracking = open(InProcessActivity.class, new Intent().putExtra("order_id", id));
        waitFor(() -> shows(tracking, id));
        // Posting completion while tracking is open makes tracking start the rating screen, which
        // next(tracking) returns.
        post("driver/update", "order_id", id, "latitude", "24.6655", "longitude", "46.7310", "status", "completed_delivery");

        rate(next(tracking), id);
    }

    /** J1 then J25: the push came while the app was away and the process is gone; the splash opens the rating. */
    @Test
    public void ratesAfterARestart() throws Exception {
        String id = acceptedOrder();
        post("driver/update", "order_id", id, "latitude", "24.6655", "longitude", "46.7310", "status", "completed_delivery");
        // What the push left in preferences; memory (DataHolder) is empty in a new process.
        SharedPreferenceUtils prefs = new SharedPreferenceUtils(RuntimeEnvironment.getApplication(), "beeptab_rider_pref");
        // With these three keys set, the splash opens the rating screen for this order.
        prefs.addValue(SharedPreferencesKey.KEY_ORDER_ID, id);
        prefs.addValue(SharedPreferencesKey.KEY_NOTIFICATION_TYPE, "mover_confirm_delivery_complete_customer");
        prefs.addValue(SharedPreferencesKey.KEY_IS_NOTIFICATION, "YES");
        // Clearing DataHolder removes all state held in memory, so only the preferences can lead
        // the splash to the order.
        DataHolder.getInstance().clear();

        Activity splash = open(SplashActivity.class, new Intent());
        // Two seconds lets the splash's delayed routing run before next() reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        rate(next(splash), id);
    }

    private void rate(Activity rate, String id) throws Exception {
        assertTrue(rate instanceof DeliverySuccessfulActivity);
        RecyclerView list = rate.findViewById(R.id.recycle_successful_reasons);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertTrue(shows(rate, "Polite mover"));
        // Row 1, the second reason, is the one the server stores as review_id "2" below.
        tapRow(list, 1);
        ((RatingBar) rate.findViewById(R.id.rt_successful_delivery_ratingReview)).setRating(4);
        type(rate, R.id.et_successful_delivery_type_comment, "Quick and careful");
        click(rate, R.id.btn_successful_delivery_done);

        waitFor(() -> shadowOf(rate).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(rate).getNextStartedActivity().getComponent().getClassName());
        JSONObject order = order(id);
        // The four stars reach the server as the string "4.0".
        assertEquals("4.0", order.getString("rating"));
        assertEquals("2", order.getString("review_id"));
    }
}
