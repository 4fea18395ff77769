/*
 * Lets the user change only the delivery registration text and the GPS and phone flags inside the
 * shared "LogisConfig" preferences. onCreate binds the views, wires the exit and save buttons, and
 * calls intConfig to show the stored values. SaveConfig writes those three keys back and closes
 * the screen. Keys not shown here, such as the host and credentials that MainConfig manages, are
 * left untouched because only these three are ever put.
 */
package com.jalrenex.logistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class Maineditconfig extends AppCompatActivity {

    public String gLicenseno = "";
    public String gwebhosting = "";
    public String ghostName  = "";
    public String gdbname = "";
    public String gloginstatus = "";
    public String gusername = "";
    public String gpassword = "";
    public boolean gmobile = false;
    public boolean ggps = false;
    public String webconfig = "http://backend.example/pgConnect.php";
    public String dbconfig="MotorDemo";
    public String userconfig = "sa";
    public String passwordconfig= "<DB_PASSWORD>";
    public String hostconfig = "backend.example";
    public HashMap<String,String> gConfig;
    public TextView  Hostname;
    public TextView  DataBase;
    public TextView  UserName;
    public TextView  PassWord;
    public TextView  saUser;
    public TextView  dbLincense;
    public TextView WebApp ;
    public TextView Deliveryregis;
    public CheckBox cBoxGPS;                  // สามารถระบุตำแหน่งได้
    public CheckBox cBoxPhone;                // เครื่องมือถือ
    public SharedPreferences sharedLogin;     // ข้อมูลตอน Login Successful
    public SharedPreferences shareConfig;   // ข้อมูลการ config ต่อ web services
    public ImageButton cmd_exit;
    public ImageButton cmd_save;
    public ImageButton cmd_reload;
    static final int REQUEST_LOCATION = 1;
    public Double glatiude = 0.0;
    public Double glongtitude = 0.0;
    protected LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maineditconfig);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        Deliveryregis     = (TextView) findViewById(R.id.Deliveryregis);
        cBoxGPS           = (CheckBox) findViewById(R.id.cBoxGPS);
        cBoxPhone         = (CheckBox) findViewById(R.id.cBoxPhone);
        cmd_exit          = (ImageButton) findViewById(R.id.cmd_exit);
        cmd_save          = (ImageButton) findViewById(R.id.cmd_save);
        // Same file names and keys as MainConfig, so changes saved here appear there the next time
        // it loads.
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
     * Missing keys default to an empty delivery field and both flags off; flags are true only for
     * the stored string "Y".
     */
    public void intConfig(){
        try {

            Deliveryregis.setText(shareConfig.getString("dbdeliveryregis",""));
            ggps  = StringToboolean(shareConfig.getString("dbgps","N"));
            gmobile = StringToboolean(shareConfig.getString("dbphone","N"));
        }catch (Exception e) {
            // Unlike MainConfig, a failure here closes the screen without clearing the stored
            // login.
            Toast.makeText(getApplicationContext(), "System error : "+shareConfig.getString("dbhostname",""), Toast.LENGTH_SHORT).show();
            finish();

        } catch (Error  e) {
            Toast.makeText(getApplicationContext(), "System error : "+shareConfig.getString("dbhostname",""), Toast.LENGTH_SHORT).show();
            finish();
        }
        // Runs even after a failure above because finish() only schedules closing; the flags then
        // keep their false defaults.
        cBoxGPS.setChecked(ggps);
        cBoxPhone.setChecked(gmobile);
    }


    /**
     * Only the three keys shown on this screen are put, so commit() leaves every other stored
     * setting as it was.
     */
    public void SaveConfig(){
        try {
            final SharedPreferences.Editor editconfig = shareConfig.edit();
            editconfig.putString("dbdeliveryregis", Deliveryregis.getText().toString());
            editconfig.putString("dbgps", booleanToString(cBoxGPS.isChecked()));
            editconfig.putString("dbphone", booleanToString(cBoxPhone.isChecked()));
            editconfig.commit();
            Toast.makeText(getApplicationContext(), " จัดเก็บเป็นที่เรียบร้อย ...", Toast.LENGTH_SHORT).show();
            // Closes only after commit() succeeds; on an exception the screen stays open with the
            // error toast.
            finish();
        }catch (Exception e) {
            Toast.makeText(getApplicationContext(), "ปัญหา : "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Exact, case-sensitive match, so "y" or "Yes" read as false.
     */
    public boolean StringToboolean(String sboolean) {
        return sboolean.equals("Y");
    }

    public String booleanToString(boolean sboolean) {
        String  sreturn;
        if (sboolean) {
            sreturn = "Y";
        }else sreturn = "N";
        return sreturn;
    }

    /**
     * Does not call super, so Back never closes this screen; exit or a successful save are the
     * only ways out.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(getApplicationContext()," คุณไม่สามารถออกจากระบบ จากปุ่มนี้ ",Toast.LENGTH_SHORT).show();
    }

}
