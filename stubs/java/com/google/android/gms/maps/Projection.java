// Stand-in for Google Maps' Projection: a linear mapping between LatLng and screen pixels around
// the camera target (256 px per 360 degrees at zoom 0, the target at the view's centre).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class Projection {

    private final LatLng target;
    private final double pixelsPerDegree;
    private final int centerX, centerY;

    Projection(CameraPosition camera, int width, int height) {
        target = camera.target;
        pixelsPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
        centerX = width / 2;
        centerY = height / 2;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(centerX + (location.longitude - target.longitude) * pixelsPerDegree),
                (int) Math.round(centerY + (target.latitude - location.latitude) * pixelsPerDegree));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(target.latitude - (point.y - centerY) / pixelsPerDegree,
                target.longitude + (point.x - centerX) / pixelsPerDegree);
    }
}
