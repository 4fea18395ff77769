// Stand-in for Google Maps (not served): only the members that the app's map activities call.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
