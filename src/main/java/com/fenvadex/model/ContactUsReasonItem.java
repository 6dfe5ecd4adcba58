/*
 * A plain bean: the no-argument constructor leaves both fields null, and each setter stores its
 * text unchanged for the matching getter.
 */
package com.fenvadex.model;

/**
 * A contact-us reason and its id as text.
 */
public class ContactUsReasonItem {
    private String reason_name;
    private String reason_id;

    public ContactUsReasonItem() {
    }

    public String getReason_name() {
        return reason_name;
    }

    public void setReason_name(String reason_name) {
        this.reason_name = reason_name;
    }

    public String getReason_id() {
        return reason_id;
    }

    public void setReason_id(String reason_id) {
        this.reason_id = reason_id;
    }
}
