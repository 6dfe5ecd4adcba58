// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): one instance,
// records and sends nothing. Written from the app's calls (AppController).
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
