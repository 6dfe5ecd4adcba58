/*
 * The tests cover Home's location, address, route and back-button behaviour, and also supply
 * static helpers that the other home tests import. The constants place the rider at LAT,LNG, where
 * the address lookup names OLAYA; BAKERY is what the place search returns for "Al Malaz". Most
 * helpers idle the main looper after they act, so posted work runs before the caller asserts.
 * Tests call signIn before openHome, as homeWithFix does.
 */
package com.fenvadex.activity.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.ServerTest;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.helper.DataHolder;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;

import java.time.Duration;

/** J12–J13, J17, J35 on the home screen, for a signed-in user with a location fix in Riyadh's Olaya. */
public class HomeTest extends ServerTest {

    /**
     * openHome feeds this fix, and both the camera target and the OLAYA address come from it.
     */
    static final double LAT = 24.6990, LNG = 46.6850;
    static final String OLAYA = "Olaya Fresh Market, Olaya Street, Al Olaya, Riyadh";
    static final String BAKERY = "Malaz Stone Bakery, Salah Ad Din Al Ayyubi Road, Al Malaz, Riyadh";

    /** J12: location off, "turn on", a GPS fix's address and the free movers around it; GPS off, then on again. */
    @Test
    public void homeFindsMeAndTheMoversAround() throws Exception {
        signIn("500000101");
        locate(false);
        HomeActivity home = open(HomeActivity.class, new Intent());
        // With location off, Home opens on the off panel.
        assertTrue(visible(home, R.id.layout_home_off));
        assertEquals(home.getString(R.string.home_off_turn_off), text(home, R.id.tv_home_off_turn_off));

        click(home, R.id.btn_home_off_turn_on_btn);
        // The "turn on" button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        locate(true);
        // Turning location on changes the off panel's text before any fix has arrived.
        assertEquals(home.getString(R.string.home_off_turn_on), text(home, R.id.tv_home_off_turn_off));
        fix(LocationManager.GPS_PROVIDER, LAT, LNG);
        waitFor(() -> visible(home, R.id.layout_home) && text(home, R.id.tv_home_address1).equals(OLAYA));
        assertFalse(visible(home, R.id.layout_home_off));
        GoogleMap map = map(home);
        // The four free movers around the fix are drawn with the driver pin; the wait allows for
        // that request to return.
        waitFor(() -> icons(map, R.mipmap.pin_driver) == 4);
        assertAt(LAT, LNG, map.getCameraPosition().target);

        // Turning location off brings back the off panel. Turning it on again restores the address
        // without feeding a new fix.
        locate(false);
        assertTrue(visible(home, R.id.layout_home_off));
        assertFalse(visible(home, R.id.layout_home));
        assertEquals(home.getString(R.string.home_off_turn_off), text(home, R.id.tv_home_off_turn_off));
        locate(true);
        waitFor(() -> visible(home, R.id.layout_home) && text(home, R.id.tv_home_address1).equals(OLAYA));
        assertFalse(visible(home, R.id.layout_home_off));
    }

    /** J13: "I'm here" as drop-off, a typed pickup from the place suggestions, then the ends swapped. */
    @Test
    public void typedPickupImHereAndSwap() throws Exception {
        HomeActivity home = homeWithFix("500000102");
        click(home, R.id.btn_home_im_here);
        assertTrue(visible(home, R.id.layout_home_adress));
        assertEquals(OLAYA, text(home, R.id.tv_home_adress_drop_add));
        assertEquals("", text(home, R.id.tv_home_adress_pick_add));

        click(home, R.id.tv_home_adress_pick_add);
        assertEquals(home.getString(R.string.change_address_title_pick), text(home, R.id.tv_change_add_tittle));
        AutoCompleteTextView field = home.findViewById(R.id.actv_change_add);
        // The suggestion list stays empty until text is typed.
        assertEquals(0, field.getAdapter().getCount());
        field.setText("Tahlia");
        waitFor(() -> field.getAdapter().getCount() == 1 && field.getAdapter().getItem(0).toString().startsWith("Tahlia Care Pharmacy"));
        field.setText("Al Malaz");
        // Typing new text replaces the earlier suggestion list.
        waitFor(() -> field.getAdapter().getCount() == 1 && field.getAdapter().getItem(0).equals(BAKERY));
        choose(field, 0);
        waitFor(() -> text(home, R.id.tv_home_adress_pick_add).equals(BAKERY));
        assertFalse(visible(home, R.id.layout_pickup_location));

        // Swap exchanges the pickup and the drop-off.
        click(home, R.id.iv_home_adress_switch);
        assertEquals(OLAYA, text(home, R.id.tv_home_adress_pick_add));
        assertEquals(BAKERY, text(home, R.id.tv_home_adress_drop_add));
    }

