/*
 * Shows the series compose screen by inflating activity_series_compose. It keeps no state and
 * binds no views.
 */
package com.dalneno.videopaper.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalneno.videopaper.R;

/**
 * 系列合成页面
 */
public class SeriesComposeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_compose);
    }
}
