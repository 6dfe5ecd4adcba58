package com.fenvadex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvadex.constant.SharedPreferencesKey;

/**
 * String values in one private preferences file, stored under each key's getKey() name.
 */
public class SharedPreferenceUtils {
    private SharedPreferences sharedPreferences;

    public SharedPreferenceUtils(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * An absent value reads as "", never null.
     */
    public String getValue(SharedPreferencesKey key) {
        return sharedPreferences.getString(key.getKey(), "");
    }

    public void addValue(SharedPreferencesKey key, String value) {
        sharedPreferences.edit().putString(key.getKey(), value).apply();
    }

    public void removeValue(SharedPreferencesKey key) {
        sharedPreferences.edit().remove(key.getKey()).apply();
    }
}