    /** J17: with both ends set the map shows their pins, the movers near the pickup and the route; Next hands on its distance and time. */
    @Test
    public void routePreview() throws Exception {
        HomeActivity home = homeWithFix("500000103");
        click(home, R.id.btn_home_change_add);
        assertEquals(home.getString(R.string.change_address_title_drop), text(home, R.id.tv_change_add_tittle));
        AutoCompleteTextView field = home.findViewById(R.id.actv_change_add);
        field.setText("Al Malaz");
        waitFor(() -> field.getAdapter().getCount() == 1);
        choose(field, 0);
        waitFor(() -> text(home, R.id.tv_home_adress_drop_add).equals(BAKERY));
        click(home, R.id.tv_home_adress_pick_add);
        home.<AutoCompleteTextView>findViewById(R.id.actv_change_add).setText("Olaya Street");
        waitFor(() -> field.getAdapter().getCount() == 1);
        choose(field, 0);
        waitFor(() -> text(home, R.id.tv_home_adress_pick_add).equals(OLAYA));

        GoogleMap map = map(home);
        // Each redraw of the map asks for the route again, so replies may add the same line twice.
        waitFor(() -> !map.getPolylines().isEmpty());
        // The pickup pin sits at the place chosen for Olaya Street (24.6960), not at the rider's
        // fix (24.6990).
        assertAt(24.6960, 46.6850, marker(map, R.mipmap.pin_customer).getPosition());
        assertAt(24.6655, 46.7310, marker(map, R.mipmap.pin_destination).getPosition());
        assertEquals(4, icons(map, R.mipmap.pin_driver));
        // The first polyline runs from the pickup to the drop-off.
        Polyline route = map.getPolylines().get(0);
        assertAt(24.6960, 46.6850, route.getPoints().get(0));
        assertAt(24.6655, 46.7310, route.getPoints().get(route.getPoints().size() - 1));

        click(home, R.id.btn_home_adress_next);
        assertEquals(PackageDetailsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Next stores the route's distance and time in DataHolder for the screens that follow.
        assertEquals("5.8 km", DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_DISTANCE.getKey()));
        assertEquals("12 mins", DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_TIME.getKey()));
    }

    /** Rules: Next and swap want a pickup and a drop-off; text that matches no place leaves no suggestions. */
    @Test
    public void bothEndsAreRequired() throws Exception {
        signIn("500000104");
        // With location off, Enter opens the pickup picker directly.
        locate(false);
        HomeActivity off = open(HomeActivity.class, new Intent());
        click(off, R.id.btn_home_off_enter_btn);
        assertEquals(off.getString(R.string.change_address_title_pick), text(off, R.id.tv_change_add_tittle));
        AutoCompleteTextView field = off.findViewById(R.id.actv_change_add);
        field.setText("Al Malaz");
        waitFor(() -> field.getAdapter().getCount() == 1);
        // Text that matches no place empties the suggestions.
        field.setText("qqqq");
        waitFor(() -> field.getAdapter().getCount() == 0);
        field.setText("Al Malaz");
        waitFor(() -> field.getAdapter().getCount() == 1);
        choose(field, 0);
        waitFor(() -> text(off, R.id.tv_home_adress_pick_add).equals(BAKERY));
        click(off, R.id.btn_home_adress_next);
        // With only a pickup set, Next shows the drop-off error, and swap leaves the pickup where
        // it was.
        assertTrue(shows(off, off.getString(R.string.err_msg_for_drop_location)));
        click(off, R.id.iv_home_adress_switch);
        assertEquals(BAKERY, text(off, R.id.tv_home_adress_pick_add));
        assertNull(shadowOf(off).getNextStartedActivity());

        HomeActivity home = openHome();
        click(home, R.id.btn_home_im_here);
        click(home, R.id.btn_home_adress_next);
        assertTrue(shows(home, home.getString(R.string.err_msg_for_pickup_location)));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** J35: one back press on Home only warns; a second within two seconds leaves. */
    @Test
    public void doubleBackLeavesHome() throws Exception {
        HomeActivity home = homeWithFix("500000105");
        back(home);
        assertTrue(shows(home, home.getString(R.string.err_msg_for_exit)));
        assertFalse(home.isFinishing());
        // Waiting 2.1 s passes the two-second window, so the next press only warns again. The
        // third press falls inside the new window and finishes Home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        back(home);
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    private HomeActivity homeWithFix(String mobile) throws Exception {
        signIn(mobile);
        return openHome();
    }

    /** Location on at LAT,LNG, and Home showing my address. */
    static HomeActivity openHome() throws Exception {
        // Turns location on and feeds a GPS fix before opening Home, then waits until the address
        // lookup shows OLAYA.
        locate(true);
        fix(LocationManager.GPS_PROVIDER, LAT, LNG);
        HomeActivity home = open(HomeActivity.class, new Intent());
        waitFor(() -> visible(home, R.id.layout_home) && text(home, R.id.tv_home_address1).equals(OLAYA));
        return home;
    }

    /** Taps a row of the suggestion list under the field. */
    static void choose(AutoCompleteTextView field, int row) {
        // The dropdown is never shown, so the field's item listener is called directly with a
        // throwaway ListView that holds the field's adapter. row serves as both the position and
        // the id.
        ListView list = new ListView(field.getContext());
        list.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(list, null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result the screen finished with to the screen that started it. */
    static void returnTo(Activity caller, Activity screen) {
        // The screen must already be finishing. receiveResult matches the screen's own intent to
        // the request the caller made, then delivers the result code and result intent to it.
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void back(FragmentActivity a) {
        // The back press is followed by idling, so a toast and any posted work happen before the
        // caller asserts.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertAt(double lat, double lng, LatLng point) {
        // A tolerance of 1e-6 degrees absorbs floating-point rounding in the coordinates.
        assertEquals(lat, point.latitude, 1e-6);
        assertEquals(lng, point.longitude, 1e-6);
    }

    /**
     * Returns the first marker whose icon resource matches, or null when none does.
     */
    static Marker marker(GoogleMap map, int icon) {
        for (Marker m : map.getMarkers()) {
            if (m.getIcon().getResourceId() == icon) {
                return m;
            }
        }
        return null;
    }

    /**
     * The view with this id must be a TextView, or the cast fails.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes the map from the map_home fragment. Idling runs the async callback, so the slot is
     * filled before this returns.
     */
    static GoogleMap map(FragmentActivity a) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map_home)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /**
     * Counts the markers drawn with the given icon resource.
     */
    static int icons(GoogleMap map, int icon) {
        int n = 0;
        for (Marker m : map.getMarkers()) {
            n += m.getIcon().getResourceId() == icon ? 1 : 0;
        }
        return n;
    }

    static int rows(RecyclerView list) {
        // Idles 20 ms first, so adapter updates the screen has posted land before the rows are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.getAdapter().getItemCount();
    }

    /**
     * Reads a TextView inside the laid-out row at position. The row must be on screen, because
     * findViewByPosition returns null for rows that are not.
     */
    static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }
}
