/*
 * Callback receiving driver tracking data as a raw JSONObject.
 */
package com.fenvadex.listener;

import org.json.JSONObject;

public interface TrackerListener {
    void trackDriver(JSONObject jsonObject);
}
