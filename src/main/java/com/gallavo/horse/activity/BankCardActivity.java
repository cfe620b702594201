/*
 * Shows the bound card with its number masked, plus the bank name and holder name from the
 * session. The card arrives as a serialized CardInfo under the extra "cardInfo".
 */
package com.gallavo.horse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.beans.CardInfo;

/**
 * Shows the bound settlement card passed under "cardInfo".
 */
public class BankCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        ((TextView) findViewById(R.id.tv_title)).setText("结算卡");
        ImageView ivBack = (ImageView) findViewById(R.id.btn_left);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CardInfo cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");
        // Masking keeps the first six and last four characters, so 1234567890123456 becomes
        // 123456******3456. A missing extra or a number shorter than ten characters leaves the
        // card number view untouched.
        if (cardInfo != null && cardInfo.cardNo != null && cardInfo.cardNo.length() >= 10) {
            String cardNo = cardInfo.cardNo;
            ((TextView) findViewById(R.id.tv_card_no)).setText(cardNo.substring(0, 6) + "******" +
                    cardNo.substring(cardNo.length() - 4, cardNo.length()));
        }
        ((TextView) findViewById(R.id.tv_bank_name)).setText(GallavoHorseApp.getInstance().getBankCardInfo());
        ((TextView) findViewById(R.id.tv_card_holder)).setText(GallavoHorseApp.getInstance().getMemberName());
    }
}
