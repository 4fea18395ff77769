/*
 * Logs a user in by sending a username and password lookup through WebService to a configured web
 * endpoint, then records success in the LogisLogin preferences. onCreate loads connection settings
 * from LogisConfig into fields and into the gConfig map sent with every request, and wires the
 * buttons. When loginstatus is already Y, it goes straight to MainActivity and finishes. The save
 * button runs LoginOK, and a true result opens MainActivity. Tapping the header opens
 * SetupActivity only when the password field equals the stored setup code.
 */
package com.jalrenex.logistic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;

public class LoginActivity extends AppCompatActivity {
    public SharedPreferences sharedLogin;
    public SharedPreferences shareConfig;
    public WebService webservice;

    /**
     * Holds the saved loginstatus, which defaults to N; only the exact string Y skips the form.
     */
    public  String gloginstatus = "";
    /**
     * Setup code that is compared with the password field when the header is tapped.
     */
    public  String gsauser = "";

    /**
     * Connection settings sent with each WebService call; the web hosting address is kept separate
     * and passed as the call target.
     */
    public  HashMap<String, String> gConfig;
    public  String gwebhosting = "";
    public  String ghostName = "";
    public  String gdbname = "";
    public  String gusername = "";
    public  String gpassword = "";
    public  String gLicenseno = "";

    public TextView UserName;
    public TextView PassWord;

    public LinearLayout layout_Top;
    public ImageButton cmd_exit;
    public ImageButton cmd_clear;
    public ImageButton cmd_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sharedLogin = getSharedPreferences("LogisLogin", Context.MODE_PRIVATE);
        shareConfig = getSharedPreferences("LogisConfig", Context.MODE_PRIVATE);
        gloginstatus = sharedLogin.getString("loginstatus", "N");

        UserName = (TextView) findViewById(R.id.UserName);
        PassWord = (TextView) findViewById(R.id.PassWord);

        ghostName = shareConfig.getString("dbhostname", "http://www.appserver.example");
        gdbname = shareConfig.getString("dbname", "MotorDemo");
        gusername = shareConfig.getString("dbusername", "sa");
        gpassword = shareConfig.getString("dbpassword", "DB_PASSWORD_PLACEHOLDER");
        gLicenseno = shareConfig.getString("dblicenseno", "FREE");
        gwebhosting = shareConfig.getString("dbwebhosting", "http://www.appserver.example/pgConnect.php");
        gsauser = shareConfig.getString("dbsauser","SETUP_CODE_PLACEHOLDER");
        // The map's keys carry a DB prefix and differ from the preference keys. The map is built
        // once, so setup changes take effect the next time this screen is created.
        gConfig = new HashMap<String, String>();
        gConfig.put("DBhostname", ghostName);
        gConfig.put("DBname", gdbname);
        gConfig.put("DBusername", gusername);
        gConfig.put("DBpassword", gpassword);
        gConfig.put("DBlicenseno", gLicenseno);

        layout_Top = (LinearLayout) findViewById(R.id.LayoutTop);
        cmd_exit = (ImageButton) findViewById(R.id.cmd_iexit);
        cmd_clear = (ImageButton) findViewById(R.id.cmd_iclear);
        cmd_save = (ImageButton) findViewById(R.id.cmd_isave);

        cmd_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the header opens the setup screen when the password field holds the admin code
        layout_Top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison is exact and case-sensitive, and the username field plays no
                // part.
                if (PassWord.getText().toString().equals(gsauser)){
                    Intent iNew = new Intent(getApplicationContext(), SetupActivity.class);
                    startActivity(iNew);
                }
            }
        });

        cmd_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserName.setText("");
                PassWord.setText("");
            }
        });

        cmd_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after MainActivity starts removes the login screen from the back
                // stack.
                if (LoginOK()) {
                    Intent iNew = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(iNew);
                    finish();
                }
            }
        });

        // A stored Y skips the form: MainActivity starts and this activity finishes, even though
        // the layout and listeners above were already set up.
        if (gloginstatus.equals("Y")) {
            Intent iNewA = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(iNewA);
            finish();
        }

    }

    public Boolean LoginOK() {
        Boolean lretvalue = false;
        final SharedPreferences.Editor editor;
        // Single quotes in both fields are doubled before they are placed inside the quoted
        // literals; for example, O'Neil becomes O''Neil.
        String sql = "select * from tblusername where username ='" + UserName.getText().toString().replace("'", "''") + "' and passwords = '";
        sql = sql + PassWord.getText().toString().replace("'", "''") + "';";
        String data = "";
        try {
            webservice = new WebService();
            // The reply is compared with the text null to detect no match, and any other reply is
            // parsed as a JSON array of rows.
            data = webservice.Execute(gwebhosting, gConfig, "select", sql);
            if (data.equals("null")) {
                lretvalue = false;
                Toast.makeText(getApplicationContext(), "  รหัสผู้ใช้งาน หรือ รหัสผ่านไม่ถูกต้อง  ", Toast.LENGTH_SHORT).show();
            } else {
                String lusername = "";
                JSONArray Rs = new JSONArray(data);
                // When several rows come back, the loop keeps the last row's usrfullname. An empty
                // array stores an empty full name and still counts as success.
                for (int irows = 0; irows < Rs.length(); irows++) {
                    lusername = Rs.getJSONObject(irows).getString("usrfullname");
                }
                sharedLogin = getSharedPreferences("LogisLogin", Context.MODE_PRIVATE);
                editor = sharedLogin.edit();
                editor.putString("username", UserName.getText().toString());
                // Only the username, full name and status Y are stored, and any passwords entry is
                // removed; the Y makes the next launch skip this form.
                editor.remove("passwords");
                editor.putString("fullname", lusername);
                editor.putString("loginstatus", "Y");
                editor.apply();
                editor.commit();
                lretvalue = true;
            }
        } catch (Exception ex) {
            lretvalue = false;
            Toast.makeText(getApplicationContext(), "ปัญหา : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return lretvalue;
    }

    @Override
    public void onBackPressed() {
        // Back only shows a message and does not finish, so the user leaves this screen through
        // the exit button or a successful login.
        Toast.makeText(getApplicationContext(), " คุณไม่สามารถออกจากระบบ จากปุ่มนี้ ", Toast.LENGTH_SHORT).show();
    }
}
