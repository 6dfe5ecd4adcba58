// Stand-in for Twitter Kit's TwitterApiClient: gives the account service of a stand-in session.
package com.twitter.sdk.android.core;

public class TwitterApiClient {

    private final TwitterSession session;

    public TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public AccountService getAccountService() {
        return new AccountService(session);
    }
}
