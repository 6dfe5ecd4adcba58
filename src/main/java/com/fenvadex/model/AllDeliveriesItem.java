/*
 * Holds one delivery's driver name, ride status, fare, driver picture reference and order id as
 * plain strings. It offers a no-argument constructor, a full constructor, and a getter and setter
 * for each field. No value is checked, parsed or defaulted, so a field left unset after the empty
 * constructor reads back as null.
 */
package com.fenvadex.model;

public class AllDeliveriesItem {
    /**
     * Fare and status are kept as text, so any numeric formatting or status comparison is left to
     * the caller.
     */
    private String driver_name,ride_status,ride_fare,driver_pic,order_id;

    public AllDeliveriesItem() {
    }

    public AllDeliveriesItem(String driver_name, String ride_status, String ride_fare, String driver_pic, String order_id) {
        this.driver_name = driver_name;
        this.ride_status = ride_status;
        this.ride_fare = ride_fare;
        this.driver_pic = driver_pic;
        this.order_id = order_id;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getRide_status() {
        return ride_status;
    }

    public void setRide_status(String ride_status) {
        this.ride_status = ride_status;
    }

    public String getRide_fare() {
        return ride_fare;
    }

    public void setRide_fare(String ride_fare) {
        this.ride_fare = ride_fare;
    }

    public String getDriver_pic() {
        return driver_pic;
    }

    public void setDriver_pic(String driver_pic) {
        this.driver_pic = driver_pic;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
