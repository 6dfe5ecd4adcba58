/*
 * Exercises PackageDetailsActivity through OrderFlowBase. Each test signs in, leaves Home's route
 * data with leaveHome, opens the details screen, types and clicks as a user would, and reads the
 * charges screen it starts. The assertions pin the quote arithmetic, the field checks that block
 * submission, and the shop mode that fills in the contact and person from DataHolder. signIn and
 * leaveHome run before the screen opens, since the quote depends on the distance Home left.
 */
package com.fenvadex.activity.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.helper.DataHolder;

import org.junit.Test;

/** J18: package details on the way from Home to the charges screen, and the quote behind them. */
public class PackageDetailsTest extends OrderFlowBase {

    @Test
    public void detailsGetAQuote() throws Exception {
        signIn();
        leaveHome("3.6 km", "7 mins");
        Activity details = open(PackageDetailsActivity.class, packageDetails("home"));
        click(details, R.id.btn_packageDetails_medium);
        type(details, R.id.et_packageDetails_item, "Two books");
        // The counter shows how many of 200 characters are left: "Two books" is 9 characters, so
        // 191.
        assertEquals("191", ((TextView) details.findViewById(R.id.tv_counter)).getText().toString());
        type(details, R.id.et_packageDetails_person, "Huda");
        type(details, R.id.et_packageDetails_contact, "501234567");
        click(details, R.id.btn_packageDetails_yes);
        type(details, R.id.et_packageDetails_sar, "80");
        click(details, R.id.btn_packageDetails_submit);

        Activity charges = next(details);
        assertTrue(charges instanceof DeliveryChargesActivity);
        // 10 + 2.5 * 3.6 km delivery, plus 10% of 80 as the service charge.
        assertEquals("SAR 27.0", ((TextView) charges.findViewById(R.id.tv_deliveryCharges_money)).getText().toString());
        // The charges screen repeats each detail that was typed, with the +966 prefix added to the
        // contact.
        assertTrue(shows(charges, "Two books"));
        assertTrue(shows(charges, "Medium"));
        assertTrue(shows(charges, "Huda"));
        assertTrue(shows(charges, "+966 501234567"));
        assertTrue(shows(charges, "SAR 80"));
    }

    @Test
    public void descriptionAndAmountChecks() throws Exception {
        signIn();
        leaveHome("3.6 km", "7 mins");
        Activity details = open(PackageDetailsActivity.class, packageDetails("home"));
        // Submitting with an empty description shows its hint.
        click(details, R.id.btn_packageDetails_submit);
        assertTrue(visible(details, R.id.layout_packageDetails_item_hint));

        // A 250-character string of x's; the field caps input at 200, so the counter reads 0 and
        // the hint is cleared.
        type(details, R.id.et_packageDetails_item, new String(new char[250]).replace('\0', 'x'));
        assertEquals(200, ((TextView) details.findViewById(R.id.et_packageDetails_item)).length());
        assertEquals("0", ((TextView) details.findViewById(R.id.tv_counter)).getText().toString());
        assertFalse(visible(details, R.id.layout_packageDetails_item_hint));

        click(details, R.id.btn_packageDetails_yes);
        // With "yes" chosen but no amount typed, submitting shows the amount hint and starts no
        // screen.
        click(details, R.id.btn_packageDetails_submit);
        assertTrue(visible(details, R.id.layout_packageDetails_sar_hint));
        assertNull(shadowOf(details).peekNextStartedActivity());

        // A price typed before "no" is not charged for.
        type(details, R.id.et_packageDetails_sar, "80");
        click(details, R.id.btn_packageDetails_no);
        assertFalse(visible(details, R.id.layout_amount));
        click(details, R.id.btn_packageDetails_submit);
        Activity charges = next(details);
        // 19.0 is the delivery charge alone, 10 + 2.5 * 3.6, with no 10% service charge on the
        // discarded 80.
        assertEquals("SAR 19.0", ((TextView) charges.findViewById(R.id.tv_deliveryCharges_money)).getText().toString());
    }

    @Test
    public void shopModeFillsTheShopsContactAndNeedsAPerson() throws Exception {
        signIn();
        leaveHome("3.6 km", "7 mins");
        // Shop mode reads the person, shop flag, shop title and place id that Home leaves in
        // DataHolder, and these override the blanks leaveHome saved.
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PERSON_IN_CHARGE.getKey(), "Ahmed");
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_IS_SHOP_NEARBY.getKey(), "yes");
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_SHOP_TITTLE.getKey(), "Olaya Fresh Market");
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PLACE_ID.getKey(), "pl-olaya-market");
        Activity details = open(PackageDetailsActivity.class, packageDetails(ConditionalKey.TAG_FROM_SHOPS_NEARBY.getKey()));
        TextView contact = details.findViewById(R.id.et_packageDetails_contact);
        // The contact is filled in after the screen opens, so it is polled; the shop's number is
        // shown in full and the +966 prefix view is hidden.
        waitFor(() -> contact.length() > 0);
        assertEquals("+966 11 410 2201", contact.getText().toString());
        assertFalse(visible(details, R.id.tv_prefix));
        assertEquals("Ahmed", ((TextView) details.findViewById(R.id.et_packageDetails_person)).getText().toString());

        type(details, R.id.et_packageDetails_item, "Groceries");
        // Clearing the filled-in person blocks submission in shop mode and shows its hint.
        type(details, R.id.et_packageDetails_person, "");
        click(details, R.id.btn_packageDetails_submit);
        assertTrue(visible(details, R.id.layout_packageDetails_person_hint));

        type(details, R.id.et_packageDetails_person, "Ahmed");
        click(details, R.id.btn_packageDetails_submit);
        Activity charges = next(details);
        assertTrue(shows(charges, "Ahmed"));
        assertTrue(shows(charges, "+966 11 410 2201"));
    }

    @Test
    public void quoteIsForTheDistanceHomeLeft() throws Exception {
        signIn();
        // Home leaves a distance in km with its unit, and one under a km as a bare figure.
        leaveHome("12.5 km", "25 mins");
        // 12.5 km gives 10 + 2.5 * 12.5 = 41.25, shown as 41.3; with no price there is no service
        // charge.
        assertEquals("SAR 41.3", money(quote("Parcel", "", "", null)));
        leaveHome("0.85", "2 mins");
        // The bare 0.85 counts as km: 10 + 2.5 * 0.85 = 12.125, shown as 12.1.
        assertEquals("SAR 12.1", money(quote("Parcel", "", "", null)));
    }

    private static String money(Activity charges) {
        return ((TextView) charges.findViewById(R.id.tv_deliveryCharges_money)).getText().toString();
    }
}
