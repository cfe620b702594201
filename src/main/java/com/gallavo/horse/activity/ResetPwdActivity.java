/*
 * Takes a new password twice, and once checkNewPassword accepts the pair, sends the first entry
 * with the phone and code from the launching intent through the app's message builder. A progress
 * dialog covers the request. On a successful reply a tip is shown and both this screen and
 * ForgetPwdActivity are closed. Otherwise the server's message or a generic failure tip appears
 * and the user can submit again.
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

/**
 * Second step of a password reset: sets a new password for the extras "phone" and "code".
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText edtPassword, edtRePassword;
    /**
     * Read once in onCreate and reused for every submit; getStringExtra leaves them null if the
     * caller did not pass them.
     */
    private String phone, code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");

        ImageView btn_left = (ImageView) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("重置密码");

        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtRePassword = (EditText) findViewById(R.id.edtRePassword);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    /**
     * GallavoHttpCallback posts both outcomes to the main thread, so the dialog and tips can be
     * handled directly in these callbacks.
     */
    private void resetPwd(String pwd) {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildResetPwdMsg(code, phone, pwd).send(new GallavoHttpCallback() {
            @Override
            public void onSuccess(String s) {
                dismissDialog();
                LogUtils.i(TAG, s);
                GallavoResponseMsg result = GallavoRspMsgGenerator.generateResetPwdResponseMsg(s);
                if (result.success) {
                    GallavoHorseApp.showTip("密码重置成功");
                    // Asks closeActivity to close ForgetPwdActivity by its class name, so that
                    // finishing here does not return the user to the earlier reset step.
                    closeActivity(ForgetPwdActivity.class.getName());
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                String pwd = edtPassword.getText().toString();
                String repwd = edtRePassword.getText().toString();
                // Only the first field's text is sent; the repeated entry serves only the check.
                if (checkNewPassword(pwd, repwd)) {
                    resetPwd(pwd);
                }
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
