/*
 * Pairs the display name of a successful-delivery reason with an integer id, exposed through
 * getters and setters with no validation.
 */
package com.fenvadex.model;

public class DeliverySuccessfulReasonItem {
    private String successReasonName;
    /**
     * Stays 0 when the no-argument constructor is used and the setter is never called.
     */
    private int successReasonId;

    public DeliverySuccessfulReasonItem() {
    }

    public DeliverySuccessfulReasonItem(String successReasonName, int successReasonId) {
        this.successReasonName = successReasonName;
        this.successReasonId = successReasonId;
    }

    public String getSuccessReasonName() {
        return successReasonName;
    }

    public void setSuccessReasonName(String successReasonName) {
        this.successReasonName = successReasonName;
    }

    public int getSuccessReasonId() {
        return successReasonId;
    }

    public void setSuccessReasonId(int successReasonId) {
        this.successReasonId = successReasonId;
    }
}
