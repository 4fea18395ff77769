// Stand-in for Google Maps (not served): where the camera is asked to look, and at what zoom (null: keep it).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    public final LatLng target;
    public final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
