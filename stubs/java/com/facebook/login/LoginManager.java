// Stand-in for the Facebook SDK's LoginManager: a sign-in service replaced by a setting. The Java
// system property fenvadex.facebook.account = "id,first_name,last_name,email" names the account
// that signs in; with no such property the sign-in is cancelled. It starts no activity, keeps
// no secret and checks nothing; the result reaches the registered callback on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {

    public static final String ACCOUNT_PROPERTY = "fenvadex.facebook.account";
    private static final String[] FIELDS = {"id", "first_name", "last_name", "email"};

    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Nothing is kept between sign-ins: each one reads the setting afresh.
     */
    public void logOut() {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String account = System.getProperty(ACCOUNT_PROPERTY);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (account == null || account.trim().isEmpty()) {
                    callback.onCancel();
                    return;
                }
                callback.onSuccess(new LoginResult(new AccessToken(profile(account))));
            }
        });
    }

    private static JSONObject profile(String account) {
        String[] values = account.split(",", -1);
        JSONObject profile = new JSONObject();
        try {
            for (int i = 0; i < FIELDS.length && i < values.length; i++) {
                profile.put(FIELDS[i], values[i].trim());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return profile;
    }
}
