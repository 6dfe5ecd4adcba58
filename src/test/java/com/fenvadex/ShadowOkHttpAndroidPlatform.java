package com.fenvadex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.KeyStore;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * OkHttp 3 reads the trust manager out of a socket factory of the device's Conscrypt
 * (com.android.org.conscrypt); under Robolectric the factory is the plain org.conscrypt one, so the
 * read fails and an OkHttpClient given the app's SSL context (the tracking socket's websocket
 * transport) cannot be built. Here it gets the platform's default trust manager, as on a device.
 */
@Implements(className = "okhttp3.internal.platform.AndroidPlatform", isInAndroidSdk = false)
public class ShadowOkHttpAndroidPlatform {

    @Implementation
    protected X509TrustManager trustManager(SSLSocketFactory sslSocketFactory) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        return null;
    }
}
