/*
 * Robolectric tests that drive the setup menu and the two settings screens by clicking their
 * buttons. Each test starts from Backend.setUp(). The tests then check the toasts, the values left
 * in the "LogisConfig" preferences, what LoginActivity reads back, and the row written to
 * tblloadconfigdtl. The connection screen is always opened through openConnectionSettings, so its
 * saves and reloads go to Backend's pgConnect.php with Backend's config.
 */
package com.jalrenex.logistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Opened on the test application, so it reads the same "LogisConfig" file the activities save
     * to; every saved-value assertion goes through it.
     */
    private final SharedPreferences config = context.getSharedPreferences("LogisConfig", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        Backend.setUp();
    }

    @Test
    public void setupMenuOpensBothSettingsScreens() {
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        activity.cmd_setup.performClick();
        // getNextStartedActivity takes each started intent off the queue, so the next check sees
        // only the activity started by cmd_editconfig.
        assertEquals(MainConfig.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.cmd_editconfig.performClick();
        assertEquals(Maineditconfig.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.cmd_exit.performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds MainConfig, then points it at the backend; the fields are set after setup(), so they
     * replace whatever creation put there and are in place before any button is clicked.
     */
    private MainConfig openConnectionSettings() {
        MainConfig activity = Robolectric.buildActivity(MainConfig.class).setup().get();
        activity.webconfig = Backend.WEB + "pgConnect.php";
        activity.gConfig = Backend.config();
        return activity;
    }

    @Test
    public void connectionSettingsAreSavedUnderTheKeysTheAppReads() throws Exception {
        // Set before the screen opens; the tblloadconfigdtl row checked at the end must carry
        // exactly these coordinates.
        Backend.deviceLocation(LocationManager.NETWORK_PROVIDER, 13.5, 100.25);
        MainConfig activity = openConnectionSettings();
        assertEquals("127.0.0.1", activity.Hostname.getText().toString());
        assertEquals("FREE", activity.dbLincense.getText().toString());

        activity.dbLincense.setText("LIC-7");
        activity.saUser.setText("2468");
        activity.Webpicture.setText("http://127.0.0.1:8765/pictures/");
        activity.Deliveryregis.setText("TRUCK-2");
        // A checked GPS box is saved as "Y"; the phone box is left alone and is expected to be
        // saved as "N".
        activity.cBoxGPS.setChecked(true);
        activity.cmd_save.performClick();

        // The expected toast text includes its leading space, so it must match character for
        // character.
        assertEquals(" จัดเก็บเป็นที่เรียบร้อย ...", ShadowToast.getTextOfLatestToast());
        assertEquals("LIC-7", config.getString("dblicenseno", ""));
        assertEquals("2468", config.getString("dbsauser", ""));
        // Hostname and dbname were never typed; they are saved from the values the screen already
        // showed.
        assertEquals("127.0.0.1", config.getString("dbhostname", ""));
        assertEquals("logistic", config.getString("dbname", ""));
        assertEquals(Backend.WEB + "pgConnect.php", config.getString("dbwebhosting", ""));
        // The Webpicture field's text goes to dbpicture, while dbwebpicture is built from the
        // backend address plus upload.php, not from any field.
        assertEquals("http://127.0.0.1:8765/pictures/", config.getString("dbpicture", ""));
        assertEquals(Backend.WEB + "upload.php", config.getString("dbwebpicture", ""));
        assertEquals("TRUCK-2", config.getString("dbdeliveryregis", ""));
        assertEquals("Y", config.getString("dbgps", ""));
        assertEquals("N", config.getString("dbphone", ""));
        // A freshly created LoginActivity picks up the saved licence number, which shows that the
        // key matches what login reads.
        assertEquals("LIC-7", Robolectric.buildActivity(LoginActivity.class).setup().get().gLicenseno);

        // Saving also writes a device row; whenupdate is today's date as yyyyMMdd, and the column
        // name longtitude is used as it stands.
        JSONObject device = new org.json.JSONArray(Backend.select("select * from tblloadconfigdtl")).getJSONObject(0);
        assertEquals("LIC-7", device.getString("dblicenseno"));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), device.getString("whenupdate"));
        assertEquals(13.5, device.getDouble("latitude"), 1e-9);
        assertEquals(100.25, device.getDouble("longtitude"), 1e-9);
    }

    @Test
    public void reloadIsRefusedAndLeavesTheFields() {
        MainConfig activity = openConnectionSettings();
        // The host is changed first, so the last assertion shows that the refused reload kept the
        // typed value instead of reloading it.
        activity.Hostname.setText("db.local");
        activity.cmd_reload.performClick();
        assertEquals("    ไม่พบสิทธิ์การใช้งานนี้    ", ShadowToast.getTextOfLatestToast());
        assertEquals("db.local", activity.Hostname.getText().toString());
    }

    @Test
    public void truckSettingsAreShownAndSaved() {
        // Written before the activity is built, so that its creation finds phone set to "Y" and
        // checks the box.
        config.edit().putString("dbphone", "Y").commit();
        Maineditconfig activity = Robolectric.buildActivity(Maineditconfig.class).setup().get();
        // The truck field starts from Backend.TRUCK, not from anything this test wrote.
        assertEquals(Backend.TRUCK, activity.Deliveryregis.getText().toString());
        assertTrue(activity.cBoxPhone.isChecked());

        activity.Deliveryregis.setText("TRUCK-9");
        activity.cBoxGPS.setChecked(true);
        activity.cBoxPhone.setChecked(false);
        // Saving writes the check boxes as "Y"/"N" and closes the screen.
        activity.cmd_save.performClick();
        assertEquals("TRUCK-9", config.getString("dbdeliveryregis", ""));
        assertEquals("Y", config.getString("dbgps", ""));
        assertEquals("N", config.getString("dbphone", ""));
        assertTrue(activity.isFinishing());
    }
}
