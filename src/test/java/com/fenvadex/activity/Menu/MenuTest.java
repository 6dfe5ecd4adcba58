/*
 * Opens the menu from Home's menu button and checks that the header shows the rider's name and a
 * +-prefixed phone number. For rows 1 to 4 the loop checks each title, taps the row and reads the
 * intent Robolectric recorded, comparing its target class and its TAG_FROM_MENU extra. Row 0
 * finishes the menu instead of starting a screen.
 */
package com.fenvadex.activity.Menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fenvadex.R;
import com.fenvadex.activity.home.HomeActivity;
import com.fenvadex.constant.ConditionalKey;

import org.junit.Test;

/** J27: Home's menu button opens the menu; its header shows the rider and its rows open their screens. */
public class MenuTest extends MenuServerTest {

    @Test
    public void headerShowsRiderAndRowsOpenScreens() throws Exception {
        signIn("Lina", "Saleh", "966500000201");
        Activity home = open(HomeActivity.class, new Intent());
        click(home, R.id.iv_home_menu_btn);
        Activity menu = next(home);
        assertTrue(menu instanceof MenuActivity);
        assertTrue(shows(menu, "Lina Saleh"));
        assertTrue(shows(menu, "+966500000201"));

        RecyclerView rows = (RecyclerView) menu.findViewById(R.id.recycle_menu_drawerList);
        // Both arrays share indexes: entry i pairs with row i + 1, so they must keep the same
        // length and order.
        Class<?>[] screens = {AllDeliveriesActivity.class, FreeDeliveryActivity.class, NotificationActivity.class, FAQActivity.class};
        String[] titles = {"All deliveries", "Free delivery", "Notifications", "FAQ & contact"};
        for (int i = 0; i < screens.length; i++) {
            assertTrue(shows(menu, titles[i]));
            tapRow(rows, i + 1);
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent its own tap started.
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(ConditionalKey.TAG_FROM_MENU.getKey(), intent.getStringExtra(ConditionalKey.TAG_KEY_FROM.getKey()));
        }
        // Home closes the menu, back onto the Home screen below it.
        tapRow(rows, 0);
        assertTrue(menu.isFinishing());
    }
}
