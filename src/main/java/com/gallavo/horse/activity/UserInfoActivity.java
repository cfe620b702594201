/*
 * Displays the signed-in member's profile read-only. The back arrow finishes the screen, and each
 * text view is filled once in onCreate from values held by the GallavoHorseApp singleton. Member
 * and store statuses are held as codes and turned into text by getStatusInfo and
 * getStoreStatusInfo.
 */
package com.gallavo.horse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;

/**
 * Shows the signed-in member's details as the app holds them.
 */
public class UserInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ImageView btn_left = (ImageView) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("个人信息");

        // Values are read only at creation, so a status changed elsewhere while this screen is
        // open shows only after it is reopened.
        GallavoHorseApp app = GallavoHorseApp.getInstance();
        ((TextView) findViewById(R.id.tv_name)).setText(app.getMemberName());
        ((TextView) findViewById(R.id.tv_phone)).setText(app.getMemberPhone());
        ((TextView) findViewById(R.id.tv_member_no)).setText(app.getMemberNo());
        ((TextView) findViewById(R.id.tv_store_no)).setText(app.getStoreNo());
        ((TextView) findViewById(R.id.tv_member_status)).setText(app.getStatusInfo(app.getMemberStatus()));
        ((TextView) findViewById(R.id.tv_store_status)).setText(app.getStoreStatusInfo(app.getStoreStatus()));
        ((TextView) findViewById(R.id.tv_bank_name)).setText(app.getBankCardInfo());
        ((TextView) findViewById(R.id.tv_card_no)).setText(app.getBankCardNo());
    }
}
