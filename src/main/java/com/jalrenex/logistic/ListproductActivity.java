/*
 * Activity that only inflates the activity_listproduct layout; it reads no input and wires no
 * handlers.
 */
package com.jalrenex.logistic;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ListproductActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listproduct);
    }
}
