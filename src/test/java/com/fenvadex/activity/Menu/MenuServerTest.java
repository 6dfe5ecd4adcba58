package com.fenvadex.activity.Menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvadex.ServerTest;

import org.json.JSONObject;

/**
 * A signed-in rider for the menu screens, and orders made and moved along through the server API,
 * as the app and the driver app would.
 */
public abstract class MenuServerTest extends ServerTest {

    /** Signs up through the server and stores the session as Login/PasswordActivity does. */
    protected String signIn(String first, String last, String mobile) throws Exception {
        return signIn(mobile, mobile + "@example.com", first, last, "secret1").getString("access_token");
    }

    /** Places an order from Olaya (near the first mover) to Malaz; it stays pending. */
    protected String placeOrder(String token) throws Exception {
        return new JSONObject(api("order/package", token, "pick_up_address", "Olaya Street", "pick_up_lat", "24.6960", "pick_up_long", "46.6850",
                "drop_up_address", "Al Malaz", "drop_up_lat", "24.6655", "drop_up_long", "46.7310",
                "delivery_charge", "22.5", "service_charge", "0", "driver_purchase", "no", "package_price", "0",
                "package_type", "small", "package_name_description", "house keys", "payment_type", "cash"))
                .getJSONObject("data").getString("order_id");
    }

    /** Places an order and has the nearest free mover accept it. */
    protected String acceptedOrder(String token) throws Exception {
        String id = placeOrder(token);
        api("order/searching-driver", token, "order_id", id);
        return id;
    }

    protected void driver(String orderId, String status) throws Exception {
        post("driver/update", "order_id", orderId, "status", status);
    }

    protected void cancelByCustomer(String token, String orderId) throws Exception {
        api("user/cancel-delivery", token, "order_id", orderId, "reason_id", "2", "comment", "");
    }

    /**
     * Scrolls a list to its last row and lays it out at once, so its scroll listener has run and
     * no reply has been handled yet when this returns.
     */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layoutNow(list);
    }

    /** Lays a list out at once, as the next frame would, without running what waits on the main looper. */
    protected static void layoutNow(RecyclerView list) {
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }
}
