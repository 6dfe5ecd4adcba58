// Stand-in for Google Maps' CameraUpdate: where the camera should go, either a point and zoom or
// a bounds to fit with a padding. Made by CameraUpdateFactory, applied by the stand-in GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {

    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = null;
        this.padding = 0;
    }

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.target = null;
        this.zoom = 0;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * A bounds update centres on the bounds and takes the largest zoom at which both spans fit
     * the usable map area less padding (256 px per 360 degrees at zoom 0, linear in latitude).
     */
    CameraPosition apply(GoogleMap map) {
        if (bounds == null) {
            return new CameraPosition(target, zoom);
        }
        LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        double width = Math.max(1, map.usableWidth() - 2 * padding);
        double height = Math.max(1, map.usableHeight() - 2 * padding);
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double fit = Math.min(log2(width * 360 / (256 * lngSpan)), log2(height * 360 / (256 * latSpan)));
        float fitZoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, fit));
        return new CameraPosition(center, fitZoom);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
