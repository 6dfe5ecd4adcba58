/*
 * Forwards location provider changes to the static mGpsListener as one boolean: whether the GPS
 * provider is enabled, read fresh from LocationManager on each PROVIDERS_CHANGED broadcast.
 */
package com.fenvadex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.fenvadex.listener.GPSListener;

/**
 * Registered in code for android.location.PROVIDERS_CHANGED; tells mGpsListener whether GPS is on.
 */
public class GPSReceiver extends BroadcastReceiver {
    /**
     * Static and shared by every instance, so it must be set before the first matching broadcast
     * is delivered.
     */
    public static GPSListener mGpsListener;

    public GPSReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.location.PROVIDERS_CHANGED".equals(intent.getAction())) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            mGpsListener.isGPSEnabled(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        }
    }
}
