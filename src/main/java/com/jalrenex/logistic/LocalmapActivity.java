/*
 * Shows a stored coordinate on a Google map and can open it in the Google Maps app. onCreate
 * parses latitude and longitude strings from the LogisLogin preferences before asking for the map
 * asynchronously, so onMapReady already has them. onMapReady then tries a reverse geocode, drops a
 * marker and zooms in. Location permission is requested only when neither fine nor coarse access
 * is granted, and a later grant reruns the geocode through onRequestPermissionsResult.
 */
package com.jalrenex.logistic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Locale;

public class LocalmapActivity extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Request code that onRequestPermissionsResult matches to recognise this activity's own
     * permission request.
     */
    static final int REQUEST_LOCATION = 1;
    private GoogleMap mMap;

    /**
     * Both stay at 0.00 if the preferences hold no coordinate, which places the marker at latitude
     * 0, longitude 0.
     */
    private double mLatitude = 0.00, mLongtitude = 0.00;
    /**
     * Set only by a successful geocode; until then it is null, and the marker is added without a
     * title.
     */
    public String maddressName;

    public SharedPreferences sharedLogin;

    public Button cmd_locexit;
    public Button cmd_navigator;
    public TextView localAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localmap);

        sharedLogin = getSharedPreferences("LogisLogin", Context.MODE_PRIVATE);
        // A stored value that is not a number makes StringToDouble throw NumberFormatException,
        // and onCreate does not catch it.
        mLatitude = StringToDouble(sharedLogin.getString("Latitude", "0.00"));
        mLongtitude = StringToDouble(sharedLogin.getString("Longtitude", "0.00"));

        cmd_locexit = (Button) findViewById(R.id.cmd_locexit);
        cmd_navigator = (Button) findViewById(R.id.cmd_navigator);
        localAddress = (TextView) findViewById(R.id.localAddress);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.localmap);
        // The coordinates are parsed above, before this call, so onMapReady, which runs later, can
        // use them.
        mapFragment.getMapAsync(this);

        cmd_locexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cmd_navigator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigator();
            }
        });

    }

    public void onNavigator() {
        // The coordinate follows loc: as two decimals joined by a comma; for example, 13.75 and
        // 100.5 give q=loc:13.75,100.5.
        String strUri = "http://maps.google.com/maps?q=loc:" + mLatitude + "," + mLongtitude + " ";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
        // Pinning the intent to the Maps app's class means startActivity throws
        // ActivityNotFoundException when that app is not installed.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(intent);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // GetLocation runs before the marker is built so that a successful geocode can supply the
        // marker title.
        GetLocation();
        LatLng coordinate = new LatLng(mLatitude, mLongtitude);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        mMap.addMarker(new MarkerOptions().position(coordinate).title(maddressName));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(coordinate));
        // moveCamera centres the map at once, then the animation zooms to level 16, roughly street
        // level.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 16));
    }

    void GetLocation() {
        // The request branch runs only when both fine and coarse permission are missing; either
        // one alone is enough to geocode.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            try {
                Geocoder coder = new Geocoder(LocalmapActivity.this, Locale.getDefault());
                // Asks for at most one address, and the lookup blocks the calling thread, which
                // here is the main thread.
                List<Address> address = coder.getFromLocation(mLatitude, mLongtitude, 1);
                // An empty result list makes get(0) throw, and every exception leaves maddressName
                // and the label unchanged.
                Address location = address.get(0);
                maddressName = location.getAddressLine(0);
                localAddress.setText(maddressName);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for this request code with at least one result reruns the geocode. The
        // marker was already placed in onMapReady, so only the address label changes.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            GetLocation();
        }
    }

    public Double StringToDouble(String samt) {
        // Commas are removed before parsing, so "1,234.5" yields 1234.5; a null argument throws.
        return Double.valueOf(samt.replace(",", ""));
    }

    @Override
    public void onBackPressed() {
        // Back shows a fixed message and still closes the screen, so it acts like the exit button
        // with a toast added.
        Toast.makeText(getApplicationContext(), " คุณไม่สามารถออกจากระบบ จากปุ่มนี้ ", Toast.LENGTH_SHORT).show();
        finish();
    }
}
