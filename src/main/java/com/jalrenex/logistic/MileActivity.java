/*
 * Displays the activity_mile layout and has no listeners or state of its own.
 */
package com.jalrenex.logistic;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mile);
    }
}
