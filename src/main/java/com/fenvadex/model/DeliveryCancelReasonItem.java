/*
 * A plain bean read by DeliveryCancelReasonAdapter, which shows only the name. The int id stays 0
 * and the name stays null until their setters run.
 */
package com.fenvadex.model;

/**
 * A selectable cancel reason paired with its numeric id.
 */
public class DeliveryCancelReasonItem {
    private String cancelReasonName;
    private int cancelReasonId;

    public DeliveryCancelReasonItem() {
    }

    public String getCancelReasonName() {
        return cancelReasonName;
    }

    public void setCancelReasonName(String cancelReasonName) {
        this.cancelReasonName = cancelReasonName;
    }

    public int getCancelReasonId() {
        return cancelReasonId;
    }

    public void setCancelReasonId(int cancelReasonId) {
        this.cancelReasonId = cancelReasonId;
    }
}
