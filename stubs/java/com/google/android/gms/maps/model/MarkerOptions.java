// Stand-in for Google Maps (not served): what a marker is to be.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String text) {
        title = text;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
