/*
 * Checks the shops picker reached from Home's pickup field. Each test signs in and places one
 * nearby-shop order through the API so that a shop has order history. It then opens the picker
 * from Home, taps a row, and checks Home's pickup address once the result returns. The first test
 * also covers the collapsed and expanded nearby list and the search filter.
 */
package com.fenvadex.activity.home;

import static com.fenvadex.activity.home.HomeTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.ServerTest;

import org.junit.Test;

/** J15: a nearby or most-active shop as the pickup, from Home's pickup picker. */
public class ShopsNearbyTest extends ServerTest {

    static final String FLORIST = "Wurud Flower Shop, Takhassusi Street, Al Wurud, Riyadh";

    @Test
    public void nearbyShopBecomesThePickup() throws Exception {
        String token = signIn("500000201").getString("access_token");
        // Placed before Home opens, so the florist already counts as most active when the picker
        // loads.
        shopOrder(token, FLORIST, "24.7190", "46.6605", "pl-wurud-florist");
        HomeActivity home = openHome();
        Activity shops = openShops(home);
        RecyclerView nearby = shops.findViewById(R.id.recycleShopsNearby), active = shops.findViewById(R.id.recycleMostActive);

        // The nearby list starts collapsed to three rows, and the most-active list holds the one
        // shop that was ordered from.
        waitFor(() -> rows(nearby) == 3 && rows(active) == 1);
        assertEquals("Olaya Fresh Market", row(nearby, 0, R.id.tv_shop_name));
        assertEquals("0.6km", row(nearby, 1, R.id.tv_distance));
        assertEquals("Wurud Flower Shop", row(active, 0, R.id.tv_shop_name));
        assertEquals("3.3km", row(active, 0, R.id.tv_distance));

        // Show all expands the list to ten rows and relabels the button; a second click collapses
        // it back to three.
        click(shops, R.id.btnShowAll);
        assertEquals(10, rows(nearby));
        assertEquals(shops.getString(R.string.shops_nearby_show_less_btn), ((TextView) shops.findViewById(R.id.btnShowAll)).getText().toString());
        click(shops, R.id.btnShowAll);
        assertEquals(3, rows(nearby));

        // Typing filters the nearby list; "bakery" leaves one row, and tapping it makes that shop
        // the pickup.
        type(shops, R.id.etShopsNearby, "bakery");
        waitFor(() -> rows(nearby) == 1);
        tapRow(nearby, 0);
        // Delivers the picker's result to Home so that it updates the pickup address.
        returnTo(home, shops);
        waitFor(() -> text(home, R.id.tv_home_adress_pick_add).equals(BAKERY));
    }

    @Test
    public void mostActiveShopBecomesThePickup() throws Exception {
        String token = signIn("500000202").getString("access_token");
        shopOrder(token, FLORIST, "24.7190", "46.6605", "pl-wurud-florist");
        HomeActivity home = openHome();
        Activity shops = openShops(home);
        RecyclerView active = shops.findViewById(R.id.recycleMostActive);
        waitFor(() -> rows(active) == 1);
        tapRow(active, 0);
        returnTo(home, shops);
        waitFor(() -> text(home, R.id.tv_home_adress_pick_add).equals(FLORIST));
    }

    /** An order whose pickup was a nearby shop, so the shop counts as most active. */
    private void shopOrder(String token, String address, String lat, String lng, String placeId) throws Exception {
        // The order's drop-off uses OLAYA's coordinates. The shop title is the address up to its
        // first comma, "Wurud Flower Shop" here, and is_shop_nearby set to yes marks the pickup as
        // a shop.
        api("order/package", token, "pick_up_address", address, "pick_up_lat", lat, "pick_up_long", lng,
                "drop_up_address", OLAYA, "drop_up_lat", "24.6960", "drop_up_long", "46.6850", "is_shop_nearby", "yes",
                "shop_tiltle", address.split(", ")[0], "place_id", placeId);
    }

    /** "I'm here" as drop-off, then the pickup picker's Shops nearby. */
    private static Activity openShops(HomeActivity home) throws Exception {
        click(home, R.id.btn_home_im_here);
        click(home, R.id.tv_home_adress_pick_add);
        click(home, R.id.layout_change_add_shop);
        return next(home);
    }
}
