// Stand-in for Google Maps (not served): builds the camera moves that the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
