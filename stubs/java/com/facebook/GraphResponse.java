// Stand-in for the Facebook SDK's GraphResponse: the (empty) envelope of a stand-in GraphRequest's
// answer; the answer itself is the JSONObject handed beside it.
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
