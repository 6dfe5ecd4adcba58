// Stand-in for Twitter Kit's account service: verifyCredentials answers with the session's
// account, as a retrofit2.Call, without any server.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.User;

import retrofit2.Call;

public class AccountService {

    private final TwitterSession session;

    AccountService(TwitterSession session) {
        this.session = session;
    }

    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus) {
        return new UserCall(session.getUser());
    }
}
