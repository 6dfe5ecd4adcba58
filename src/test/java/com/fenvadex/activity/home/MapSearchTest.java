/*
 * Walks Home's change-address flow into the map search screen, drags its map to a new point, and
 * checks that the point comes back to Home as the drop-off address.
 */
package com.fenvadex.activity.home;

import static com.fenvadex.activity.home.HomeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;

import com.fenvadex.R;
import com.fenvadex.ServerTest;
import com.fenvadex.constant.ConditionalKey;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

/** J14: the drop-off picked by dragging the map under the pin. */
public class MapSearchTest extends ServerTest {

    @Test
    public void draggedPointBecomesTheDropOff() throws Exception {
        signIn("500000301");
        HomeActivity home = openHome();
        click(home, R.id.btn_home_change_add);
        click(home, R.id.btn_change_add_choose);
        FragmentActivity search = (FragmentActivity) next(home);
        // The screen first resolves the address of the starting point, OLAYA, before the camera
        // target is checked.
        waitFor(() -> text(search, R.id.tv_map_address1).equals(OLAYA));
        GoogleMap map = map(search);
        assertAt(LAT, LNG, map.getCameraPosition().target);

        map.dragTo(new LatLng(24.6655, 46.7310));
        waitFor(() -> text(search, R.id.tv_map_address1).equals(BAKERY));
        click(search, R.id.btn_map_done);
        // Coordinates come back as strings, and 46.7310 reads as 46.731 because Java's
        // double-to-string conversion drops the trailing zero.
        assertEquals("24.6655", shadowOf(search).getResultIntent().getStringExtra(ConditionalKey.TAG_KEY_LATITUDE.getKey()));
        assertEquals("46.731", shadowOf(search).getResultIntent().getStringExtra(ConditionalKey.TAG_KEY_LONGITUDE.getKey()));
        // Delivers the search screen's result to Home so that it updates its drop-off.
        returnTo(home, search);
        assertTrue(visible(home, R.id.layout_home_adress));
        assertEquals(BAKERY, text(home, R.id.tv_home_adress_drop_add));
    }
}
