/*
 * Checks that the signed-in account's mobile number can be changed from the profile screens, and
 * that an empty or taken number is refused. The first test goes from the profile form to the phone
 * editor and then to the OTP screen. Each finished child's result is handed back to its parent by
 * hand before the parent is checked. It ends by posting a login to the server with the new number
 * and the unchanged password.
 */
package com.fenvadex.activity.EditProfile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.ServerTest;
import com.fenvadex.TestUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J10: the rider changes the mobile number, confirms it by OTP and the account takes the new number. */
public class PhoneTest extends ServerTest {

    /**
     * The cast fails if the id belongs to a view that is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Delivers the child's result code and result intent to the parent, keyed by the child's
     * starting intent, so the parent's result handling runs. Waiting for the child to finish first
     * means the result is complete when it is passed on.
     */
    private static void back(Activity parent, Activity child) throws Exception {
        waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void changedMobileIsSavedAfterOtp() throws Exception {
        signIn("966500000005", "huda@example.com", "Huda", "Nasser", "secret1");
        Activity form = open(ProfileActivity.class, new Intent());
        click(form, R.id.et_phone_no);
        Activity phone = next(form);
        type(phone, R.id.et_edit_phone_no, "500000055");
        click(phone, R.id.btn_done);

        Activity otp = next(phone);
        // The OTP field is filled without typing, so the test waits until it holds four characters
        // before it taps verify.
        waitFor(() -> text(otp, R.id.et_verify_otp).length() == 4);
        click(otp, R.id.btn_verify_continue);
        // The success dialog is waited for only after the OTP result has reached the phone screen.
        back(phone, otp);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && TestUtil.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Your mobile number has been updated") != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.snackbar_action).performClick();
        // The phone screen finishes only after the dialog's action is tapped. Its result then
        // reaches the form, which shows the new number with a leading plus and the 966 prefix.
        back(form, phone);
        assertEquals("+966500000055", text(form, R.id.et_phone_no));

        // A successful login with the new number and the old password, returning the same first
        // name, shows that the server moved the existing account rather than creating one.
        JSONObject user = new JSONObject(post("api/web/v1/account/login", "mobile", "966500000055", "password", "secret1"))
                .getJSONObject("data").getJSONObject("user");
        assertEquals("Huda", user.getString("first_name"));
    }

    @Test
    public void emptyOrTakenNumberIsRefused() throws Exception {
        signIn("966500000010", "amal@example.com", "Amal", "Zaid", "secret1");
        // A second account is registered first so that its number is already taken when it is
        // typed below.
        post("api/web/v1/account/signup", "mobile", "966500000011", "email", "other@example.com", "first_name", "Other");
        Activity phone = open(PhoneActivity.class, new Intent());
        // Tapping done on an empty field shows the hint at once, with no wait.
        click(phone, R.id.btn_done);
        assertEquals("Please enter your mobile number", text(phone, R.id.tv_hint));
        type(phone, R.id.et_edit_phone_no, "500000011");
        click(phone, R.id.btn_done);
        waitFor(() -> text(phone, R.id.tv_hint).equals("This mobile number is already registered"));
        // No started activity has been consumed in this test, so an empty queue means neither
        // refused entry started a screen.
        assertNull(shadowOf(phone).peekNextStartedActivity());
    }
}
