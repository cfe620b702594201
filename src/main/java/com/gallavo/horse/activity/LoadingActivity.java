/*
 * Acts as the launcher screen: it sets the app name, starts LoginActivity and finishes at once, so
 * Back from the login screen does not return here.
 */
package com.gallavo.horse.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.gallavo.horse.R;

/**
 * The launcher: opens the login screen and closes itself.
 */
public class LoadingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        ((TextView) findViewById(R.id.tv_app_name)).setText(getApplicationName());
        showActivity(LoginActivity.class);
        finish();
    }
}
