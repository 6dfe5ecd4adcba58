// Stand-in for Twitter Kit's SessionManager. The stand-in keeps no session, so there is nothing
// to clear.
package com.twitter.sdk.android.core;

public class SessionManager {

    public void clearActiveSession() {
    }
}
