/*
 * Feeds data messages straight into MyFirebaseMessagingService and checks which screen it opens
 * directly, which notification it posts and what it saves for later. Each test fakes the app's
 * process importance and top activity through the shadow ActivityManager, because the service
 * decides between foreground and background from them. push builds a fresh service for each
 * message and idles the main looper, so the service's work is done before any check. notified
 * reads and then clears the posted notifications, so each check sees only what the pushes since
 * the last call produced.
 */
package com.fenvadex.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.fenvadex.R;
import com.fenvadex.ServerTest;
import com.fenvadex.activity.Menu.AllDeliveriesActivity;
import com.fenvadex.activity.Menu.DeliveredActivity;
import com.fenvadex.activity.SplashActivity;
import com.fenvadex.activity.home.DeliverySuccessfulActivity;
import com.fenvadex.activity.home.InProcessActivity;
import com.fenvadex.activity.home.ViewPackageActivity;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.utils.SharedPreferenceUtils;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** J26: each push the service handles, with the app in the foreground and in the background. */
public class MyFirebaseMessagingServiceTest extends ServerTest {

    private Application app;
    private SharedPreferenceUtils prefs;

    /**
     * Stores an access token before each test; the last test shows that without one a push posts
     * nothing. The static listener is cleared because static fields outlive a single test.
     */
    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        prefs = new SharedPreferenceUtils(app, "beeptab_rider_pref");
        prefs.addValue(SharedPreferencesKey.KEY_ACCESS_TOKEN, "token");
        MyFirebaseMessagingService.updateAllDeliveriesListener = null;
    }

    private void push(String... pairs) {
        Map<String, String> data = new HashMap<>();
        // Arguments come in key-then-value pairs; an odd count would fail at pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        // A new service for each push, so no state held on a service instance carries over between
        // messages.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What NotificationUtils.isAppIsInBackground reads: this app's process, and the screen on top of its task. */
    private void app(boolean foreground, Class<? extends Activity> top) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                Process.myPid(), new String[]{app.getPackageName()});
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The top task's activity lets the service tell which screen is showing, for example the
        // tracking screen.
        task.topActivity = new ComponentName(app, top);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The screen the last notification opens, or null when none was posted since the last call. */
    private Intent notified() {
        // Nothing posted gives null, which the tests assert when a push should open a screen
        // directly or stay silent.
        if (shadowOf(notifications()).size() == 0) {
            return null;
        }
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        // Cancelling everything clears the shadow's list, so the next call sees only notifications
        // posted after this one.
        notifications().cancelAll();
        // The saved intent of the content PendingIntent is what a tap on the notification would
        // start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void acceptOpensTrackingAndArrivalUpdatesTheDeliveriesList() throws Exception {
        String id = acceptedOrder();
        Activity list = open(AllDeliveriesActivity.class, new Intent());
        // The list must show the first status before the push, so a later change to the second
        // status comes from the push.
        waitFor(() -> shows(list, list.getString(R.string.all_deliveries_status1)));

        app(true, AllDeliveriesActivity.class);
        // In the foreground, an acceptance opens tracking at once with the order id and posts no
        // notification.
        push("type", "order_accept", "id", id, "message", "Your driver is on the way");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(InProcessActivity.class.getName(), screen(opened));
        assertEquals(id, opened.getStringExtra("order_id"));
        assertNull(notified());

        push("type", "mover_confirm_arrive_pickup", "id", id, "delivery_status", "arrived_at_pick_up", "message", "Your driver is at pick up");
        assertTrue(shows(list, list.getString(R.string.all_deliveries_status2)));
        // Read before notified() cancels it; its text is the push's message.
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Your driver is at pick up", n.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = notified();
        assertEquals(InProcessActivity.class.getName(), screen(tap));
        assertEquals(id, tap.getStringExtra("order_id"));
    }

    @Test
    public void backgroundPushesNotifyAndAreKeptForTheNextStart() throws Exception {
        // In the background, the acceptance only saves the order id for the next start.
        app(false, AllDeliveriesActivity.class);
        push("type", "order_accept", "id", "1001");
        assertNull(notified());
        assertEquals("1001", prefs.getValue(SharedPreferencesKey.KEY_ACCEPTED_ORDER_ID));
        Activity splash = open(SplashActivity.class, new Intent());
        // Idling two seconds of looper time lets the splash screen move on; it then opens tracking
        // for the saved order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(InProcessActivity.class.getName(), screen(opened));
        assertEquals("1001", opened.getStringExtra("order_id"));

        push("type", "mover_confirm_arrive_pickup", "id", "1001");
        assertEquals(InProcessActivity.class.getName(), screen(notified()));
        // A package photo push opens the photo screen and carries the image address as an extra.
        push("type", "mover_upload_package_photo", "id", "1001", "package_image", "http://127.0.0.1/p.jpg");
        Intent photo = notified();
        assertEquals(ViewPackageActivity.class.getName(), screen(photo));
        assertEquals("http://127.0.0.1/p.jpg", photo.getStringExtra("package_image"));
        push("type", "cash_collected", "id", "1001");
        assertEquals(InProcessActivity.class.getName(), screen(notified()));
        // A push with no order, such as an offer, opens the splash screen.
        push("type", "offer", "message", "News");
        assertEquals(SplashActivity.class.getName(), screen(notified()));

        // Completion also saves the sender's from_id in DataHolder and the push type in the
        // preferences.
        push("type", "mover_confirm_delivery_complete_customer", "id", "1001", "from_id", "m1");
        assertEquals(DeliverySuccessfulActivity.class.getName(), screen(notified()));
        assertEquals("m1", DataHolder.getInstance().retrieve("from_id"));
        assertEquals("mover_confirm_delivery_complete_customer", prefs.getValue(SharedPreferencesKey.KEY_NOTIFICATION_TYPE));

        // A mover's cancellation takes its order from order_id, not id: "1" is ignored, and 1002
        // becomes both the extra and the saved order id.
        push("type", "delivery_cancel_by_mover", "id", "1", "order_id", "1002");
        Intent cancelled = notified();
        assertEquals(DeliveredActivity.class.getName(), screen(cancelled));
        assertEquals("1002", cancelled.getStringExtra("order_id"));
        assertEquals("1002", prefs.getValue(SharedPreferencesKey.KEY_ORDER_ID));
        assertEquals("YES", prefs.getValue(SharedPreferencesKey.KEY_IS_NOTIFICATION));
    }

    @Test
    public void inTheForegroundTheTrackingScreenIsNotNotifiedOfItsOwnOrder() throws Exception {
        String id = acceptedOrder();
        ActivityController<InProcessActivity> tracking = Robolectric.buildActivity(InProcessActivity.class,
                new Intent().putExtra("order_id", id)).setup();
        app(true, InProcessActivity.class);
        // With tracking on top for this order, the order's own arrival posts nothing, while
        // another order's arrival is notified.
        push("type", "mover_confirm_arrive_pickup", "id", id);
        assertNull(notified());
        push("type", "mover_confirm_arrive_pickup", "id", "999");
        assertEquals("999", notified().getStringExtra("order_id"));
        // Completion is also silent while the order's own tracking screen is on top; with another
        // screen on top it is notified.
        push("type", "mover_confirm_delivery_complete_customer", "id", id);
        assertNull(notified());
        app(true, AllDeliveriesActivity.class);
        push("type", "mover_confirm_delivery_complete_customer", "id", id);
        assertEquals(DeliverySuccessfulActivity.class.getName(), screen(notified()));

        // In the foreground, a cancellation opens the delivered screen at once;
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
        push("type", "delivery_cancel_by_mover", "order_id", id);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DeliveredActivity.class.getName(), screen(opened));
        assertNotEquals(0, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertNull(notified());

        // Delivered while the app was away: the tracking screen, back on screen, opens the rating.
        app(false, AllDeliveriesActivity.class);
        push("type", "mover_confirm_delivery_complete_customer", "id", id);
        assertEquals(DeliverySuccessfulActivity.class.getName(), screen(notified()));
        // Bringing the tracking screen back through restart and resume makes it start the success
        // screen for its order.
        tracking.pause().stop().restart().start().resume();
        Intent rating = shadowOf(tracking.get()).getNextStartedActivity();
        assertEquals(DeliverySuccessfulActivity.class.getName(), screen(rating));
        assertEquals(id, rating.getStringExtra("order_id"));

        // With the access token removed, the offer push posts nothing.
        prefs.removeValue(SharedPreferencesKey.KEY_ACCESS_TOKEN);
        push("type", "offer", "message", "News");
        assertNull(notified());
        tracking.pause().stop().destroy();
    }
}
