/*
 * Stand-in for Google Maps' OnMapReadyCallback: Google Play services and Google's map servers
 * can't be had in this host.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
