/*
 * Callback reporting whether GPS is enabled as a single boolean.
 */
package com.fenvadex.listener;

public interface GPSListener {
    void isGPSEnabled(boolean isEnabled);
}
