/*
 * Robolectric tests start the app's launcher activity, found through the package manager's launch
 * intent rather than by class name, and check where it routes. start() sets up that activity and
 * advances the main looper two seconds, so any routing the activity posts with a delay has already
 * run. next() reads which activity the splash started. Each test prepares state before launching:
 * a stored access token, enabled location providers, or no networks at all. The location test
 * keeps the controller so it can destroy the screen, then shows that later fixes no longer change
 * the stored latitude.
 */
package com.fenvadex.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fenvadex.R;
import com.fenvadex.TestUtil;
import com.fenvadex.activity.Login.LoginActivity;
import com.fenvadex.activity.home.HomeActivity;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.utils.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** J1: the launcher from the manifest routes by the stored token, or tells that it is offline. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Location and call permissions are granted before each test, so the launched screen runs
        // with them already held.
        TestUtil.signPackage();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    /**
     * The launcher class is taken from the manifest's launch intent, so these tests follow
     * whichever activity is declared as the launcher.
     */
    private ActivityController<? extends Activity> start() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(cls, launcher).setup();
        // Advancing the clock two seconds runs anything the splash posted on the main looper with
        // a delay of up to that length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    private Activity launch() throws Exception {
        return start().get();
    }

    /**
     * Returns the class name of the next activity the splash started, or null if it started none.
     * getNextStartedActivity consumes that intent, so a second call sees the one after it.
     */
    private String next(Activity splash) {
        Intent started = shadowOf(splash).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void noTokenOpensLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), next(launch()));
    }

    @Test
    public void savedTokenOpensHome() throws Exception {
        // Writing a token into the preference file the splash reads makes it route to Home instead
        // of Login.
        new SharedPreferenceUtils(app, "beeptab_rider_pref").addValue(SharedPreferencesKey.KEY_ACCESS_TOKEN, "token-1");
        assertEquals(HomeActivity.class.getName(), next(launch()));
    }

    /** A network fix is stored with GPS off, and none once the screen is gone. */
    @Test
    public void storesNetworkFixesWhileOpen() throws Exception {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS disabled and the network provider enabled, only network fixes can reach the
        // screen.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ActivityController<? extends Activity> splash = start();
        SharedPreferenceUtils prefs = new SharedPreferenceUtils(app, "beeptab_rider_pref");
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(24.7);
        fix.setLongitude(46.7);
        // simulateLocation delivers the fix to registered listeners, and idle() then runs any
        // main-looper work so the stored value can be read.
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("24.7", prefs.getValue(SharedPreferencesKey.KEY_LATITUDE));
        // Destroying the screen ends its updates, so the second fix at 21.5 leaves the stored
        // latitude at "24.7".
        splash.destroy();
        fix.setLatitude(21.5);
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("24.7", prefs.getValue(SharedPreferencesKey.KEY_LATITUDE));
    }

    @Test
    public void offlineShowsTheInternetMessage() throws Exception {
        // With every network cleared, the splash starts nothing and shows the internet error text
        // in its own window.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        Activity splash = launch();
        assertNull(next(splash));
        assertNotNull(TestUtil.findText(splash.getWindow().getDecorView(), splash.getString(R.string.err_msg_for_internet)));
    }
}
