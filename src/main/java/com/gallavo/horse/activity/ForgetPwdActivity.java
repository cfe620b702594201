/*
 * Runs the first half of a password reset. The get-code link and the next button both validate the
 * phone with checkPhone. The link asks the server to send a code, while the next button sends the
 * phone and the typed code to be checked. When the check succeeds, ResetPwdActivity opens with
 * both values under "phone" and "code", and this screen does not finish itself.
 */
package com.gallavo.horse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GallavoResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.utils.Utils;

/**
 * First step of a password reset: checks the SMS code sent to the phone, then opens ResetPwdActivity.
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText edtPhone, edtYzm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ImageView btn_left = (ImageView) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("忘记密码");

        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edtYzm = (EditText) findViewById(R.id.edtYzm);
        findViewById(R.id.tvGetYzm).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
    }

    /**
     * Success only shows a tip; the code itself is typed by the user into edtYzm.
     */
    private void getForgetPwdCode(String phone) {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildGetForgetPwdCodeMsg(phone).send(new GallavoHttpCallback() {
            @Override
            public void onSuccess(String s) {
                dismissDialog();
                LogUtils.i(TAG, s);
                GallavoResponseMsg result = GallavoRspMsgGenerator.generateGetForgetCodeResponseMsg(s);
                if (result.success) {
                    GallavoHorseApp.showTip("验证码获取成功");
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

    /**
     * The checked code is passed on rather than kept, so the next screen receives the same code
     * that passed this check.
     */
    private void checkForgetCode(final String code, final String phone) {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildCheckForgetCode(code, phone).send(new GallavoHttpCallback() {
            @Override
            public void onSuccess(String s) {
                dismissDialog();
                LogUtils.i(TAG, s);
                GallavoResponseMsg result = GallavoRspMsgGenerator.generateCheckForgetCodeResponseMsg(s);
                if (result.success) {
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone);
                    bundle.putString("code", code);
                    showActivity(ResetPwdActivity.class, bundle);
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

    /**
     * Shows one tip for an empty phone and another for a phone Utils.telCheck rejects. A true
     * result means the request may be sent.
     */
    private boolean checkPhone(String phone) {
        if (phone.length() == 0) {
            GallavoHorseApp.showTip(getString(R.string.input_phone));
            return false;
        }
        if (!Utils.telCheck(phone)) {
            GallavoHorseApp.showTip(getString(R.string.error_phone));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The phone is read and trimmed once per click, before the branch, so every case uses the
        // same value even though the back button ignores it.
        String phone = edtPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tvGetYzm:
                if (checkPhone(phone)) {
                    getForgetPwdCode(phone);
                }
                break;
            case R.id.btnNext:
                // The phone is validated before the code, so an invalid phone is reported first.
                if (!checkPhone(phone)) {
                    break;
                }
                String code = edtYzm.getText().toString().trim();
                if (code.length() == 0) {
                    GallavoHorseApp.showTip(getString(R.string.input_code));
                    break;
                }
                checkForgetCode(code, phone);
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
