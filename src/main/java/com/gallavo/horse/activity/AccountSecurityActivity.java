/*
 * Lets the signed-in member change the login password. onClick reads the three fields, requires a
 * non-empty old password and passes the new pair to checkNewPassword; only then does it call
 * updateLoginPwd. That method sends the request with the member number held in GallavoHorseApp and
 * shows a progress dialog until the callback arrives. It closes the screen on success and
 * otherwise shows the server's message.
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
 * Changes the signed-in member's login password.
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    private EditText edtOldPwd, edtPassword, edtRePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        ImageView btn_left = (ImageView) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("账户安全");

        edtOldPwd = (EditText) findViewById(R.id.edtOldPwd);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtRePassword = (EditText) findViewById(R.id.edtRePassword);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    /**
     * Both callbacks dismiss the dialog first, so neither outcome leaves it on screen.
     */
    private void updateLoginPwd(String newPwd, String oldPwd) {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildUpdateLoginPwdMsg(true, GallavoHorseApp.getInstance().getMemberNo(), newPwd, oldPwd).send(new GallavoHttpCallback() {
            @Override
            public void onSuccess(String s) {
                dismissDialog();
                LogUtils.i(TAG, s);
                GallavoResponseMsg result = GallavoRspMsgGenerator.generateUpdateLoginPwdResponseMsg(s);
                if (result.success) {
                    GallavoHorseApp.showTip("密码修改成功");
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
                // Passwords are read without trimming, so leading or trailing spaces become part
                // of the password that is sent.
                String oldPwd = edtOldPwd.getText().toString();
                String pwd = edtPassword.getText().toString();
                String repwd = edtRePassword.getText().toString();
                // Only emptiness of the old password is checked here; whether it is correct is
                // decided by the server response.
                if (oldPwd.length() == 0) {
                    GallavoHorseApp.showTip("请输入原密码");
                    break;
                }
                // checkNewPassword decides whether the new password and its repeat are acceptable;
                // when it returns false nothing is sent.
                if (checkNewPassword(pwd, repwd)) {
                    updateLoginPwd(pwd, oldPwd);
                }
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
