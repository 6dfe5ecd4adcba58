/*
 * Callback delivering a Location tagged with a request key.
 */
package com.fenvadex.listener;

import android.location.Location;

import com.fenvadex.constant.ApiRequestKey;

public interface LocationListener {
    void getLocation(Location location, ApiRequestKey requestKey);
}
