/*
 * Drives the tracking screen against the test server inherited from MenuServerTest. Each test gets
 * an accepted order and opens InProcessActivity on it, then posts driver/update calls or delivers
 * Firebase pushes and polls the screen, its map markers and the activities it starts. The helpers
 * track, map and driverAt are the shared path: track waits until the screen shows the order, map
 * gets the GoogleMap by idling the main looper, and driverAt advances the looper past the marker
 * animation before reading the first marker. Map lookups must follow track, since they read the
 * fragment of an activity that has already started.
 */
package com.fenvadex.activity.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.activity.Menu.MenuServerTest;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.custom.RingProgressBar;
import com.fenvadex.service.MyFirebaseMessagingService;
import com.fenvadex.utils.SharedPreferenceUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** J21–J23: the tracking screen follows the driver's updates; call and SMS the driver; the package photo. */
public class InProcessTest extends MenuServerTest {

    /**
     * Opens the tracking screen with the id as its order_id extra and returns only once the order
     * number shows that id, so later steps see the loaded order.
     */
    private InProcessActivity track(String id) throws Exception {
        InProcessActivity a = open(InProcessActivity.class, new Intent().putExtra("order_id", id));
        waitFor(() -> text(a, R.id.orderNumber).equals(id));
        return a;
    }

