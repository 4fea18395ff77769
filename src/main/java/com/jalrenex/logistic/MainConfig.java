/*
 * Lets the user view, fetch and store the server connection settings that the rest of the app
 * reads from the "LogisConfig" preferences. onCreate binds the views and buttons, then intConfig
 * fills the screen from stored values. Reload (LoadConfig) queries the server by license number
 * and overwrites the on-screen fields without storing them. Save (SaveConfig) writes every field
 * back to preferences and then calls Savelicenseno, which inserts a row with the device id and
 * last known position. Both server calls use the fixed endpoint and credentials held in gConfig,
 * not the values being edited.
 */
package com.jalrenex.logistic;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainConfig extends AppCompatActivity {

    public String gLicenseno = "";
    public String gwebhosting = "";
    public String ghostName  = "";
    public String gdbname = "";
    public String gwebpictrue;

    public String gloginstatus = "";
    public String gusername = "";
    public String gpassword = "";
    public boolean gmobile = false;
    public boolean ggps = false;
    /**
     * These fixed values are the only endpoint and credentials this activity sends to WebService;
     * nothing here reads them from preferences or writes them back.
     */
    public String webconfig = "https://backend.example/pgConnect.php";
    public String dbconfig="MotorDemo";
    public String userconfig = "sa";
    public String passwordconfig= "<DB_PASSWORD>";
    public String hostconfig = "backend.example";
    /**
     * Built once in intConfig and reused by LoadConfig and Savelicenseno; its license entry keeps
     * the stored value from startup even if the license field is edited later.
     */
    public HashMap<String,String> gConfig;
    public TextView  Hostname;
    public TextView  DataBase;
    public TextView  UserName;
    public TextView  PassWord;
    public TextView  saUser;
    public TextView  dbLincense;
    public TextView WebApp ;
    public TextView Webpicture;
    public TextView Webpicture_php;
    public TextView Deliveryregis;
    public CheckBox cBoxGPS;                  // สามารถระบุตำแหน่งได้
    public CheckBox cBoxPhone;                // เครื่องมือถือ
    public SharedPreferences sharedLogin;     // ข้อมูลตอน Login Successful
    public SharedPreferences shareConfig;   // ข้อมูลการ config ต่อ web services
    public ImageButton cmd_exit;
    public ImageButton cmd_save;
    public ImageButton cmd_reload;
    /**
     * Request code passed to requestPermissions; no result callback is overridden, so a grant only
     * takes effect the next time getLocation runs.
     */
    static final int REQUEST_LOCATION = 1;
    /**
     * Last position read by getLocation, sent by Savelicenseno; stays 0.0 until a fix is read.
     */
    public Double glatiude = 0.0;
    public Double glongtitude = 0.0;
    protected LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Lifts thread-policy checks on the UI thread, where the click handlers below call
        // WebService synchronously.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_config);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        dbLincense        = (TextView) findViewById(R.id.dbLincense);
        Hostname          = (TextView) findViewById(R.id.HostName);
        DataBase          = (TextView) findViewById(R.id.DataBase);
        UserName          = (TextView) findViewById(R.id.UserName);
        PassWord          = (TextView) findViewById(R.id.PassWord);
        saUser            = (TextView) findViewById(R.id.saUser);
        WebApp            = (TextView) findViewById(R.id.WebApp);
        Webpicture        = (TextView) findViewById(R.id.Webpicture);
        Webpicture_php    = (TextView) findViewById(R.id.Webpicture_php);
        Deliveryregis     = (TextView) findViewById(R.id.Deliveryregis);
        cBoxGPS           = (CheckBox) findViewById(R.id.cBoxGPS);
        cBoxPhone         = (CheckBox) findViewById(R.id.cBoxPhone);
        cmd_exit          = (ImageButton) findViewById(R.id.cmd_exit);
        cmd_reload        = (ImageButton) findViewById(R.id.cmd_reload);
        cmd_save          = (ImageButton) findViewById(R.id.cmd_save);
        // Maineditconfig opens the same two files with the same keys, so edits from either screen
        // are visible to the other.
        sharedLogin = getSharedPreferences("LogisLogin", Context.MODE_PRIVATE);
        shareConfig = getSharedPreferences("LogisConfig",Context.MODE_PRIVATE);

        /*
        * User Control Component
        */

        cmd_exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Only refreshes the text fields from the server; nothing is stored until Save is pressed.
        cmd_reload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                 LoadConfig();
            }
        });
        cmd_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SaveConfig();
            }
        });

        /*
        * fn  load config
        */
        intConfig();
    }

    /**
     * Reads stored settings into the g* fields and some views, builds gConfig, then copies the g*
     * values into the remaining views and checkboxes; missing keys fall back to the defaults given
     * in each getString call.
     */
    public void intConfig(){
        try {
            ghostName          = shareConfig.getString("dbhostname","https://www.backend.example/");
            gdbname            = shareConfig.getString("dbname","MotorDemo");
            gusername          = shareConfig.getString("dbusername","sa");
            gpassword          = shareConfig.getString("dbpassword","<DB_PASSWORD>");
            gLicenseno         = shareConfig.getString("dblicenseno","FREE");
            Webpicture.setText(shareConfig.getString("dbpicture",""));
            Webpicture_php.setText(shareConfig.getString("dbwebpicture",""));
            Deliveryregis.setText(shareConfig.getString("dbdeliveryregis",""));
            gConfig = new HashMap<String, String>();
            gConfig.put("DBhostname",hostconfig);
            gConfig.put("DBname",dbconfig);
            gConfig.put("DBusername",userconfig);
            gConfig.put("DBpassword",passwordconfig);
            gConfig.put("DBlicenseno",gLicenseno);
            gwebhosting = shareConfig.getString("dbwebhosting","https://www.backend.example/pgConnect.php");
            // Flags are stored as "Y"/"N" strings; anything other than exactly "Y" reads as
            // unchecked.
            ggps  = StringToboolean(shareConfig.getString("dbgps","N"));
            gmobile = StringToboolean(shareConfig.getString("dbphone","N"));
            saUser.setText(shareConfig.getString("dbsauser","10000000"));
        }catch (Exception e) {
            // On failure the stored login is cleared so the user must sign in again, then the
            // activity is closed.
            Toast.makeText(getApplicationContext(), "System error : "+shareConfig.getString("dbhostname",""), Toast.LENGTH_SHORT).show();
            SharedPreferences.Editor editor = sharedLogin.edit();
            editor.putString("dbusername","");
            editor.putString("dbpassword","");
            editor.putString("loginstatus","");
            editor.commit();
            finish();

        } catch (Error  e) {
            Toast.makeText(getApplicationContext(), "System error : "+shareConfig.getString("dbhostname",""), Toast.LENGTH_SHORT).show();
            SharedPreferences.Editor editor = sharedLogin.edit();
            editor.putString("dbusername","");
            editor.putString("dbpassword","");
            editor.putString("loginstatus","");
            editor.commit();
            finish();
        }
        // finish() only schedules closing, so these view updates still run after a failure above,
        // using whatever g* values were set before the exception.
        gloginstatus = (sharedLogin.getString("loginstatus","N"));
        dbLincense.setText(gLicenseno);
        Hostname.setText(ghostName);
        DataBase.setText(gdbname);
        UserName.setText(gusername);
        PassWord.setText(gpassword);
        WebApp.setText(gwebhosting);
        cBoxGPS.setChecked(ggps);
        cBoxPhone.setChecked(gmobile);
    }


    /**
     * The license query returns the literal text "null" when nothing matches; otherwise a JSON
     * array of rows whose columns fill the same views SaveConfig reads.
     */
    public void LoadConfig(){

        // Single quotes are doubled so the license stays one SQL string, e.g. AB'1 becomes
        // 'AB''1'.
        String sql = "select * from tblloadconfig where dblicenseno ='"+dbLincense.getText().toString().replace("'", "''")+"';";
        try {
            WebService webservice = new WebService();
            String data = webservice.Execute(webconfig, gConfig,"select", sql);
            if (data.equals("null")){
                Toast.makeText(getApplicationContext(), "    ไม่พบสิทธิ์การใช้งานนี้    ", Toast.LENGTH_SHORT).show();
            }else{
                JSONArray DBrs = new JSONArray(data);
                // Each row overwrites the same views, so with several matches the last row wins;
                // the license, delivery field and checkboxes are left untouched.
                for (int irows = 0; irows <= DBrs.length() - 1; irows++) {
                    final JSONObject rows = DBrs.getJSONObject(irows);
                    Hostname.setText(rows.getString("dbhostname"));
                    DataBase.setText(rows.getString("dbname"));
                    UserName.setText(rows.getString("dbusername"));
                    PassWord.setText(rows.getString("dbpassword"));
                    saUser.setText(rows.getString("dbsauser"));
                    WebApp.setText(rows.getString("dbwebhosting"));
                    Webpicture.setText(rows.getString("dbpicture"));
                    Webpicture_php.setText(rows.getString("dbwebpicture"));
                }
            }
        }catch (Exception e) {
            // Covers a null or malformed response and missing JSON columns alike; fields already
            // set before the failure keep their new text.
            Toast.makeText(getApplicationContext(), "ปัญหา : "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves exactly what is on screen, including server-loaded values, so a reload followed by
     * save makes them permanent.
     */
    public void SaveConfig(){
        try {
            final SharedPreferences.Editor editconfig = shareConfig.edit();
            editconfig.putString("dbhostname", Hostname.getText().toString());
            editconfig.putString("dbname", DataBase.getText().toString());
            editconfig.putString("dbusername", UserName.getText().toString());
            editconfig.putString("dbpassword", PassWord.getText().toString());
            editconfig.putString("dbsauser", saUser.getText().toString());
            editconfig.putString("dblicenseno", dbLincense.getText().toString());
            editconfig.putString("dbwebhosting", WebApp.getText().toString());
            editconfig.putString("dbpicture", Webpicture.getText().toString());
            editconfig.putString("dbwebpicture", Webpicture_php.getText().toString());
            editconfig.putString("dbdeliveryregis", Deliveryregis.getText().toString());
            editconfig.putString("dbgps", booleanToString(cBoxGPS.isChecked()));
            editconfig.putString("dbphone", booleanToString(cBoxPhone.isChecked()));
            // commit() writes synchronously, so preferences are updated before the server log
            // call, and a failing Savelicenseno cannot undo them.
            editconfig.commit();
            Savelicenseno();
            Toast.makeText(getApplicationContext(), " จัดเก็บเป็นที่เรียบร้อย ...", Toast.LENGTH_SHORT).show();
        }catch (Exception e) {
            Toast.makeText(getApplicationContext(), "ปัญหา : "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Logs the save on the server: license, device id, coordinates, and date and time left as
     * function calls inside the SQL text.
     */
    public void Savelicenseno(){
        // If location permission is missing this only asks for it and returns, so the coordinates
        // sent are the previous values, 0.0 on first use.
        getLocation();
        // Formatted to 11 decimals and then stripped of grouping commas so the number can be
        // placed unquoted in SQL, e.g. 13.7563 becomes 13.75630000000.
        String latitude  = TonString(ToStringformats(glatiude));
        String longtitude  = TonString(ToStringformats(glongtitude));
        String m_androidId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        String sql = "insert into tblloadconfigdtl(dblicenseno,androidid,whenupdate,timeupdate,longtitude,latitude) values('";
        // The device id and coordinates are concatenated as they are; only the license is
        // quote-escaped.
        sql =  sql + dbLincense.getText().toString().replace("'", "''") +"','"+m_androidId+"',togetdate(),togettime()"+","+ longtitude+","+latitude + ");";
        try {
            WebService webservice = new WebService();
            webservice.Execute(webconfig, gConfig,"execute", sql);
        }catch (Exception e) {
            Toast.makeText(getApplicationContext(), "ปัญหา : "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the network provider's cached fix only, so it returns at once and never waits for a new
     * reading.
     */
    void getLocation() {
        // Either fine or coarse permission is enough to read the cached fix; the request asks for
        // fine.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
        else {
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                glatiude   = location.getLatitude();
                glongtitude   = location.getLongitude();
            } else {
                // No cached fix resets both values to 0.0, so an older position is never sent in
                // its place.
                glatiude   = 0.0;
                glongtitude   = 0.0;
            }
        }

    }

    /**
     * Grouping and decimal symbols follow the default locale; TonString removes only commas.
     */
    public String ToStringformats(double amt){
        DecimalFormat df = new DecimalFormat("##,##0.00000000000");
        return df.format(amt);
    }

    /*
    * เอาลูกน้ำออก
    */
    public String TonString(String samt) {
        // Empty input becomes "0"; otherwise only commas are removed, e.g. "1,234.50000000000"
        // becomes "1234.50000000000".
        String sreturn = samt;
        if (samt.length() == 0) {
            sreturn = "0";
        }
        sreturn = sreturn.replace(",", "");
        return sreturn;
    }

    public boolean StringToboolean(String sboolean) {
        return sboolean.equals("Y");
    }

    /**
     * Inverse of StringToboolean, producing the "Y"/"N" form stored in preferences.
     */
    public String booleanToString(boolean sboolean) {
        String  sreturn;
        if (sboolean) {
            sreturn = "Y";
        }else sreturn = "N";
        return sreturn;
    }

    /**
     * Does not call super, so Back never closes this screen; cmd_exit is the only way out.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(getApplicationContext()," คุณไม่สามารถออกจากระบบ จากปุ่มนี้ ",Toast.LENGTH_SHORT).show();
    }

}
