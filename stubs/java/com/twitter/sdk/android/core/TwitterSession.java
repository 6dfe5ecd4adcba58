// Stand-in for Twitter Kit's TwitterSession: the signed-in account (no token).
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.User;

public class TwitterSession {

    private final User user;

    public TwitterSession(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
