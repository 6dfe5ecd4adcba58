/*
 * Signs up a number the server has not seen. It goes from the login screen through phone, OTP, new
 * password, email and name screens to the notifications prompt and Home. Each screen is taken as
 * the one started by the previous screen, so this order is fixed. At the end it checks that an
 * access token was saved.
 */
package com.fenvadex.activity.Login;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.fenvadex.R;
import com.fenvadex.ServerTest;
import com.fenvadex.activity.home.HomeActivity;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.utils.SharedPreferenceUtils;

import org.junit.Test;

/** J2: a new number signs up through every screen and reaches Home with a token. */
public class SignUpTest extends ServerTest {

    @Test
    public void newNumberSignsUp() throws Exception {
        Activity login = open(LoginActivity.class, new Intent());
        click(login, R.id.et_phone_no);
        Activity phone = next(login);
        type(phone, R.id.et_login_phone_no, "500000001");
        click(phone, R.id.btn_login_phone_no_continue);

        Activity otp = next(phone);
        // The code field is checked as filled as soon as the OTP screen is reached, and continue
        // is tapped without typing a code.
        assertFalse(((android.widget.TextView) otp.findViewById(R.id.et_login_otp)).getText().toString().isEmpty());
        click(otp, R.id.btn_login_otp_continue);

        Activity password = next(otp);
        type(password, R.id.et_login_new_password, "secret1");
        click(password, R.id.btn_login_new_password_continue);

        Activity email = next(password);
        type(email, R.id.et_login_email, "new@example.com");
        click(email, R.id.btn_login_email_continue);

        Activity name = next(email);
        type(name, R.id.et_login_fullname_first_name, "Sara");
        type(name, R.id.et_login_fullname_last_name, "Ali");
        click(name, R.id.btn_login_fullname_continue);

        Activity notifications = next(name);
        assertTrue(notifications instanceof NotificationActivity);
        click(notifications, R.id.btn_notification_enable);
        assertTrue(next(notifications) instanceof HomeActivity);
        // An empty value counts as no token, matching the logged-out check in the login tests.
        assertNotEquals("", new SharedPreferenceUtils(name, "beeptab_rider_pref").getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN));
    }
}
