/*
 * Responds when Firebase issues a new registration token. It reads the token, saves it in the
 * shared preference file under the device-id key, and then passes it to sendRegistrationToServer,
 * which only writes it to the error log.
 */
package com.fenvadex.service;

import android.util.Log;

import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.utils.SharedPreferenceUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        // The token is saved before it is logged, and neither step checks it first.
        super.onTokenRefresh();
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        //Storing the token to shared preferences

        storeRegIdInPref(refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        Log.e(TAG, "sendRegistrationToServer: " + token);
    }

    private void storeRegIdInPref(String token) {
        // This is the same named preference file from which the messaging service reads the access
        // token and stores order state.
        SharedPreferenceUtils pref = new SharedPreferenceUtils(getApplicationContext(), "beeptab_rider_pref");
        pref.removeValue(SharedPreferencesKey.KEY_DEVICE_ID);
        pref.addValue(SharedPreferencesKey.KEY_DEVICE_ID, token);
    }
}
