package com.fenvadex.model;

/**
 * One label and value row of a charges list, such as "Delivery Charge" and "SAR 25.0".
 */
public class AmountDetailItem {
    private String amount_type;
    private String amount;

    public AmountDetailItem() {
    }

    public String getAmount_type() {
        return amount_type;
    }

    public void setAmount_type(String amount_type) {
        this.amount_type = amount_type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
