/*
 * A menu screen with three buttons: one opens MainConfig, one opens Maineditconfig, and one closes
 * this screen.
 */
package com.jalrenex.logistic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class SetupActivity extends AppCompatActivity {
    public Button cmd_setup,cmd_editconfig,cmd_exit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        cmd_setup = (Button) findViewById(R.id.cmd_Setup);
        cmd_editconfig = (Button) findViewById(R.id.cmd_EditConfig);
        cmd_exit = (Button) findViewById(R.id.cmd_Exit);

        cmd_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new instance, and this screen stays underneath it in the
                // back stack.
                Intent iNew = new Intent(getApplicationContext(), MainConfig.class);
                startActivity(iNew);
            }
        });

        cmd_editconfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iNew = new Intent(getApplicationContext(), Maineditconfig.class);
                startActivity(iNew);

            }
        });

        cmd_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The back key only shows a toast, so the exit button is the way to close this menu.
     */
    @Override
    public void onBackPressed()
    {
        Toast.makeText(getApplicationContext(),
                " คุณไม่สามารถออกจากระบบ จากปุ่มนี้ ",Toast.LENGTH_SHORT).show();
    }
}
