// Stand-in for the Facebook SDK's FacebookSdk: nothing to set up, since the stand-in sign-in
// (see login/LoginManager) talks to no server.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
