/*
 * Covers logging in by phone number and password, the notifications prompt after a successful
 * login, and the hints shown for empty or wrong entries. Before each test one account is
 * registered on the server, so its number is always known. The phone helper walks from the login
 * screen to whatever screen the number leads to. The signIn helper enters a password there and
 * returns the screen that follows. Saved preferences are read back to check that the token and
 * profile fields were stored or cleared.
 */
package com.fenvadex.activity.Login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenvadex.R;
import com.fenvadex.ServerTest;
import com.fenvadex.activity.home.HomeActivity;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.utils.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;

/** J3 log in with a registered number, J7 the notifications prompt, and the errors on the way. */
public class LogInTest extends ServerTest {

    /**
     * Runs before every test, so each one finds this number already registered.
     */
    @Before
    public void registerAccount() throws Exception {
        post("api/web/v1/account/signup", "mobile", "966500000002", "email", "omar@example.com", "first_name", "Omar",
                "last_name", "Saleh", "password", "secret2");
    }

    /** From Login through the Phone screen with the given number (the country code +966 is preselected). */
    private static Activity phone(String number) throws Exception {
        Activity login = open(LoginActivity.class, new Intent());
        click(login, R.id.et_phone_no);
        Activity phone = next(login);
        type(phone, R.id.et_login_phone_no, number);
        click(phone, R.id.btn_login_phone_no_continue);
        return next(phone);
    }

    /**
     * Every call here passes the correct password and returns the screen started after the tap.
     * The wrong-password case in the first test types and taps directly, since it stays on the
     * same screen.
     */
    private static Activity signIn(Activity password, String text) throws Exception {
        type(password, R.id.et_login_password, text);
        click(password, R.id.btn_login_password_signin);
        return next(password);
    }

    @Test
    public void registeredNumberLogsInWithPassword() throws Exception {
        Activity password = phone("500000002");
        assertTrue(password instanceof PasswordActivity);
        type(password, R.id.et_login_password, "wrong1");
        click(password, R.id.btn_login_password_signin);
        // The wrong-password message comes from the server reply, so it is waited for. The hint
        // layout is then checked as visible.
        waitFor(() -> shows(password, "Incorrect password"));
        assertTrue(visible(password, R.id.layout_login_password_hint));

        assertTrue(signIn(password, "secret2") instanceof NotificationActivity);
        // The token and first name saved after login are read back from the app's preference file,
        // opened by its name.
        SharedPreferenceUtils prefs = new SharedPreferenceUtils(password, "beeptab_rider_pref");
        assertNotEquals("", prefs.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN));
        assertEquals("Omar", prefs.getValue(SharedPreferencesKey.KEY_FIRST_NAME));
    }

    @Test
    public void notificationPromptEnablesOrLogsOut() throws Exception {
        Activity prompt = signIn(phone("500000002"), "secret2");
        SharedPreferenceUtils prefs = new SharedPreferenceUtils(prompt, "beeptab_rider_pref");
        // Backing out of the prompt logs out: it starts the login screen, finishes itself and
        // empties the saved token.
        prompt.onBackPressed();
        assertTrue(next(prompt) instanceof LoginActivity);
        // next consumed the one started screen, so an empty queue here proves exactly one login
        // screen was started.
        assertNull("one Login screen only", shadowOf(prompt).peekNextStartedActivity());
        assertTrue(prompt.isFinishing());
        assertEquals("", prefs.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN));

        // After logging out, the same path leads to the prompt again. Enabling notifications goes
        // on to Home, keeps the token and saves the flag as the string "true".
        prompt = signIn(phone("500000002"), "secret2");
        assertTrue(prompt instanceof NotificationActivity);
        click(prompt, R.id.btn_notification_enable);
        assertTrue(next(prompt) instanceof HomeActivity);
        assertNotEquals("", prefs.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN));
        assertEquals("true", prefs.getValue(SharedPreferencesKey.KEY_NOTIFICATION));
    }

    @Test
    public void emptyFieldsAndWrongOtpShowHintsAndNumbersRouteByRegistration() throws Exception {
        Activity login = open(LoginActivity.class, new Intent());
        click(login, R.id.et_phone_no);
        Activity phone = next(login);
        // Continuing with an empty number shows the mobile hint and starts no screen.
        click(phone, R.id.btn_login_phone_no_continue);
        assertTrue(shows(phone, phone.getString(R.string.err_msg_for_mobile_no)));
        assertNull(shadowOf(phone).peekNextStartedActivity());

        // A new number gets a code and goes to the OTP screen; a wrong code stops there.
        type(phone, R.id.et_login_phone_no, "500000009");
        click(phone, R.id.btn_login_phone_no_continue);
        Activity otp = next(phone);
        assertTrue(otp instanceof OtpActivity);
        // Typing an empty code alone, without tapping continue, is enough to show the OTP hint.
        type(otp, R.id.et_login_otp, "");
        assertTrue(shows(otp, otp.getString(R.string.err_msg_for_otp)));
        // A five-digit code the server did not send is refused, and the OTP screen stays open.
        type(otp, R.id.et_login_otp, "99999");
        click(otp, R.id.btn_login_otp_continue);
        assertTrue(shows(otp, otp.getString(R.string.err_msg_for_incorrect_otp)));
        assertNull(shadowOf(otp).peekNextStartedActivity());

        // A registered number goes to the Password screen, which needs a password.
        Activity password = phone("500000002");
        assertTrue(password instanceof PasswordActivity);
        click(password, R.id.btn_login_password_signin);
        assertTrue(shows(password, password.getString(R.string.err_msg_for_password)));
        assertNull(shadowOf(password).peekNextStartedActivity());
    }
}
