/*
 * One test walks the drop-off address screens three times from Home. First it types "Al Malaz" on
 * the home-address screen and picks the single suggestion. Next it drags the map from the
 * work-address screen to the florist. Last it reopens the home-address screen and picks the saved
 * row. Finished screens pass their results back through returnTo, and the helpers are statics from
 * HomeTest and ShopsNearbyTest.
 */
package com.fenvadex.activity.home;

import static com.fenvadex.activity.home.HomeTest.*;
import static com.fenvadex.activity.home.ShopsNearbyTest.FLORIST;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;

import com.fenvadex.R;
import com.fenvadex.ServerTest;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

/** J16: home and work addresses as the drop-off: a typed one, a map-picked one, and a saved one picked again. */
public class AddAddressTest extends ServerTest {

    @Test
    public void savedHomeAndWorkAddresses() throws Exception {
        signIn("500000401");
        HomeActivity home = openHome();

        // The home slot comes first; the screen's title confirms which slot was opened.
        Activity add = openAddress(home, R.id.layout_change_add_home);
        assertEquals(add.getString(R.string.addDropOffAddress_home_tittle), text(add, R.id.tv_AddDropOffAddress_tittle));
        AutoCompleteTextView field = add.findViewById(R.id.actvAddDropOffAddress);
        field.setText("Al Malaz");
        waitFor(() -> field.getAdapter().getCount() == 1);
        choose(field, 0);
        waitFor(add::isFinishing);
        returnTo(home, add);
        assertEquals(BAKERY, text(home, R.id.tv_home_adress_drop_add));

        back(home);
        Activity work = openAddress(home, R.id.layout_change_add_work);
        assertEquals(work.getString(R.string.addDropOffAddress_work_tittle), text(work, R.id.tv_AddDropOffAddress_tittle));
        // No work address has been saved yet, so the saved list starts empty.
        assertEquals(0, rows(work.findViewById(R.id.recycleAddDropOffAddress)));
        click(work, R.id.btn_AddDropOffAddress_choose);
        FragmentActivity search = (FragmentActivity) next(work);
        // Dragging the map to this point makes the address lookup name the florist. The wait
        // covers that lookup, which finishes asynchronously.
        map(search).dragTo(new LatLng(24.7190, 46.6605));
        waitFor(() -> text(search, R.id.tv_map_address1).equals(FLORIST));
        click(search, R.id.btn_map_done);
        // The result takes two hops: the map screen returns to the work screen, which then
        // finishes and returns to Home.
        returnTo(work, search);
        waitFor(work::isFinishing);
        returnTo(home, work);
        assertEquals(FLORIST, text(home, R.id.tv_home_adress_drop_add));

        back(home);
        Activity saved = openAddress(home, R.id.layout_change_add_home);
        RecyclerView list = saved.findViewById(R.id.recycleAddDropOffAddress);
        // The home address chosen earlier is now saved, so exactly one row appears.
        waitFor(() -> rows(list) == 1);
        assertEquals(BAKERY, row(list, 0, R.id.tv_address));
        tapRow(list, 0);
        returnTo(home, saved);
        assertEquals(BAKERY, text(home, R.id.tv_home_adress_drop_add));
    }

    /** Home's drop-off picker, then its home or work row. */
    private static Activity openAddress(HomeActivity home, int row) throws Exception {
        // Opens Home's change-address panel, taps the given home or work row, and returns the
        // screen that tap started.
        click(home, R.id.btn_home_change_add);
        click(home, row);
        return next(home);
    }
}
