/*
 * Callback receiving a message's text as a plain string.
 */
package com.fenvadex.listener;

public interface SmsListener {
    void messageReceived(String messageText);
}
