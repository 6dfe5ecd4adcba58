// Stand-in for Twitter Kit's TwitterAuthConfig: takes the app's key and secret and keeps neither.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
