/*
 * A plain bean shaped like MostActiveItem, with an extra rating kept as text. Each setter stores
 * its value unchanged, with no checks, so the coordinates may hold any text. String fields start
 * as null and distance starts at 0.0. The rating has a setter but no getter in this class.
 */
package com.fenvadex.model;

/**
 * A nearby place. Coordinates are text; distance is in km from the rider.
 */
public class ShopsNearbyItem {
    private String shop_name;
    private String shop_description;
    private String rating;
    private String place_id;
    private String latitude;
    private String longitude;
    /**
     * Unlike the text coordinates, the distance is a double, so it can be compared without
     * parsing.
     */
    private double distance;
    private String shop_incharge;

    public ShopsNearbyItem() {
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_description() {
        return shop_description;
    }

    public void setShop_description(String shop_description) {
        this.shop_description = shop_description;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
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

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getShop_incharge() {
        return shop_incharge;
    }

    public void setShop_incharge(String shop_incharge) {
        this.shop_incharge = shop_incharge;
    }
}
