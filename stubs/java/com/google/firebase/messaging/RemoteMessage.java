// Stand-in for Firebase Cloud Messaging's RemoteMessage: holds a message's data payload.
// A test or host builds one from a Map and hands it to the service.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
