/*
 * Tests signing up and then logging in through the Facebook and Twitter buttons. Each service
 * reads the signed-in social account from a system property set by the test. The first pass goes
 * through phone number and OTP, because the server does not yet know the account. After the saved
 * token is removed, the second pass logs straight in. Server endpoints are then queried for the
 * stored account fields and for the device id recorded at the latest login.
 */
package com.fenvadex.activity.Login;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.fenvadex.R;
import com.fenvadex.ServerTest;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.utils.SharedPreferenceUtils;
import com.twitter.sdk.android.Twitter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** J5 and J6: a new social account signs up through Phone and OTP; the same account then logs straight in. */
public class SocialLoginTest extends ServerTest {

    /**
     * Clearing both properties after each test stops one test's social account from reaching the
     * next.
     */
    @After
    public void signOutOfServices() {
        System.clearProperty(LoginManager.ACCOUNT_PROPERTY);
        System.clearProperty(Twitter.ACCOUNT_PROPERTY);
    }

    /** Taps the button on Login; a new account then gives its number and the code sent to it. */
    private Activity continueWith(int button, String number) throws Exception {
        Activity login = open(LoginActivity.class, new Intent());
        click(login, button);
        Activity next = next(login);
        if (number == null) {
            return next;
        }
        assertTrue(next instanceof PhoneActivity);
        type(next, R.id.et_login_phone_no, number);
        click(next, R.id.btn_login_phone_no_continue);
        Activity otp = next(next);
        TextView code = otp.findViewById(R.id.et_login_otp);
        // The code appears in the field later, so continue is tapped only once it is non-empty.
        waitFor(() -> !code.getText().toString().isEmpty());
        click(otp, R.id.btn_login_otp_continue);
        return next(otp);
    }

    /**
     * Returns the server's raw JSON reply saying whether an account of this service and id exists.
     */
    private String socialAccount(String type, String id) throws Exception {
        return post("api/web/v1/account/check-social-account", "account", type, "id", id);
    }

    /** The device id the server keeps for the signed-in account. */
    private String deviceOnServer(SharedPreferenceUtils prefs) throws Exception {
        // The request carries the token currently saved, so the answer describes whoever is signed
        // in now.
        return new JSONObject(api("user/profile", prefs.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN)))
                .getJSONObject("data").getJSONObject("user").getString("device_id");
    }

    @Test
    public void facebookAccountSignsUpThenLogsIn() throws Exception {
        // The property holds id, first name, last name and email, separated by commas. Before
        // sign-up the server reports no such account, as shown by the false data field.
        System.setProperty(LoginManager.ACCOUNT_PROPERTY, "7001,Lina,Hassan,lina@example.com");
        assertTrue(socialAccount("facebook", "7001").contains("\"data\":false"));
        SharedPreferenceUtils prefs = new SharedPreferenceUtils(org.robolectric.RuntimeEnvironment.getApplication(), "beeptab_rider_pref");
        // The device id saved before sign-up is the one the server must record for the new
        // account.
        prefs.addValue(SharedPreferencesKey.KEY_DEVICE_ID, "phone-1");

        assertTrue(continueWith(R.id.btn_fb, "500000005") instanceof NotificationActivity);
        assertEquals("phone-1", deviceOnServer(prefs));
        String account = socialAccount("facebook", "7001");
        assertTrue(account, account.contains("\"mobile\":\"966500000005\"") && account.contains("\"email\":\"lina@example.com\"")
                && account.contains("\"first_name\":\"Lina\""));

        // Only the token is removed and the device id is changed. The second pass, with no number
        // given, must log in without phone and OTP, and the server must now hold the new device
        // id.
        prefs.removeValue(SharedPreferencesKey.KEY_ACCESS_TOKEN);
        prefs.addValue(SharedPreferencesKey.KEY_DEVICE_ID, "phone-2");
        assertTrue(continueWith(R.id.btn_fb, null) instanceof NotificationActivity);
        assertNotEquals("", prefs.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN));
        assertEquals("phone-2", deviceOnServer(prefs));
        assertEquals("966500000005", prefs.getValue(SharedPreferencesKey.KEY_MOBILE));
    }

    @Test
    public void twitterAccountSignsUpThenLogsIn() throws Exception {
        // This property holds id, full name and email. The checks below expect the full name split
        // into first and last name.
        System.setProperty(Twitter.ACCOUNT_PROPERTY, "8001,Yusuf Karim,yusuf@example.com");
        SharedPreferenceUtils prefs = new SharedPreferenceUtils(org.robolectric.RuntimeEnvironment.getApplication(), "beeptab_rider_pref");
        prefs.addValue(SharedPreferencesKey.KEY_DEVICE_ID, "phone-3");

        assertTrue(continueWith(R.id.btn_twt, "500000006") instanceof NotificationActivity);
        assertEquals("phone-3", deviceOnServer(prefs));
        String account = socialAccount("twitter", "8001");
        assertTrue(account, account.contains("\"mobile\":\"966500000006\"") && account.contains("\"email\":\"yusuf@example.com\"")
                && account.contains("\"last_name\":\"Karim\""));

        prefs.removeValue(SharedPreferencesKey.KEY_ACCESS_TOKEN);
        // Here the device id is left unchanged, and the check is that the first name was saved
        // from the server account on login.
        assertTrue(continueWith(R.id.btn_twt, null) instanceof NotificationActivity);
        assertNotEquals("", prefs.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN));
        assertEquals("Yusuf", prefs.getValue(SharedPreferencesKey.KEY_FIRST_NAME));
    }
}
