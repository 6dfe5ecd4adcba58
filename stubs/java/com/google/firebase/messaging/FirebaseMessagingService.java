// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service that delivers
// nothing by itself. The host (Robolectric or a test) creates the app's subclass and calls
// onMessageReceived with a RemoteMessage, as the push service would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
