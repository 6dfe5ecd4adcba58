/*
 * Logs the user out by removing the stored location, access token, id, role, contact details,
 * names and profile picture from the app's preference file, then opening the login screen in a
 * fresh task and closing the current screen.
 */
package com.fenvadex.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenvadex.activity.Login.LoginActivity;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.utils.SharedPreferenceUtils;

public class ClearPreference {
    public static void clearDataLogout(Context mContext) {
        SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(mContext, Constants.PREFRENCE_NAME);
        sharedPreferenceUtils.removeValue(SharedPreferencesKey.KEY_LATITUDE);
        sharedPreferenceUtils.removeValue(SharedPreferencesKey.KEY_LONGITUDE);
        sharedPreferenceUtils.removeValue(SharedPreferencesKey.KEY_ACCESS_TOKEN);
        sharedPreferenceUtils.removeValue(SharedPreferencesKey.KEY_AMREK_ID);
        sharedPreferenceUtils.removeValue(SharedPreferencesKey.KEY_AMREK_ROLE);
        sharedPreferenceUtils.removeValue(SharedPreferencesKey.KEY_MOBILE);
        sharedPreferenceUtils.removeValue(SharedPreferencesKey.KEY_EMAIL);
        sharedPreferenceUtils.removeValue(SharedPreferencesKey.KEY_FIRST_NAME);
        sharedPreferenceUtils.removeValue(SharedPreferencesKey.KEY_LAST_NAME);
        sharedPreferenceUtils.removeValue(SharedPreferencesKey.KEY_PROFILE_PIC);

        Intent intent = new Intent(mContext, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every earlier screen, so Back cannot lead into
        // the logged-in session.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
        ((Activity) mContext).finish();
        Constants.animateRightToLeft(mContext);
    }
}
