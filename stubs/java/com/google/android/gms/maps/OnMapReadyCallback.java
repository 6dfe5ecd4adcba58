// Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms.maps): told when the
// stand-in GoogleMap of a SupportMapFragment is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
