// Stand-in for the Facebook SDK's AccessToken: no secret, only the signed-in account's profile
// fields, which GraphRequest's "me" request answers with.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

    final JSONObject profile;

    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }
}
