/*
 * Walks the forgotten-password path from the login screen through phone number, password screen,
 * email lookup, verification code and new password. On each of the last three screens a bad entry
 * is refused before the good one moves on. The account is registered directly on the server
 * beforehand. At the end, logins posted to the server show that the new password works and the old
 * one is rejected.
 */
package com.fenvadex.activity.Login;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.fenvadex.R;
import com.fenvadex.ServerTest;
import com.fenvadex.TestUtil;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.helper.DataHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J4: the forgotten password is replaced through email, verification code and a new password. */
public class ForgotPasswordTest extends ServerTest {

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        // Registering first makes the number known, so the phone screen leads to the password
        // screen, where the forgot link lives.
        post("api/web/v1/account/signup", "mobile", "966500000004", "email", "huda@example.com", "first_name", "Huda",
                "last_name", "Nasser", "password", "oldpass");
        Activity login = open(LoginActivity.class, new Intent());
        click(login, R.id.et_phone_no);
        Activity phone = next(login);
        type(phone, R.id.et_login_phone_no, "500000004");
        click(phone, R.id.btn_login_phone_no_continue);
        Activity password = next(phone);
        click(password, R.id.tv_login_password_forgot_password);

        Activity forgot = next(password);
        type(forgot, R.id.et_login_re_email, "nobody@example.com");
        click(forgot, R.id.btn_login_re_email_continue);
        // An unknown email keeps the user on this screen with a message. Only the second attempt,
        // with the registered email, leads to the code screen.
        waitFor(() -> shows(forgot, "No account is registered with this email"));
        type(forgot, R.id.et_login_re_email, "huda@example.com");
        click(forgot, R.id.btn_login_re_email_continue);

        Activity code = next(forgot);
        assertTrue(code instanceof VerificationCodeActivity);
        // A one-character code is refused with the incorrect-verification message, checked at once
        // without waiting.
        type(code, R.id.et_login_otp, "x");
        click(code, R.id.btn_login_otp_continue);
        assertTrue(shows(code, code.getString(R.string.err_msg_for_incorrect_verification)));
        // The code the server sent (by email to a real user) is the one the app keeps.
        type(code, R.id.et_login_otp, DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_VERIFICATION_CODE.getKey()).toString());
        click(code, R.id.btn_login_otp_continue);

        Activity newPassword = next(code);
        // A five-character password is refused with the new-password message, and the valid one
        // typed next replaces it.
        type(newPassword, R.id.et_login_new_password, "short");
        click(newPassword, R.id.btn_login_new_password_continue);
        assertTrue(shows(newPassword, newPassword.getString(R.string.err_msg_for_new_password)));
        type(newPassword, R.id.et_login_new_password, "newpass");
        click(newPassword, R.id.btn_login_new_password_continue);
        String resetDone = newPassword.getString(R.string.err_msg_for_password_reset);
        // The reset message appears in a dialog, and tapping its action is what starts the login
        // screen.
        waitFor(() -> TestUtil.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), resetDone) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.snackbar_action).performClick();
        assertTrue(next(newPassword) instanceof LoginActivity);

        // Server replies are only searched for substrings, so these checks depend on the exact
        // token key and error text.
        assertTrue(post("api/web/v1/account/login", "mobile", "966500000004", "password", "newpass").contains("access_token"));
        assertTrue(post("api/web/v1/account/login", "mobile", "966500000004", "password", "oldpass").contains("Incorrect password"));
    }
}
