package com.fenvadex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.utils.SharedPreferenceUtils;
import com.fenvadex.webservice.ApiRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * Runs the app's screens in Robolectric against the server replacement in stubs/server, started in
 * this process and reached through the fenvadex.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /** One client for every call, so its kept-alive connections hold few local ports. */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();
    protected StubServer server;
    protected String base;

    @Before
    public void startServer() throws Exception {
        // The tracking socket takes the next port, which another process may hold: then try again.
        for (int tries = 1; server == null; tries++) {
            int port;
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            try {
                server = StubServer.start(port);
                base = "http://127.0.0.1:" + port + "/";
            } catch (Exception e) {
                if (tries == 5) {
                    throw e;
                }
            }
        }
        System.setProperty("fenvadex.server", base);
        DataHolder.getInstance().clear();
        ApiRequest.lineProgressBar = null;
        TestUtil.signPackage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    @After
    public void stopServer() {
        // Screens left open would go on with their timers and requests into the next test.
        for (ActivityController<?> screen : OPENED) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // A screen that finished itself is already gone.
            }
        }
        OPENED.clear();
        System.clearProperty("fenvadex.server");
        server.stop();
    }

    /** Posts a form to the server replacement, as the driver app or another user would. */
    protected String post(String path, String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        try (Response r = CLIENT.newCall(new Request.Builder().url(base + path).post(form.build()).build()).execute()) {
            return r.body().string();
        }
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        OPENED.add(screen);
        return screen.get();
    }

    /** Waits for the screen to start another one, and opens it as the system would. */
    protected static Activity next(Activity from) throws Exception {
        TestUtil.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return open(cls, intent);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        TestUtil.waitFor(condition);
    }

    protected static boolean shows(Activity a, String text) {
        return TestUtil.findText(a.getWindow().getDecorView(), text) != null;
    }

    protected static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Signs up an account through the server API and stores its session the way the sign-in screens do;
     * returns the reply's data (access_token, user).
     */
    protected JSONObject signIn(String mobile, String email, String firstName, String lastName, String password) throws Exception {
        JSONObject data = new JSONObject(post("api/web/v1/account/signup", "mobile", mobile, "email", email,
                "first_name", firstName, "last_name", lastName, "password", password)).getJSONObject("data");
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
        return data;
    }

    /** signIn with a made-up name, email and password. */
    protected JSONObject signIn(String mobile) throws Exception {
        return signIn(mobile, mobile + "@example.com", "Sara", "Ali", "secret1");
    }

    /** Switches the device's GPS and network location on or off, as the user would in the settings. */
    protected static void locate(boolean on) {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(locationManager()).setProviderEnabled(provider, on);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fix from the provider (gps or network): its last known location from now on, and reported to listeners. */
    protected static void fix(String provider, double lat, double lng) {
        Location fix = new Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Calls the backend of the server replacement with a session token (or null), as another device would; GET without pairs. */
    protected String api(String path, String token, String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(base + "api/web/v1/" + path);
        if (pairs.length > 0) {
            request.post(form.build());
        }
        if (token != null) {
            request.header("access-token", token);
        }
        try (Response r = CLIENT.newCall(request.build()).execute()) {
            return r.body().string();
        }
    }

    /**
     * Signs a new rider up through the backend and keeps the session as the app does, orders a package from
     * Olaya and lets the search give it to a mover: the order's id.
     */
    protected String acceptedOrder() throws Exception {
        String token = signIn("500000077", "rider@example.com", "Sara", "Ali", "secret1").getString("access_token");
        String order = new JSONObject(api("order/package", token, "pick_up_address", "Olaya", "pick_up_lat", "24.7010",
                "pick_up_long", "46.6810", "drop_up_address", "Malaz", "drop_up_lat", "24.6655", "drop_up_long", "46.7310",
                "delivery_charge", "25", "driver_purchase", "no")).getJSONObject("data").getString("order_id");
        api("order/searching-driver", token, "order_id", order);
        return order;
    }

    /** The order as the server holds it, read with the stored session. */
    protected JSONObject order(String id) throws Exception {
        String token = new SharedPreferenceUtils(RuntimeEnvironment.getApplication(), "beeptab_rider_pref").getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN);
        return new JSONObject(api("order/delivery/" + id, token)).getJSONObject("data");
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
}
