package com.fenvadex.activity.Menu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.fenvadex.ServerTest;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.utils.SharedPreferenceUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A signed-in rider for the menu screens, and orders made and moved along through the server API,
 * as the app and the driver app would.
 */
public abstract class MenuServerTest extends ServerTest {

    /**
     * One client for all calls, so its few kept-alive connections hold few local ports (a new
     * client per call leaves one open each, and one of them may take the next test's socket port).
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Signs up through the server and stores the session as Login/PasswordActivity does. */
    protected String signIn(String first, String last, String mobile) throws Exception {
        JSONObject data = call("api/web/v1/account/signup", "", "first_name", first, "last_name", last,
                "mobile", mobile, "email", mobile + "@example.com", "password", "secret1").getJSONObject("data");
        JSONObject user = data.getJSONObject("user");
        SharedPreferenceUtils prefs = new SharedPreferenceUtils(RuntimeEnvironment.getApplication(), "beeptab_rider_pref");
        prefs.addValue(SharedPreferencesKey.KEY_ACCESS_TOKEN, data.getString("access_token"));
        prefs.addValue(SharedPreferencesKey.KEY_AMREK_ID, user.getString("id"));
        prefs.addValue(SharedPreferencesKey.KEY_AMREK_ROLE, user.getString("role"));
        prefs.addValue(SharedPreferencesKey.KEY_FIRST_NAME, user.getString("first_name"));
        prefs.addValue(SharedPreferencesKey.KEY_LAST_NAME, user.getString("last_name"));
        prefs.addValue(SharedPreferencesKey.KEY_EMAIL, user.getString("email"));
        prefs.addValue(SharedPreferencesKey.KEY_MOBILE, user.getString("mobile"));
        prefs.addValue(SharedPreferencesKey.KEY_PROFILE_PIC, user.getString("profile_pic"));
        return data.getString("access_token");
    }

    /** Calls the backend with a rider's token: a GET without pairs, else a form POST. */
    protected JSONObject api(String token, String path, String... pairs) throws Exception {
        return call("api/web/v1/" + path, token, pairs);
    }

    private JSONObject call(String path, String token, String... pairs) throws Exception {
        Request.Builder request = new Request.Builder().url(base + path).header("access-token", token);
        if (pairs.length > 0) {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < pairs.length; i += 2) {
                form.add(pairs[i], pairs[i + 1]);
            }
            request.post(form.build());
        }
        try (Response r = CLIENT.newCall(request.build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    /** Places an order from Olaya (near the first mover) to Malaz; it stays pending. */
    protected String placeOrder(String token) throws Exception {
        return api(token, "order/package", "pick_up_address", "Olaya Street", "pick_up_lat", "24.6960", "pick_up_long", "46.6850",
                "drop_up_address", "Al Malaz", "drop_up_lat", "24.6655", "drop_up_long", "46.7310",
                "delivery_charge", "22.5", "service_charge", "0", "driver_purchase", "no", "package_price", "0",
                "package_type", "small", "package_name_description", "house keys", "payment_type", "cash")
                .getJSONObject("data").getString("order_id");
    }

    /** Places an order and has the nearest free mover accept it. */
    protected String acceptedOrder(String token) throws Exception {
        String id = placeOrder(token);
        api(token, "order/searching-driver", "order_id", id);
        return id;
    }

    protected void driver(String orderId, String status) throws Exception {
        call("driver/update", "", "order_id", orderId, "status", status);
    }

    protected void cancelByCustomer(String token, String orderId) throws Exception {
        api(token, "user/cancel-delivery", "order_id", orderId, "reason_id", "2", "comment", "");
    }

    /** Taps a list row where it is drawn, as a finger would. */
    protected static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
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
