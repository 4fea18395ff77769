/*
 * Shows one record: an id and two display strings come from the launching Intent, the strings go
 * into two text views, and a zoomable WebView loads the page whose address is a configured base
 * string with the id appended. The base string is read from the dbpicture key of the LogisConfig
 * preferences, so whatever writes that key decides what is shown. The exit button only closes the
 * screen.
 */
package com.jalrenex.logistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class HomeActivity extends AppCompatActivity {
    public String Idcardno;
    public String marname;
    public String maddressName;
    public String gdbpicture;
    public SharedPreferences sharedLogin;
    public SharedPreferences shareConfig;

    public TextView localAddress;
    public TextView arname;
    public Button cmd_mapexit;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Any extra may be absent, and a missing Idcardno makes the loaded address end in the text
        // null, because Java string concatenation turns null into "null".
        Idcardno = getIntent().getStringExtra("Idcardno");
        marname = getIntent().getStringExtra("mArname");
        maddressName = getIntent().getStringExtra("maddressName");

        sharedLogin = getSharedPreferences("LogisLogin", Context.MODE_PRIVATE);
        shareConfig = getSharedPreferences("LogisConfig", Context.MODE_PRIVATE);
        gdbpicture =  shareConfig.getString("dbpicture", "http://www.appserver.example");

        cmd_mapexit = (Button) findViewById(R.id.cmd_mapexit);
        localAddress = (TextView) findViewById(R.id.localAddress);
        arname = (TextView) findViewById(R.id.arname);

        webView = (WebView) findViewById(R.id.webView);
        localAddress.setText(maddressName);
        arname.setText(marname);

        webView.getSettings().setBuiltInZoomControls(true);
        // No separator is inserted, so the stored base must already end where the id begins; for
        // example, a base ending in /pic/ with id 123 gives an address ending in /pic/123.
        webView.loadUrl(gdbpicture+Idcardno);

        cmd_mapexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
