// Stand-in for Twitter Kit's User model: the account fields the app reads. The stand-in account
// has no picture, so profileImageUrl is "".
package com.twitter.sdk.android.core.models;

public class User {

    public final long id;
    public final String name;
    public final String email;
    public final String profileImageUrl;

    public User(long id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.profileImageUrl = "";
    }

    public long getId() {
        return id;
    }
}
