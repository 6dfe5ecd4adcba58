/*
 * Carries a mover's latitude and longitude as two strings, with a getter and setter for each.
 */
package com.fenvadex.model;

public class MoverItem {

    /**
     * Nothing here parses these, so any conversion to numbers is left to callers.
     */
    private String moverLat, moverLong;

    public MoverItem() {

    }

    public MoverItem(String moverLat, String moverLong) {
        this.moverLat = moverLat;
        this.moverLong = moverLong;
    }

    public String getMoverLat() {
        return moverLat;
    }

    public void setMoverLat(String moverLat) {
        this.moverLat = moverLat;
    }

    public String getMoverLong() {
        return moverLong;
    }

    public void setMoverLong(String moverLong) {
        this.moverLong = moverLong;
    }
}
