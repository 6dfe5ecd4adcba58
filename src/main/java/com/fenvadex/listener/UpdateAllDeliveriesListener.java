/*
 * Callback reporting a new status string for an order ID.
 */
package com.fenvadex.listener;

public interface UpdateAllDeliveriesListener {
    void updateDeliveryStatus(String orderID, String status);
}
