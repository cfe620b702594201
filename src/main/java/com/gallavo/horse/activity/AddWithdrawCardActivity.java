/*
 * Collects the settlement card's holder, number and bank branch plus two card photos, and submits
 * them in one request. Each photo tile starts TakePhotoActivity with its own type key and request
 * code. onActivityResult matches the code and stores what showPhoto returns, which also places the
 * picture in the tile. submit validates the fields in a fixed order and calls addWithdrawCard only
 * when all five are present. On success the session in GallavoHorseApp is updated, RESULT_OK is
 * set and the screen closes; the photo files for both types are deleted when the activity is
 * destroyed.
 */
package com.gallavo.horse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.AddWithdrawCardResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.FileUtils;
import com.gallavo.horse.utils.LogUtils;

/**
 * Binds the settlement card with its front and back photos; RESULT_OK once the server took it.
 */
public class AddWithdrawCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The request codes tell the two camera results apart in onActivityResult; the type strings
     * select the photo file used for each side of the card.
     */
    private static final int BANK_PHOTO = 1311;
    private static final int BANK_BACK_PHOTO = 1312;
    private static final String BANK_TYPE = "bank_img";
    private static final String BANK_BACK_TYPE = "bank_back_img";
    private EditText etCardHolder, etCardNo, etBankName;
    private ImageView ivBankPhoto, ivBankBackPhoto;
    /**
     * These stay null until the matching photo result arrives; submit treats null or empty as a
     * photo not yet taken.
     */
    private String bankPhoto, bankBackPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_withdraw_card);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("绑定结算卡");
        ImageView ivBack = (ImageView) findViewById(R.id.btn_left);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        etCardHolder = (EditText) findViewById(R.id.et_card_holder);
        // The holder name is prefilled from the session but stays editable.
        etCardHolder.setText(GallavoHorseApp.getInstance().getMemberName());
        etCardNo = (EditText) findViewById(R.id.et_card_no);
        etBankName = (EditText) findViewById(R.id.et_bank_name);
        ivBankPhoto = (ImageView) findViewById(R.id.iv_bank_photo);
        ivBankBackPhoto = (ImageView) findViewById(R.id.iv_bank_back_photo);
        findViewById(R.id.ll_bank_photo).setOnClickListener(this);
        findViewById(R.id.ll_bank_back_photo).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.ll_bank_photo:
                TakePhotoActivity.take(this, BANK_TYPE, BANK_PHOTO);
                break;
            case R.id.ll_bank_back_photo:
                TakePhotoActivity.take(this, BANK_BACK_TYPE, BANK_BACK_PHOTO);
                break;
            case R.id.tv_confirm:
                submit();
                break;
        }
    }

    private void submit() {
        String holder = etCardHolder.getText().toString().trim();
        String cardNo = etCardNo.getText().toString().trim();
        String bankName = etBankName.getText().toString().trim();
        // The checks stop at the first missing value, so one tap shows at most one tip.
        if (TextUtils.isEmpty(holder)) {
            GallavoHorseApp.showTip("请输入持卡人姓名");
        } else if (TextUtils.isEmpty(cardNo)) {
            GallavoHorseApp.showTip("请输入银行卡号");
        } else if (TextUtils.isEmpty(bankName)) {
            GallavoHorseApp.showTip("请输入开户银行网点名称");
        } else if (TextUtils.isEmpty(bankPhoto)) {
            GallavoHorseApp.showTip("请拍摄银行卡正面照片");
        } else if (TextUtils.isEmpty(bankBackPhoto)) {
            GallavoHorseApp.showTip("请拍摄银行卡反面照片");
        } else {
            addWithdrawCard(holder, cardNo, bankName);
        }
    }

    /**
     * cardNo and bankName are final because the callback writes them into the session after
     * success. Upload names are the member number plus a fixed suffix; for example, member number
     * M01 gives M01bank.jpg and M01bank_back.jpg.
     */
    private void addWithdrawCard(String holder, final String cardNo, final String bankName) {
        showDialog();
        String memberNo = GallavoHorseApp.getInstance().getMemberNo();
        GallavoHorseApp.getInstance().getMsgBuilder().buildAddWithdrawCardMsg(cardNo, holder, memberNo, bankName,
                memberNo + "bank.jpg", bankPhoto, memberNo + "bank_back.jpg", bankBackPhoto).send(new GallavoHttpCallback() {
            @Override
            public void onSuccess(String s) {
                dismissDialog();
                LogUtils.i(TAG, s);
                AddWithdrawCardResponseMsg result = GallavoRspMsgGenerator.generateAddWithdrawCardResponseMsg(s);
                if (result.success) {
                    // Status "2" is stored together with the new card number and bank name, so
                    // later screens read the submitted card without a fresh login.
                    GallavoHorseApp.getInstance().setBankCardStatus("2");
                    GallavoHorseApp.getInstance().setBankCardNo(cardNo);
                    GallavoHorseApp.getInstance().setBankCardInfo(bankName);
                    GallavoHorseApp.showTip("提交成功,请等待审核");
                    // RESULT_OK is set only on this path; leaving the screen any other way returns
                    // the default cancelled result.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    GallavoHorseApp.showTip(result.result_code_msg);
                }
            }

            @Override
            public void onFailure() {
                dismissDialog();
                GallavoHorseApp.showFailureTip();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed camera runs return a different code and leave any earlier photo in
        // place.
        if (resultCode != TakePhotoActivity.RESULT_PHOTO) {
            return;
        }
        switch (requestCode) {
            case BANK_PHOTO:
                bankPhoto = TakePhotoActivity.showPhoto(BANK_TYPE, ivBankPhoto);
                break;
            case BANK_BACK_PHOTO:
                bankBackPhoto = TakePhotoActivity.showPhoto(BANK_BACK_TYPE, ivBankBackPhoto);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Both files are deleted on every destroy, whether or not the card was submitted, so no
        // card photos remain on disk after the screen is gone.
        super.onDestroy();
        FileUtils.deleteFile(TakePhotoActivity.photoFile(BANK_TYPE));
        FileUtils.deleteFile(TakePhotoActivity.photoFile(BANK_BACK_TYPE));
    }
}
