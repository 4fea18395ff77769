/*
 * Shows the device's last known position on a map and saves it against the delivery number passed
 * in the intent as "DoNo". onCreate reads connection settings from the "LogisConfig" preferences
 * into gConfig, calls GetLocation to fill mLatitude, mLongtitude and maddressName, then asks for
 * the map. onMapReady places a marker at whatever coordinates those fields hold at that moment.
 * The save button builds a call to sp_updatemappoint, sends it through WebService.Execute, copies
 * the same values into the "LogisLogin" preferences and closes the screen. If permission has to be
 * requested first, onRequestPermissionsResult reruns GetLocation, which updates the fields and
 * address text but does not add or move a marker.
 */
package com.jalrenex.logistic;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MappointActivity extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Null until onMapReady runs.
     */
    private GoogleMap mMap;
    /**
     * Stay 0.0 unless GetLocation finds a last known fix; onMapReady and the save button both read
     * these fields.
     */
    private double mLatitude = 0.00;
    private double mLongtitude = 0.00;

    /**
     * Keys must match the names WebService reads. The endpoint URL, gwebhosting, is passed to
     * Execute separately and is not put in this map.
     */
    public HashMap<String,String> gConfig;
    public WebService webservice;
    public SharedPreferences shareConfig;

    public String ghostName,gdbname,gusername,gpassword,gLicenseno,gwebhosting;


    /**
     * Request code that onRequestPermissionsResult checks before rereading the location.
     */
    static final int REQUEST_LOCATION = 1;
    /**
     * First address line from the geocoder. It is left unchanged if geocoding throws.
     */
    public String maddressName = "";
    public  String DoNo = "";
    public SharedPreferences sharedLogin;
    // Button
    public Button cmd_mapexit, cmd_mapsave;
    public TextView localAddress;

    protected LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ghostName = "";
        gdbname = "";
        gusername = "";
        gpassword = "";
        gLicenseno = "";
        gwebhosting = "";
        DoNo ="";

        setContentView(R.layout.activity_mappoint);
        // getStringExtra returns null when the extra is absent; sqlText then writes the text
        // "null" into the SQL.
        DoNo = getIntent().getStringExtra("DoNo");

        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

        sharedLogin = getSharedPreferences("LogisLogin",MODE_PRIVATE);

        cmd_mapexit = (Button) findViewById(R.id.cmd_mapexit);
        cmd_mapsave = (Button) findViewById(R.id.cmd_mapsave);
        localAddress = (TextView) findViewById(R.id.localAddress);
        // Stays empty until GetLocation's geocoding succeeds.
        localAddress.setText("");

        // Connection settings for the web service
        shareConfig = getSharedPreferences("LogisConfig",MODE_PRIVATE);
        // The second argument of each getString is used only when the key is missing from
        // "LogisConfig".
        ghostName = shareConfig.getString("dbhostname","http://www.dbserver.example");
        gdbname = shareConfig.getString("dbname","MotorDemo");
        gusername = shareConfig.getString("dbusername","sa");
        gpassword = shareConfig.getString("dbpassword","YOUR_DB_PASSWORD");
        gLicenseno = shareConfig.getString("dblicenseno","FREE");
        gwebhosting = shareConfig.getString("dbwebhosting","http://www.dbserver.example/pgConnect.php");

        gConfig = new HashMap<>();
        gConfig.put("DBhostname",ghostName);
        gConfig.put("DBname",gdbname);
        gConfig.put("DBusername",gusername);
        gConfig.put("DBpassword",gpassword);
        gConfig.put("DBlicenseno",gLicenseno);

        // Must run after locationManager and localAddress are assigned, since GetLocation uses
        // both.
        GetLocation();

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later, after GetLocation has already set the coordinates.
        mapFragment.getMapAsync(this);

        cmd_mapexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cmd_mapsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // Neither formatter is given a locale, so both use the device default; the date is
                // eight digits (year, month, day) and the time uses a 24-hour clock.
                SimpleDateFormat sdy = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat sdt = new SimpleDateFormat("HH:mm:ss");
                String strDate = sdy.format(c.getTime());
                String strTime = sdt.format(c.getTime());

                // Example: DoNo "D1", latitude 13.75, longitude 100.5 and address "A's" give
                // select
                // sp_updatemappoint('D1',13.75000000000,100.50000000000,'A''s','<date>','<time>');
                String sql = "select sp_updatemappoint('" + sqlText(DoNo) + "'," + ToStringformats(mLatitude) + ",";
                sql = sql + ToStringformats(mLongtitude) + ",'" + sqlText(maddressName) + "','";
                sql = sql + strDate + "','" + strTime + "');";
                try {
                    webservice = new WebService();
                    // Only an exception from Execute leads to the failure toast; the returned
                    // response text is not inspected.
                    webservice.Execute(gwebhosting,gConfig,"excute",sql);

                    // Preferences are written only after Execute returns without throwing.
                    SharedPreferences.Editor editconfig = sharedLogin.edit();
                    editconfig.putString("Latitude",ToStringformats(mLatitude));
                    editconfig.putString("Longtitude",ToStringformats(mLongtitude));
                    editconfig.putString("Localname",maddressName);
                    editconfig.putString("Localdate",strDate);
                    editconfig.putString("Localtime",strTime);
                    // commit writes synchronously, so the values are stored before finish closes
                    // the screen.
                    editconfig.commit();
                    Toast.makeText(getApplicationContext()," จัดเก็บเป็นที่เรียบร้อย ... ",Toast.LENGTH_SHORT).show();
                    finish();
                } catch (Exception err){
                    // The activity stays open so the user can press save again.
                    Toast.makeText(getApplicationContext(),"ไม่สามารถจัดเก็บได้ กรุณาลองใหม่ ...",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

// Add a marker at the current location and move the camera
        LatLng coordinate = new LatLng(mLatitude, mLongtitude);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        mMap.addMarker(new MarkerOptions().position(coordinate).title(""));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(coordinate));
        // Centres on the point first, then animates to zoom level 16.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate,16.0f));

    }

    /**
     * Fills the coordinates from the network provider's last fix, falling back to GPS, then to
     * 0,0, and reverse-geocodes the result into maddressName and localAddress. When permission is
     * missing, it only issues a request and returns.
     */
    void GetLocation()
    {
        // Holding either permission is enough to proceed; a request is made only when both are
        // missing.
        if ( ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            // Asks for fine location only; the answer arrives asynchronously in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,},
                    REQUEST_LOCATION);
        }
        else
        {
            // getLastKnownLocation returns null when the provider has no cached fix, which is why
            // GPS is tried next.
            Location location_network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (location_network != null)
            {
                mLatitude = location_network.getLatitude();
                mLongtitude = location_network.getLongitude();

            }
            else
            {
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (location != null)
                {
                    mLatitude = location.getLatitude();
                    mLongtitude = location.getLongitude();
                }
                else
                {
                    // Clears the old values so a stale address is not saved with 0,0.
                    mLatitude = 0.00;
                    mLongtitude = 0.00;
                    localAddress.setText("");
                    maddressName = "";
                }
            }

            try
            {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                // Requests at most one result. With no fix this looks up 0,0.
                List<Address> addresses = geocoder.getFromLocation(mLatitude, mLongtitude, 1);

                // An empty result list makes get(0) throw; the catch below then leaves
                // maddressName and the text as they were.
                Address obj = addresses.get(0);
                String add = obj.getAddressLine(0);
                maddressName = add;

                localAddress.setText(add);
            } catch (Exception err) {

            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; since one permission was requested, it refers to fine
        // location.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            GetLocation();
        }
    }

    /**
     * Back is disabled here and only shows a toast; the exit and save buttons are the ways to
     * close the screen.
     */
    @Override
    public void onBackPressed()
    {
        Toast.makeText(getApplicationContext(),
                " คุณไม่สามารถออกจากระบบ จากปุ่มนี้ ",Toast.LENGTH_SHORT).show();
    }

    /**
     * Formats with at least two integer digits and exactly eleven decimals, using US symbols so
     * the separator is always '.', as an SQL numeric literal needs. For example, 0.0 gives
     * "00.00000000000" and -6.2 gives "-06.20000000000".
     */
    public String ToStringformats(double amt)
    {
        DecimalFormat formatter = new DecimalFormat("#####00.00000000000", new DecimalFormatSymbols(Locale.US));
        return formatter.format(amt);
    }

    // Doubles single quotes so the value can sit inside an SQL string literal
    private String sqlText(String value)
    {
        // String.valueOf turns a null argument into the text "null" instead of throwing.
        return String.valueOf(value).replace("'", "''");
    }
}