    private static GoogleMap map(InProcessActivity a) {
        // A one-slot array, because the callback lambda cannot assign to a local variable; the
        // slot stays null until the looper runs the callback.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMapAsync(m -> map[0] = m);
        // getMapAsync delivers its callback on the main looper, so idling the looper runs the
        // callback before the slot is read.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The driver marker, drawn first at each stage, once its animation has run. */
    private static boolean driverAt(GoogleMap map, double lat, double lng) {
        // Advancing the looper by 600 ms lets the marker's move animation finish, so the position
        // read is where the marker ends up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // With no markers yet the check returns false, and waitFor keeps polling instead of
        // failing on get(0).
        Marker driver = map.getMarkers().isEmpty() ? null : map.getMarkers().get(0);
        // Coordinates are compared to within 1e-6 degrees, so double rounding of values such as
        // 24.7005 does not break the match.
        return driver != null && Math.abs(driver.getPosition().latitude - lat) < 1e-6 && Math.abs(driver.getPosition().longitude - lng) < 1e-6;
    }

    @Test
    public void tracksTheDriverThroughEachStage() throws Exception {
        String id = acceptedOrder();
        InProcessActivity a = track(id);
        assertEquals("SAR 25.0", text(a, R.id.dollar));
        assertEquals(a.getString(R.string.in_process_tittle1), text(a, R.id.tv_in_process));
        GoogleMap map = map(a);
        // Polled, so the test waits until all three markers of the first stage are drawn.
        waitFor(() -> map.getMarkers().size() == 3);
        // The remaining-time ring counts down the route's minutes.
        waitFor(() -> text(a, R.id.reaminingTime).matches("\\d\\d : \\d\\d"));
        // A ring above zero shows that the countdown has started.
        assertTrue(((RingProgressBar) a.findViewById(R.id.ringProgressbar)).getProgress() > 0);

        // A position-only update with no status; here only the driver marker's move is checked.
        post("driver/update", "order_id", id, "latitude", "24.7005", "longitude", "46.6805");
        waitFor(() -> driverAt(map, 24.7005, 46.6805));

        // arrived_at_pick_up must switch to the second title, hide the cancel option, show the
        // package view button and remove one marker from the map.
        post("driver/update", "order_id", id, "latitude", "24.7010", "longitude", "46.6810", "status", "arrived_at_pick_up");
        waitFor(() -> text(a, R.id.tv_in_process).equals(a.getString(R.string.in_process_tittle2)));
        assertFalse(visible(a, R.id.cancelLayout));
        assertTrue(visible(a, R.id.viewLayout));
        waitFor(() -> map.getMarkers().size() == 2);

        // started_delivery gives the third title and moves the driver marker to the new point.
        post("driver/update", "order_id", id, "latitude", "24.6900", "longitude", "46.7000", "status", "started_delivery");
        waitFor(() -> text(a, R.id.tv_in_process).equals(a.getString(R.string.in_process_tittle3)));
        waitFor(() -> driverAt(map, 24.6900, 46.7000));

        // completed_delivery starts DeliverySuccessfulActivity; peek is polled first, so
        // getNextStartedActivity consumes the intent only once it exists.
        post("driver/update", "order_id", id, "latitude", "24.6655", "longitude", "46.7310", "status", "completed_delivery");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(DeliverySuccessfulActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Rule: the next order tracked gets its own driver's updates, and the app keeps one tracking connection. */
    @Test
    public void tracksTheNextOrderOnOneConnection() throws Exception {
        // Both orders belong to the same rider, so the second order is tracked while the first
        // screen is still open.
        String token = signIn("Lina", "Saleh", "966500000201");
        String first = acceptedOrder(token);
        // The first screen must see its own driver before the second order begins, so each map is
        // checked against its own order's update.
        GoogleMap firstMap = map(track(first));
        post("driver/update", "order_id", first, "latitude", "24.7005", "longitude", "46.6805");
        waitFor(() -> driverAt(firstMap, 24.7005, 46.6805));

        String second = acceptedOrder(token);
        GoogleMap map = map(track(second));
        post("driver/update", "order_id", second, "latitude", "24.7100", "longitude", "46.6700");
        waitFor(() -> driverAt(map, 24.7100, 46.6700));
        // Polled until the server reports one tracking connection; a second connection left open
        // would keep the count at two.
        waitFor(() -> server.trackingClients() == 1);
    }

    /** Rule: a push moves this screen and its map to the order's new stage; one for another order leaves it. */
    @Test
    public void pushesMoveOnlyThisOrdersStage() throws Exception {
        String id = acceptedOrder();
        InProcessActivity a = track(id);
        GoogleMap map = map(a);
        waitFor(() -> map.getMarkers().size() == 3);
        // The service is set up directly and onMessageReceived is called on it, the entry point
        // Firebase uses, so no real push is needed.
        MyFirebaseMessagingService firebase = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The other order's push goes first: if this order's push came first, the title would
        // already be the second one and the unchanged check would prove nothing.
        for (String order : new String[]{"other", id}) {
            firebase.onMessageReceived(new RemoteMessage(Map.of("type", "mover_confirm_arrive_pickup", "id", order,
                    "delivery_status", "arrived_at_pick_up", "message", "Delivery #" + order)));
            // Idling lets the service's work reach the screen before the title is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(a.getString(order.equals(id) ? R.string.in_process_tittle2 : R.string.in_process_tittle1), text(a, R.id.tv_in_process));
        }
        // Only this order's push changes the map, which drops to two markers as it does after an
        // arrival update.
        waitFor(() -> map.getMarkers().size() == 2);
    }

    @Test
    public void callsTextsOrSharesTheDriver() throws Exception {
        InProcessActivity a = track(acceptedOrder());
        click(a, R.id.callLayout);
        // Each click's intent is consumed here, so the next getNextStartedActivity returns the
        // intent from the following click.
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:966500000101", call.getDataString());

        click(a, R.id.smsLayout);
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:966500000101", sms.getDataString());

        click(a, R.id.shareLayout);
        // Sharing starts a chooser, and the ACTION_SEND intent sits inside it as EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text begins with the order id that the screen was opened with.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(a.getIntent().getStringExtra("order_id")));
    }

    @Test
    public void showsThePackagePhotoTheDriverTook() throws Exception {
        String id = acceptedOrder();
        // Uploaded before the screen opens, so the returned address can be sent in the driver
        // update as the package photo.
        String photo = upload(new File("src/main/res/mipmap-mdpi/profile_pic.png"));
        InProcessActivity a = track(id);
        post("driver/update", "order_id", id, "status", "arrived_at_pick_up", "package_image", photo);
        // The view button is polled because it appears only after the arrival update has been
        // applied.
        waitFor(() -> visible(a, R.id.viewLayout));
        click(a, R.id.viewLayout);

        Activity view = next(a);
        assertTrue(view instanceof ViewPackageActivity);
        // The image loads asynchronously; once it has a drawable, the no-package placeholder and
        // the progress indicator must both be hidden.
        waitFor(() -> ((ImageView) view.findViewById(R.id.iv_package)).getDrawable() != null);
        assertFalse(visible(view, R.id.iv_no_package));
        assertFalse(visible(view, R.id.progress));
    }

    /** Puts a picture on the server replacement (as the rider's profile picture) and gives its address. */
    private String upload(File picture) throws Exception {
        // The access token stored in the rider preferences, so the upload runs as the signed-in
        // rider.
        String token = new SharedPreferenceUtils(RuntimeEnvironment.getApplication(), "beeptab_rider_pref").getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN);
        // A single multipart form part named profile_pic that carries the file's bytes as
        // image/png.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("profile_pic", "p.png",
                RequestBody.create(MediaType.parse("image/png"), Files.readAllBytes(picture.toPath()))).build();
        // try-with-resources closes the response after its body has been read.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(base + "api/web/v1/user/update")
                .header("access-token", token).post(body).build()).execute()) {
            // The reply nests the stored picture's address at data.user.profile_pic.
            return new JSONObject(r.body().string()).getJSONObject("data").getJSONObject("user").getString("profile_pic");
        }
    }
}
