/*
 * Checks the Free delivery screen against the test server with two accounts: a friend whose code
 * gets applied, and the rider who views their own code and applies the friend's. Each code is
 * first read straight from the user/free-delivery endpoint, so the screen can be compared with the
 * server's values. The main test follows one order: show, copy to the clipboard, share through a
 * chooser, apply the padded friend's code, then reopen to see that the server kept it. The second
 * test checks that a blank code shows a message and leaves the server status at not_applied.
 */
package com.fenvadex.activity.Menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenvadex.R;

import org.json.JSONObject;
import org.junit.Test;

/** J33: Free delivery shows my invite code and the offer, copies and shares it, and applies a friend's code. */
public class FreeDeliveryTest extends MenuServerTest {

    private static String text(Activity a, int id) {
        // Reads a TextView's text as a plain string for equality checks.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCopiesSharesAndAppliesCodes() throws Exception {
        String friend = signIn("Omar", "Nasser", "966500000301");
        // The friend's account is made first only to obtain a code; the rider signs in after it,
        // and the screens then show the rider's code.
        String friendCode = new JSONObject(api("user/free-delivery", friend, "x", "")).getJSONObject("data").getString("my_invite_code");
        String token = signIn("Lina", "Saleh", "966500000201");
        String myCode = new JSONObject(api("user/free-delivery", token, "x", "")).getJSONObject("data").getString("my_invite_code");

        Activity menu = open(MenuActivity.class, new Intent());
        // Row 2 of the drawer list opens Free delivery.
        tapRow((RecyclerView) menu.findViewById(R.id.recycle_menu_drawerList), 2);
        Activity free = next(menu);
        // The code appears only after the screen loads it, so the test waits for it to equal the
        // server's value.
        waitFor(() -> text(free, R.id.tv_free_delivery_promo_code).equals(myCode));
        assertEquals("Get SAR 15 off your next delivery for every friend who joins with your code", text(free, R.id.tv_free_delivery_get));
        // The promo field shows because no code has been applied yet.
        assertTrue(visible(free, R.id.et_payment_promo));

        click(free, R.id.btn_free_delivery_copy_code);
        ClipboardManager clipboard = (ClipboardManager) free.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item holds exactly the rider's code.
        assertEquals(myCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(shows(free, "Code copied"));

        click(free, R.id.layout_free_delivery_social);
        // Sharing starts a chooser that wraps an ACTION_SEND intent whose text is the code alone.
        Intent chooser = shadowOf(free).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(myCode, share.getStringExtra(Intent.EXTRA_TEXT));

        // The surrounding spaces check trimming: the applied code shown must equal the friend's
        // code exactly.
        type(free, R.id.et_payment_promo, " " + friendCode + " ");
        click(free, R.id.btn_payment_apply);
        waitFor(() -> visible(free, R.id.tv_payment_promo_code));
        assertEquals(friendCode, text(free, R.id.tv_payment_promo_code));
        // The offer reads 15.0, the SAR 15 named in the offer text, written as a decimal.
        assertEquals("15.0", text(free, R.id.tv_payment_promo_offer));
        // Once a code is applied, the input is hidden and the code and offer take its place.
        assertFalse(visible(free, R.id.et_payment_promo));

        // The server holds it: the screen opened again shows the applied code.
        Activity again = open(FreeDeliveryActivity.class, new Intent());
        // A fresh screen reads the applied code back from the server.
        waitFor(() -> visible(again, R.id.tv_payment_promo_code));
        assertEquals(friendCode, text(again, R.id.tv_payment_promo_code));
    }

    /** Rule: an empty invite code is refused on the screen and never sent. */
    @Test
    public void emptyInviteCodeIsRefused() throws Exception {
        String token = signIn("Lina", "Saleh", "966500000201");
        Activity free = open(FreeDeliveryActivity.class, new Intent());
        waitFor(() -> visible(free, R.id.et_payment_promo));

        // Two spaces count as an empty code.
        type(free, R.id.et_payment_promo, "  ");
        click(free, R.id.btn_payment_apply);
        assertTrue(shows(free, "Please enter a promo code"));
        assertFalse(visible(free, R.id.btn_payment_promo_clear));
        assertFalse(visible(free, R.id.tv_payment_promo_code));
        // The server confirms that no code was applied.
        assertEquals("not_applied", new JSONObject(api("user/free-delivery", token, "x", "")).getJSONObject("data").getString("status"));
    }
}
