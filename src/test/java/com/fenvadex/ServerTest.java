package com.fenvadex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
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

import java.net.ServerSocket;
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
    protected StubServer server;
    protected String base;

    @Before
    public void startServer() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = StubServer.start(port);
        base = "http://127.0.0.1:" + port + "/";
        System.setProperty("fenvadex.server", base);
        DataHolder.getInstance().clear();
        ApiRequest.lineProgressBar = null;
        TestUtil.signPackage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    @After
    public void stopServer() {
        System.clearProperty("fenvadex.server");
        server.stop();
    }

    /** Posts a form to the server replacement, as the driver app or another user would. */
    protected String post(String path, String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(base + path).post(form.build()).build()).execute()) {
            return r.body().string();
        }
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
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

    /** Makes a user through the server API and keeps its token and ids as the login screens do. */
    protected void signIn(String mobile) throws Exception {
        JSONObject data = new JSONObject(post("api/web/v1/account/signup", "mobile", mobile, "email", mobile + "@example.com",
                "password", "secret1", "first_name", "Sara", "last_name", "Ali")).getJSONObject("data");
        SharedPreferenceUtils prefs = new SharedPreferenceUtils(RuntimeEnvironment.getApplication(), "beeptab_rider_pref");
        prefs.addValue(SharedPreferencesKey.KEY_ACCESS_TOKEN, data.getString("access_token"));
        prefs.addValue(SharedPreferencesKey.KEY_AMREK_ID, data.getJSONObject("user").getString("id"));
        prefs.addValue(SharedPreferencesKey.KEY_AMREK_ROLE, data.getJSONObject("user").getString("role"));
        prefs.addValue(SharedPreferencesKey.KEY_MOBILE, mobile);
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

    /** Posts a form to the server replacement as the user signIn made. */
    protected String postAsMe(String path, String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        String token = new SharedPreferenceUtils(RuntimeEnvironment.getApplication(), "beeptab_rider_pref").getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN);
        Request request = new Request.Builder().url(base + path).header("access-token", token).post(form.build()).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return r.body().string();
        }
    }
}
