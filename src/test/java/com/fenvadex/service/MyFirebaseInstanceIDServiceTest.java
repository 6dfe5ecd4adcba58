/*
 * Follows a push token from refresh to the server. The account is created through the API, the
 * instance-id service's onTokenRefresh stores the current token in the rider preferences, and the
 * login screens are then walked so the login request sends it. Finally the user's profile is read
 * back with the stored access token to confirm that the server kept the same device id.
 */
package com.fenvadex.service;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.fenvadex.R;
import com.fenvadex.ServerTest;
import com.fenvadex.activity.Login.LoginActivity;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.utils.SharedPreferenceUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J26: a refreshed push token is kept and sent with the next login. */
public class MyFirebaseInstanceIDServiceTest extends ServerTest {

    @Test
    public void refreshedTokenIsSentAtLogin() throws Exception {
        api("account/signup", null, "mobile", "966500000003", "email", "huda@example.com", "first_name", "Huda",
                "last_name", "Amin", "password", "secret3");
        // Built and created as the system would before onTokenRefresh is called.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        SharedPreferenceUtils prefs = new SharedPreferenceUtils(RuntimeEnvironment.getApplication(), "beeptab_rider_pref");
        String device = FirebaseInstanceId.getInstance().getToken();
        // The stored device id must equal the token that FirebaseInstanceId reports.
        assertEquals(device, prefs.getValue(SharedPreferencesKey.KEY_DEVICE_ID));

        Activity login = open(LoginActivity.class, new Intent());
        click(login, R.id.et_phone_no);
        Activity phone = next(login);
        type(phone, R.id.et_login_phone_no, "500000003");
        click(phone, R.id.btn_login_phone_no_continue);
        Activity password = next(phone);
        type(password, R.id.et_login_password, "secret3");
        click(password, R.id.btn_login_password_signin);
        // Moving past the password screen means login has run, so the access token read below is
        // the one that login stored.
        next(password);

        JSONObject user = new JSONObject(api("user/profile", prefs.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN))).getJSONObject("data").getJSONObject("user");
        assertEquals(device, user.getString("device_id"));
    }
}
