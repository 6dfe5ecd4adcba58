package com.fenvadex.model;

/**
 * A saved home or work address. The coordinates are kept as the text the server sent.
 */
public class AddressItem {
    private String address;
    private String latitude;
    private String longitude;

    public AddressItem() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
