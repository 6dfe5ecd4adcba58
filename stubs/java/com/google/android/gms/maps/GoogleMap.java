// Stand-in for Google Maps' GoogleMap: a renderer replaced by plain state. It keeps the camera,
// markers, polylines, style, padding and camera listeners, and calls the listeners when the
// camera moves. Nothing is drawn. dragTo is for a test or host: it plays a user's drag.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int REASON_GESTURE = 1;
    public static final int REASON_API_ANIMATION = 2;

    private final SupportMapFragment fragment;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private MapStyleOptions mapStyle;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraMoveCanceledListener onCameraMoveCanceledListener;
    private OnCameraIdleListener onCameraIdleListener;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return true;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * The camera jumps to its new place at once: move-started, move, idle, then the callback's
     * onFinish, all before this returns. The duration is not waited for.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveTo(update.apply(this), REASON_API_ANIMATION);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener) {
        onCameraMoveCanceledListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, viewWidth(), viewHeight());
    }

    /**
     * For a test or host: the user drags the map so that its centre ends on target (zoom kept).
     */
    public void dragTo(LatLng target) {
        moveTo(new CameraPosition(target, cameraPosition.zoom), REASON_GESTURE);
    }

    /**
     * For a test or host: what the map would show.
     */
    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    private void moveTo(CameraPosition position, int reason) {
        if (onCameraMoveStartedListener != null) {
            onCameraMoveStartedListener.onCameraMoveStarted(reason);
        }
        cameraPosition = position;
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    // The usable map area in pixels: the fragment's view less the map padding. Before layout the
    // screen size stands in for the view.
    int usableWidth() {
        return Math.max(1, viewWidth() - paddingLeft - paddingRight);
    }

    int usableHeight() {
        return Math.max(1, viewHeight() - paddingTop - paddingBottom);
    }

    private int viewWidth() {
        View view = fragment.getView();
        if (view != null && view.getWidth() > 0) {
            return view.getWidth();
        }
        return displayMetrics().widthPixels;
    }

    private int viewHeight() {
        View view = fragment.getView();
        if (view != null && view.getHeight() > 0) {
            return view.getHeight();
        }
        return displayMetrics().heightPixels;
    }

    private DisplayMetrics displayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
