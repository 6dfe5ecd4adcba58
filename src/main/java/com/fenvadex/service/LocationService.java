package com.fenvadex.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.helper.PrintLog;
import com.fenvadex.listener.LocationListener;

/**
 * A helper, not an Android Service: reads fixes from LocationManager (GPS or network) and hands
 * each one to the static locationListener with the key of the request that asked for it.
 */
public class LocationService {
    private static final String TAG = LocationService.class.getSimpleName();
    /**
     * Static, so the screen that set it last receives the fixes.
     */
    public static LocationListener locationListener;
    private Activity activity;
    private LocationManager locationManager;

    public LocationService(Activity activity) {
        this.activity = activity;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True when the GPS or the network provider is switched on.
     */
    public boolean canGetLocation() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Reports one fix with SNACK_BAR_CLICK_FOR_LOCATION_SERVICE_FOR_NOTHING, the key the screens
     * treat as a plain location update.
     */
    public void getLocation() {
        requestLocation(ApiRequestKey.SNACK_BAR_CLICK_FOR_LOCATION_SERVICE_FOR_NOTHING);
    }

    /**
     * If location is off, opens the location settings; the next fix is reported with key once the
     * user turns it on.
     */
    public void startLocationService(ApiRequestKey key) {
        if (!canGetLocation()) {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        requestLocation(key);
    }

    /**
     * A last known fix is posted to the main thread; without one, the first update from either
     * provider is reported and both requests are removed.
     */
    private void requestLocation(final ApiRequestKey key) {
        try {
            if (canGetLocation()) {
                Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (last == null) {
                    last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (last != null) {
                    final Location location = last;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            locationListener.getLocation(location, key);
                        }
                    });
                    return;
                }
            }
            android.location.LocationListener listener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    locationManager.removeUpdates(this);
                    locationListener.getLocation(location, key);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            PrintLog.e(TAG, "Location permission missing: " + e.toString());
        }
    }
}
