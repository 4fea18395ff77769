/*
 * Exercises the screens a job's detail opens. MappointActivity pins the device's location to the
 * customer, LocalmapActivity shows the customer's stored point and starts navigation, and
 * HomeActivity shows the customer's home picture page. Each test opens D2 from the list, clicks a
 * detail button, builds the started activity from that intent, and then reads the map marker, the
 * address text, the database and LogisLogin. The location comes from the last known location that
 * Backend sets. The address comes from DeviceGeocoder, which is reset before every test because
 * its answer is static.
 */
package com.jalrenex.logistic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class MapTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences login = context.getSharedPreferences("LogisLogin", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        Backend.setUp();
        Backend.addJobs();
        DeviceGeocoder.reset();
        // Location permissions are granted by default; one test denies them again.
        Backend.grantLocation();
    }

    // Opens the screen that a detail button starts, and lets its map load
    private <T extends android.app.Activity> T openFromDetail(int button, Class<T> screen) {
        MainActivity detail = Backend.openJob("D2");
        detail.findViewById(button).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Running the main looper lets posted map callbacks and location reads finish before the
        // test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Marker marker(android.support.v4.app.FragmentActivity activity, int fragment) {
        // A one-element array lets the anonymous callback hand the map back to this method.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragment)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // getMapAsync delivers the map through the looper, so the looper runs before map[0] is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Each screen places exactly one marker.
        assertEquals(1, map[0].markers.size());
        return map[0].markers.get(0);
    }

    @Test
    public void pinningSavesTheDevicesPointAndAddress() throws Exception {
        Backend.deviceLocation(LocationManager.NETWORK_PROVIDER, 13.75, 100.5);
        DeviceGeocoder.answers("99 Silom Road");
        MappointActivity activity = openFromDetail(R.id.cmd_pdPiontmap, MappointActivity.class);
        assertEquals("99 Silom Road", activity.localAddress.getText().toString());
        // The marker sits on the device's point.
        assertEquals(13.75, marker(activity, R.id.map).getPosition().latitude, 1e-9);

        // Saving writes the point and the address to the customer row and to LogisLogin, then
        // closes the screen.
        activity.cmd_mapsave.performClick();
        JSONObject customer = new JSONArray(Backend.select("select * from hlp_customer where customercode = 'CD2'")).getJSONObject(0);
        assertEquals(13.75, customer.getDouble("latitude"), 1e-9);
        assertEquals(100.5, customer.getDouble("longtitude"), 1e-9);
        assertEquals("99 Silom Road", customer.getString("gps_address"));
        // Here the point is kept with eleven decimals, so 13.75 becomes 13.75000000000.
        assertEquals("13.75000000000", login.getString("Latitude", ""));
        assertEquals("100.50000000000", login.getString("Longtitude", ""));
        assertEquals("99 Silom Road", login.getString("Localname", ""));
        // Localdate is today's date as yyyyMMdd, and Localtime is an eight-character time.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), login.getString("Localdate", ""));
        assertEquals(8, login.getString("Localtime", "").length());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pinningWithoutALocationLeavesTheAddressEmpty() {
        MappointActivity activity = openFromDetail(R.id.cmd_pdPiontmap, MappointActivity.class);
        // No location was set, so the address stays empty and the marker falls back to latitude 0.
        assertEquals("", activity.localAddress.getText().toString());
        assertEquals(0.0, marker(activity, R.id.map).getPosition().latitude, 0);
    }

    @Test
    public void locationIsReadOnceThePermissionIsGranted() {
        String[] location = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
        // With the permissions denied, both screens open without a location and show no address
        // yet.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
        DeviceGeocoder.answers("99 Silom Road");
        MappointActivity pin = openFromDetail(R.id.cmd_pdPiontmap, MappointActivity.class);
        LocalmapActivity look = openFromDetail(R.id.cmd_pdLookmap, LocalmapActivity.class);
        assertEquals("", look.localAddress.getText().toString());

        Backend.deviceLocation(LocationManager.NETWORK_PROVIDER, 13.75, 100.5);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // The grant goes straight to each screen's callback with its own REQUEST_LOCATION code;
        // the screens then read the location set just before.
        pin.onRequestPermissionsResult(MappointActivity.REQUEST_LOCATION, location, granted);
        look.onRequestPermissionsResult(LocalmapActivity.REQUEST_LOCATION, location, granted);
        assertEquals("99 Silom Road", look.localAddress.getText().toString());
        pin.cmd_mapsave.performClick();
        assertEquals("13.75000000000", login.getString("Latitude", ""));
        assertEquals("99 Silom Road", login.getString("Localname", ""));
    }

    @Test
    public void homePictureOfTheCustomer() {
        HomeActivity activity = openFromDetail(R.id.cmd_pdHomeMap, HomeActivity.class);
        assertEquals("Mr.Somchai Dee", activity.arname.getText().toString());
        // All three address fields are shown on one line, joined by spaces.
        assertEquals("1 Road Bangrak Bangkok 10500", activity.localAddress.getText().toString());
        // The loaded page is the dbpicture setting followed by the customer code.
        assertEquals(Backend.WEB + "pictures/CD2", shadowOf(activity.webView).getLastLoadedUrl());
        activity.cmd_mapexit.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customerMapShowsTheStoredPointAndNavigates() {
        DeviceGeocoder.answers("1 Road, Bangkok");
        LocalmapActivity activity = openFromDetail(R.id.cmd_pdLookmap, LocalmapActivity.class);
        assertEquals("1 Road, Bangkok", activity.localAddress.getText().toString());
        Marker marker = marker(activity, R.id.localmap);
        assertEquals("1 Road, Bangkok", marker.getTitle());
        // The marker uses the customer's stored point, not the device location.
        assertEquals(100.5018, marker.getPosition().longitude, 1e-9);

        activity.cmd_navigator.performClick();
        Intent navigate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        // Navigation is a VIEW intent whose query contains q=loc: followed by the stored latitude
        // and longitude; the data string is passed as the failure message.
        assertTrue(navigate.getDataString(), navigate.getDataString().contains("q=loc:13.7563,100.5018"));
        // Back finishes this screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
