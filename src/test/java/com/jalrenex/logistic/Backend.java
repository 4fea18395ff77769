/*
 * Sets up each test's starting data and reads back what the app wrote. setUp must run first: it
 * writes the settings the app reads from the LogisConfig preferences and empties the tables.
 * addJobs then inserts known rows, openJob drives the list screen to one job, and select checks
 * the rows afterwards. config holds the connection fields that go with every query sent through
 * WebService.Execute.
 */
package com.jalrenex.logistic;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

// Points the app at the stand-ins that stubs/start.sh runs on this machine, and reads and writes
// the database through the app's own WebService
final class Backend {
    /**
     * Base for the query endpoint, the picture folder and the upload script; a test that points
     * one setting elsewhere builds the new value from this base too.
     */
    static final String WEB = "http://127.0.0.1:8765/";
    /**
     * The tests expect only jobs whose deliveryregis equals this value to appear in the list,
     * which is why D3 gets a different truck.
     */
    static final String TRUCK = "TRUCK-1";

    /**
     * A new map on every call, so a caller that changes it affects no other query.
     */
    static HashMap<String, String> config() {
        HashMap<String, String> config = new HashMap<>();
        config.put("DBhostname", "127.0.0.1");
        config.put("DBname", "logistic");
        config.put("DBusername", "logistic");
        config.put("DBpassword", "logistic");
        config.put("DBlicenseno", "FREE");
        return config;
    }

    // The settings a user saves in MainConfig and Maineditconfig, and an empty database
    static void setUp() throws Exception {
        // commit writes synchronously, so the settings are in place before any activity under test
        // is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("LogisConfig", Context.MODE_PRIVATE).edit()
                .putString("dbhostname", "127.0.0.1")
                .putString("dbname", "logistic")
                .putString("dbusername", "logistic")
                .putString("dbpassword", "logistic")
                .putString("dbwebhosting", WEB + "pgConnect.php")
                .putString("dbpicture", WEB + "pictures/")
                .putString("dbwebpicture", WEB + "upload.php")
                .putString("dbdeliveryregis", TRUCK)
                .commit();
        // The detail tables are emptied before tblmstsender, so rows that point at a job are gone
        // before the job itself is deleted, and every test starts from the same empty tables.
        execute("delete from tbldtlsenderpic; delete from tbldtlsender; delete from tblmstsender;"
                + " delete from hlp_customer; delete from tblusername; delete from tblloadconfigdtl;");
    }

    // The location permissions granted, as a user grants them
    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    // Those permissions, and the device's last known location for a provider
    static void deviceLocation(String provider, double latitude, double longitude) {
        grantLocation();
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(provider, location);
    }

    static String select(String sql) throws Exception {
        // Returns the endpoint's raw answer, which the tests parse as a JSON array with one object
        // per row.
        return new WebService().Execute(WEB + "pgConnect.php", config(), "select", sql);
    }

    static void execute(String sql) throws Exception {
        String answer = new WebService().Execute(WEB + "pgConnect.php", config(), "execute", sql);
        // A successful execute answers with an empty string; any other text is the endpoint's
        // error, raised here so that a failed seed stops the test at once.
        if (!answer.isEmpty()) throw new AssertionError(answer);
    }

    // Three jobs, each with its own customer and two product lines: D1 delivered and D2 open for TRUCK-1,
    // D3 open for another truck
    static void addJobs() throws Exception {
        execute("insert into hlp_customer(customercode, prefix, arname, lname, addressi, addressii, addressiii, mobileno,"
                + " latitude, longtitude) select 'C' || s, 'Mr.', 'Somchai', 'Dee', '1 Road', 'Bangrak', 'Bangkok 10500',"
                + " '0812345678', 13.7563, 100.5018 from unnest(array['D1', 'D2', 'D3']) s;"
                + "insert into tblmstsender(stockno, customercode, meetdate, meettime, deliveryregis, deliverycompleted,"
                + " completeddate, completedtime) values ('D1', 'CD1', '20261216', '09:30', 'TRUCK-1', 'Y', '20261216', '11:00:00'),"
                + " ('D2', 'CD2', '20261216', '09:30', 'TRUCK-1', 'N', '', ''), ('D3', 'CD3', '20261216', '09:30', 'TRUCK-OTHER', 'N', '', '');"
                + "insert into tbldtlsender(stockno, seqno, submodeltext, qty) select s, n, (array['Scooter', 'Helmet'])[n], n"
                + " from unnest(array['D1', 'D2', 'D3']) s, generate_series(1, 2) n;");
    }

    // The delivery list as a logged-in driver opens it, then the job tapped in it
    static MainActivity openJob(String stockno) {
        // setup runs create, start and resume, so the list is filled before it is searched.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.Listitems);
        for (int position = 0; position < list.getCount(); position++) {
            // Rows are matched on their DoNo text; if no row matches, nothing is clicked and the
            // list screen is returned as it is.
            if (rowText(list, position, R.id.DoNo).equals(stockno)) {
                shadowOf(list).performItemClick(position);
                break;
            }
        }
        return activity;
    }

    static String rowText(ListView list, int position, int id) {
        // Builds a new row view from the adapter, so the text comes from the adapter's current
        // data and not from a row that may be off screen.
        TextView view = list.getAdapter().getView(position, null, list).findViewById(id);
        return view.getText().toString();
    }
}
