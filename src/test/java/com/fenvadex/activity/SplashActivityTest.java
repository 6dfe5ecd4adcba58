package com.fenvadex.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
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

import java.time.Duration;

/** J1: the launcher from the manifest routes by the stored token, or tells that it is offline. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestUtil.signPackage();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    private Activity launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(cls, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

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
        new SharedPreferenceUtils(app, "beeptab_rider_pref").addValue(SharedPreferencesKey.KEY_ACCESS_TOKEN, "token-1");
        assertEquals(HomeActivity.class.getName(), next(launch()));
    }

    @Test
    public void offlineShowsTheInternetMessage() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        Activity splash = launch();
        assertNull(next(splash));
        assertNotNull(TestUtil.findText(splash.getWindow().getDecorView(), splash.getString(R.string.err_msg_for_internet)));
    }
}
