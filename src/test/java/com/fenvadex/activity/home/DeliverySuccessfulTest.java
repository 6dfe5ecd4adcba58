package com.fenvadex.activity.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RatingBar;

import com.fenvadex.R;
import com.fenvadex.ServerTest;

import org.json.JSONObject;
import org.junit.Test;

/** J25: once delivered, the tracking screen opens the rating, and the rating reaches the server. */
public class DeliverySuccessfulTest extends ServerTest {

    @Test
    public void ratesTheDriverAfterDelivery() throws Exception {
        String id = acceptedOrder();
        InProcessActivity tracking = open(InProcessActivity.class, new Intent().putExtra("order_id", id));
        waitFor(() -> shows(tracking, id));
        post("driver/update", "order_id", id, "latitude", "24.6655", "longitude", "46.7310", "status", "completed_delivery");

        Activity rate = next(tracking);
        assertTrue(rate instanceof DeliverySuccessfulActivity);
        RecyclerView list = rate.findViewById(R.id.recycle_successful_reasons);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertTrue(shows(rate, "Polite mover"));
        tapRow(list, 1);
        ((RatingBar) rate.findViewById(R.id.rt_successful_delivery_ratingReview)).setRating(4);
        type(rate, R.id.et_successful_delivery_type_comment, "Quick and careful");
        click(rate, R.id.btn_successful_delivery_done);

        waitFor(() -> shadowOf(rate).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(rate).getNextStartedActivity().getComponent().getClassName());
        JSONObject order = order(id);
        assertEquals("4.0", order.getString("rating"));
        assertEquals("2", order.getString("review_id"));
    }
}
