/*
 * These tests cover the cancel and rating screens against the test server. The first opens
 * tracking for an accepted order and taps cancel. It then picks the second of four reasons, adds a
 * comment, and checks that the server stores status "cancelled" and the reason joined with the
 * comment. The second opens the cancel screen with the order id placed in DataHolder, and checks
 * that submitting without a reason shows an error and leaves the order in progress. After the
 * driver marks the delivery complete, it checks that the rating screen rejects a submit without
 * stars, then one without a reason, and leaves the rating empty.
 */
package com.fenvadex.activity.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RatingBar;

import com.fenvadex.R;
import com.fenvadex.ServerTest;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.helper.DataHolder;

import org.junit.Test;

/** J24: cancelling a delivery from tracking, with a reason and a comment; a reason is needed to cancel and to rate. */
public class DeliveryCancelTest extends ServerTest {

    /**
     * Reasons load asynchronously, so this waits until the adapter holds exactly count rows, then
     * returns the list for tapping.
     */
    private static RecyclerView reasons(Activity a, int id, int count) throws Exception {
        RecyclerView list = a.findViewById(id);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    @Test
    public void cancelsWithAReasonAndComment() throws Exception {
        String id = acceptedOrder();
        InProcessActivity tracking = open(InProcessActivity.class, new Intent().putExtra("order_id", id));
        waitFor(() -> shows(tracking, id));
        click(tracking, R.id.cancelLayout);

        Activity cancel = next(tracking);
        assertTrue(cancel instanceof DeliveryCancelActivity);
        RecyclerView list = reasons(cancel, R.id.recycle_cancel_reasons, 4);
        assertTrue(shows(cancel, "A fee of SAR 5 is added"));
        tapRow(list, 1);
        type(cancel, R.id.et_cancel_delivery_type_comment, "Sent it myself");
        click(cancel, R.id.btn_cancel_delivery_cancel);

        // Cancelling finishes asynchronously. peek leaves the intent in place for the
        // getNextStartedActivity on the next line.
        waitFor(() -> shadowOf(cancel).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());
        assertEquals("cancelled", order(id).getString("status"));
        assertEquals("I changed my mind: Sent it myself", order(id).getString("cancel_reason"));
    }

    @Test
    public void aReasonIsRequiredToCancelAndToRate() throws Exception {
        String id = acceptedOrder();
        // Opened without an extra, the cancel screen takes the order id from DataHolder.
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_ORDER_ID.getKey(), id);
        Activity cancel = open(DeliveryCancelActivity.class, new Intent());
        reasons(cancel, R.id.recycle_cancel_reasons, 4);
        type(cancel, R.id.et_cancel_delivery_type_comment, "No reason picked");
        click(cancel, R.id.btn_cancel_delivery_cancel);
        assertTrue(shows(cancel, cancel.getString(R.string.err_msg_for_select_reason)));
        assertNull(shadowOf(cancel).getNextStartedActivity());
        assertEquals("in progress", order(id).getString("status"));

        // The delivery is marked complete, as the driver would mark it, so the rating screen can
        // be opened for this order.
        post("driver/update", "order_id", id, "status", "completed_delivery");
        Activity rate = open(DeliverySuccessfulActivity.class, new Intent().putExtra("order_id", id));
        reasons(rate, R.id.recycle_successful_reasons, 6);
        click(rate, R.id.btn_successful_delivery_done);
        assertTrue(shows(rate, rate.getString(R.string.err_msg_for_rate_driver)));
        ((RatingBar) rate.findViewById(R.id.rt_successful_delivery_ratingReview)).setRating(5);
        click(rate, R.id.btn_successful_delivery_done);
        assertTrue(shows(rate, rate.getString(R.string.err_msg_for_select_reason)));
        assertNull(shadowOf(rate).getNextStartedActivity());
        // Nothing was submitted, so the server's rating field is still the empty string.
        assertEquals("", order(id).getString("rating"));
    }
}
