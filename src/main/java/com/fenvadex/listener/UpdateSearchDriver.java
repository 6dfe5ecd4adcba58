/*
 * Callback receiving an updated status string as plain text.
 */
package com.fenvadex.listener;

public interface UpdateSearchDriver {
    void updateStatus(String status);
}
