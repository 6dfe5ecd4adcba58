// Stand-in for Twitter Kit's Twitter class: a sign-in service replaced by a setting. The Java system
// property fenvadex.twitter.account = "id,name,email" (id a number) names the account that signs
// in; with no such property logIn reports failure (the sign-in did not happen). It starts no
// activity, keeps no secret and checks nothing; results reach the callback on the main thread.
package com.twitter.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class Twitter {

    public static final String ACCOUNT_PROPERTY = "fenvadex.twitter.account";

    private static final SessionManager sessionManager = new SessionManager();

    public Twitter(TwitterAuthConfig authConfig) {
    }

    public static void logIn(Activity activity, final Callback<TwitterSession> callback) {
        final String account = System.getProperty(ACCOUNT_PROPERTY);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null || account.trim().isEmpty()) {
                    callback.failure(new TwitterException("Sign-in cancelled: no " + ACCOUNT_PROPERTY + " set"));
                    return;
                }
                String[] values = account.split(",", -1);
                User user = new User(Long.parseLong(values[0].trim()),
                        values.length > 1 ? values[1].trim() : "",
                        values.length > 2 ? values[2].trim() : "");
                callback.success(new Result<TwitterSession>(new TwitterSession(user)));
            }
        });
    }

    /**
     * Nothing is kept between sign-ins: each logIn reads the setting afresh.
     */
    public static void logOut() {
    }

    public static SessionManager getSessionManager() {
        return sessionManager;
    }

    public static TwitterApiClient getApiClient(TwitterSession session) {
        return new TwitterApiClient(session);
    }
}
