/*
 * Describes one payment option by its type name and an int icon value, plus a flag recording
 * whether its image has changed.
 */
package com.fenvadex.model;

public class PaymentItem {
    /**
     * A public field that also has a getter and setter, so it can be read or written directly or
     * through the accessors.
     */
    public boolean isImageChanged;
    private String payment_type;
    /**
     * Stored exactly as given; nothing in this class resolves or checks it.
     */
    private int payment_icon;

    public PaymentItem() {
    }

    public PaymentItem(String payment_type, int payment_icon) {
        this.payment_type = payment_type;
        this.payment_icon = payment_icon;
    }

    public boolean isImageChanged() {
        return isImageChanged;
    }

    public void setImageChanged(boolean imageChanged) {
        isImageChanged = imageChanged;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public int getPayment_icon() {
        return payment_icon;
    }

    public void setPayment_icon(int payment_icon) {
        this.payment_icon = payment_icon;
    }
}
