// Stand-in for Twitter Kit's TwitterException: why a stand-in sign-in or call did not succeed.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
