/*
 * Fills the detail screen from the AccountDetail in the launching intent. The back arrow finishes
 * the screen. Each text view then gets one field of the entry: the amount goes through
 * Utils.formatMoney, the time goes through Utils.getTime, and the code's number is shown when its
 * name is empty.
 */
package com.gallavo.horse.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavo.horse.R;
import com.gallavo.horse.beans.AccountDetail;
import com.gallavo.horse.utils.Utils;

import java.math.BigDecimal;

/**
 * Shows one account entry, passed as an AccountDetail under extra "QRCode".
 */
public class OrderDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ImageView btn_left = (ImageView) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("订单详情");

        AccountDetail detail = (AccountDetail) getIntent().getSerializableExtra("QRCode");
        // Without an entry the views keep their layout defaults, though the title and back arrow
        // are already set up.
        if (detail == null) {
            return;
        }
        // Skipped when empty, since new BigDecimal would throw on an empty string.
        if (!TextUtils.isEmpty(detail.amount)) {
            ((TextView) findViewById(R.id.tv_amount)).setText(Utils.formatMoney(new BigDecimal(detail.amount)));
        }
        ((TextView) findViewById(R.id.tv_biz_type)).setText(detail.biz_type_name);
        ((TextView) findViewById(R.id.tv_status)).setText(detail.status_name);
        // gmt_time is held as a string of digits and parsed with Long.parseLong before
        // Utils.getTime formats it. An empty value is skipped for the same reason as the amount.
        if (!TextUtils.isEmpty(detail.gmt_time)) {
            ((TextView) findViewById(R.id.tv_time)).setText(Utils.getTime(Long.parseLong(detail.gmt_time)));
        }
        ((TextView) findViewById(R.id.tv_qr_code)).setText(TextUtils.isEmpty(detail.qr_code_name) ? detail.qr_code_no : detail.qr_code_name);
        ((TextView) findViewById(R.id.tv_trade_no)).setText(detail.trade_no);
        ((TextView) findViewById(R.id.tv_memo)).setText(detail.memo);
    }
}
