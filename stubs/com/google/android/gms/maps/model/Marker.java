/*
 * Stand-in for Google Maps' Marker: a position and an anchor that nothing draws.
 */
package com.google.android.gms.maps.model;

public class Marker {
    private LatLng position;

    public Marker(MarkerOptions options) {
        position = options.position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setAnchor(float anchorU, float anchorV) {
    }
}
