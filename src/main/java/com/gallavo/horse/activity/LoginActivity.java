/*
 * Signs in with a member number or phone plus a password. onClick checks that both fields are
 * non-empty, and login then sends the request. On success the whole response is stored in
 * GallavoHorseApp through setRegisterLoginInfo before HomeActivity starts, and this screen
 * finishes. On a server error it stays open and shows the returned message.
 */
package com.gallavo.horse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.LoginResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.LogUtils;

/**
 * Signs in with a member number (or phone) and password, then opens the home screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText edtMemberNo, edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("登录");

        edtMemberNo = (EditText) findViewById(R.id.edtMemberNo);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.tvRegister).setOnClickListener(this);
        findViewById(R.id.tvForgetPwd).setOnClickListener(this);
    }

    private void login(String memberNo, String pwd) {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildLoginMsg(memberNo, pwd).send(new GallavoHttpCallback() {
            @Override
            public void onSuccess(String s) {
                dismissDialog();
                LogUtils.i(TAG, s);
                LoginResponseMsg result = GallavoRspMsgGenerator.generateLoginRspMsg(s);
                if (result.success) {
                    // The session is filled here, before the next screen is started, so that
                    // screen can read the member, store and card values.
                    GallavoHorseApp.getInstance().setRegisterLoginInfo(result);
                    showActivity(HomeActivity.class);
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
            case R.id.btnLogin:
                String memberNo = edtMemberNo.getText().toString().trim();
                // The member number is trimmed but the password is not, so spaces typed around the
                // password are sent as part of it.
                String pwd = edtPassword.getText().toString();
                if (memberNo.length() == 0) {
                    GallavoHorseApp.showTip("请输入会员号或手机号");
                    break;
                }
                if (pwd.length() == 0) {
                    GallavoHorseApp.showTip(getString(R.string.input_pwd));
                    break;
                }
                login(memberNo, pwd);
                break;
            // The register and forgot-password screens open on top of this one without closing it.
            case R.id.tvRegister:
                showActivity(RegisterActivity.class);
                break;
            case R.id.tvForgetPwd:
                showActivity(ForgetPwdActivity.class);
                break;
        }
    }
}
