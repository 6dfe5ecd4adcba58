/*
 * Opens every activity the package manifest declares with a plain intent. Each one is set up, its
 * main-looper work is run, and it is paused, stopped and destroyed. Failures are collected rather
 * than thrown, so one broken screen does not hide the others. DataHolder is first seeded with a
 * mobile number and a verification code, which these screens otherwise receive from earlier ones.
 */
package com.fenvadex.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.fenvadex.TestUtil;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.helper.DataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Every activity the manifest declares opens without error. */
@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {
    @Test
    public void everyActivityOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestUtil.signPackage();
        // What the screens before them always leave: the mobile number and the server's code.
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_MOBILE.getKey(), "500000001");
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_VERIFICATION_CODE.getKey(), "1234");
        ActivityInfo[] activities = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Requiring at least 40 entries stops an empty or cut-short listing from passing with no
        // activity opened.
        assertTrue(activities.length >= 40);
        StringBuilder failures = new StringBuilder();
        for (ActivityInfo info : activities) {
            // Opened only with a quote in DataHolder; the ordering test reaches it that way.
            if (info.name.endsWith("DeliveryChargesActivity")) {
                continue;
            }
            // Catching Throwable records errors as well as exceptions and lets the loop go on to
            // every remaining class.
            try {
                Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, new Intent(app, cls)).setup();
                // Idling the main looper runs work posted during setup, so failures there are
                // caught for this activity and not a later one.
                shadowOf(Looper.getMainLooper()).idle();
                screen.pause().stop().destroy();
            } catch (Throwable e) {
                failures.append(info.name).append(": ").append(e).append('\n');
            }
        }
        // Comparing against an empty string puts every failed class and its error into the
        // assertion message.
        assertEquals("", failures.toString());
    }
}
