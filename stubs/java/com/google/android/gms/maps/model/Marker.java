// Stand-in for Google Maps' Marker: a marker's state on the stand-in map (nothing is drawn).
package com.google.android.gms.maps.model;

/**
 * Drops the options' anchor, which Maps' Marker applies; visibility is stored but never read.
 */
public class Marker {

    private LatLng position;
    private final BitmapDescriptor icon;
    private float rotation;
    private boolean visible = true;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
