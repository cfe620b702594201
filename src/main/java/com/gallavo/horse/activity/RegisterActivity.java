/*
 * Drives a registration screen that takes a phone number, a password entered twice and a
 * verification code, and sends them to the server. Tapping the get-code control validates the
 * phone, requests a code and, on success, stores the returned activation code and starts a
 * 60-second countdown. A Timer thread decrements the shared second counter and posts each value to
 * a main-thread Handler, which swaps the button for countdown text and back. Tapping register
 * re-validates every field, checks the entered code against the stored activation code, then sends
 * the registration request and moves to the home screen on success.
 */
package com.gallavo.horse.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GetRegisterCodeResponseMsg;
import com.gallavo.horse.comm.response.LoginResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.AESUtil;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvGetYzm, tvSecond;
    private EditText edtPhone, edtPassword, edtRePassword, edtYzm;
    /**
     * Starts one above 60 because the first tick fires with no delay and decrements before
     * posting, so the first value shown is 60.
     */
    private int second = 61;
    private static final int FRESH_SECOND = 1;
    private boolean isOver = true;
    private Handler iHandler;
    private Timer timer;
    /**
     * Hold the values last read from the input fields in onClick; the request builders read these
     * fields, not the views.
     */
    private String phone = "", yzm = "", pwd = "", repwd = "";
    /**
     * Filled only by a successful get-code response; onClick compares the encrypted user-entered
     * code against it before registering.
     */
    private String activation_code = "";// 验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setupView();

        // Runs on the main thread, so the Handler binds to the main looper and the timer thread's
        // messages are handled where views may be touched.
        addMessageHandler();
    }

    private void setupView() {
        ImageView btn_left = (ImageView) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("注册");

        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtRePassword = (EditText) findViewById(R.id.edtRePassword);
        edtYzm = (EditText) findViewById(R.id.edtYzm);
        tvGetYzm = (TextView) findViewById(R.id.tvGetYzm);
        tvSecond = (TextView) findViewById(R.id.tvSecond);
        btn_left.setOnClickListener(this);
        tvGetYzm.setOnClickListener(this);
        findViewById(R.id.ll_register).setOnClickListener(this);
    }

    /**
     * 获取验证码
     */
    private void getRegisterCode() {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildGetRegisterCodeMsg(phone).send(new GallavoHttpCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i(TAG, s);
                dismissDialog();
                GetRegisterCodeResponseMsg result = GallavoRspMsgGenerator.generateGetRegisterCodeResponseMsg(s);
                if (result.success) {
                    // Locks the phone field so the number cannot change after a code was issued
                    // for it.
                    edtPhone.setEnabled(false);
                    activation_code = result.activation_code;
                    GallavoHorseApp.showTip("验证码获取成功");
                    // The countdown starts only when the server reports success; a failed request
                    // leaves the button usable.
                    initTimer();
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
     * 注册
     */
    private void register() {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildRegisterMsg(pwd, phone, yzm).send(new GallavoHttpCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i(TAG, s);
                dismissDialog();

                LoginResponseMsg result = GallavoRspMsgGenerator.generateRegisterResponseMsg(s);
                if (result.success) {
                    // Stores the returned login data, opens the home screen, closes any open login
                    // screen, then finishes this one so back does not return here.
                    GallavoHorseApp.getInstance().setRegisterLoginInfo(result);
                    showActivity(HomeActivity.class, null);
                    closeActivity(LoginActivity.class.getName());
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

    /**
     * 倒计时显示
     */
    private void addMessageHandler() {
        iHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case FRESH_SECOND:
                        int iSecond = msg.arg1;
                        // On the first tick the button is still enabled, so this swap runs once
                        // per countdown: button hidden and disabled, countdown text shown.
                        if (tvGetYzm.isEnabled()) {
                            tvGetYzm.setEnabled(false);
                            tvGetYzm.setVisibility(View.GONE);
                            tvSecond.setVisibility(View.VISIBLE);
                        }

                        // Example: arg1 values 60 down to 1 update the text, and the final 0
                        // restores the button and hides the countdown.
                        if (iSecond > 0) {
                            tvSecond.setText(getString(R.string.register_code_time, iSecond));
                        } else {
                            tvGetYzm.setEnabled(true);
                            tvGetYzm.setVisibility(View.VISIBLE);
                            tvSecond.setVisibility(View.GONE);
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The timer is null until a code has been requested successfully; cancelling stops its
        // thread so no messages arrive after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 初始化定时器，1秒
     */
    private void initTimer() {
        timer = new Timer();
        // Fires immediately, then every 1000 ms, on the Timer's own thread, so it changes no views
        // directly and only posts messages.
        timer.schedule(new TimerTask() {
            public void run() {

                second--;
                Message message = new Message();
                message.arg1 = second;
                message.what = FRESH_SECOND;
                iHandler.sendMessage(message);
                // After 61 ticks second reaches 0; the timer is cancelled and the counter reset to
                // 61 so a later initTimer, which creates a fresh Timer, counts from 60 again.
                if (second <= 0) {
                    timer.cancel();
                    second = 61;
                }
            }
        }, 0, 1000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetYzm:
                // Captured into the field before validation because getRegisterCode sends this
                // field, not the view's current text.
                phone = edtPhone.getText().toString();
                if (phone.length() == 0) {
                    GallavoHorseApp.showTip(getString(R.string.input_phone));
                    break;
                }
                if (!Utils.telCheck(phone)) {
                    GallavoHorseApp.showTip(getString(R.string.error_phone));
                    break;
                }
                if (isOver) {
                    getRegisterCode();
                }
                break;
            case R.id.ll_register:
                phone = edtPhone.getText().toString();
                pwd = edtPassword.getText().toString();
                repwd = edtRePassword.getText().toString();
                yzm = edtYzm.getText().toString();
                if (phone.length() == 0) {
                    GallavoHorseApp.showTip(getString(R.string.input_phone));
                    break;
                }
                if (!Utils.telCheck(phone)) {
                    GallavoHorseApp.showTip(getString(R.string.error_phone));
                    break;
                }
                // When checkNewPassword returns false this case stops here without showing a tip
                // of its own.
                if (!checkNewPassword(pwd, repwd)) {
                    break;
                }
                if (yzm.length() == 0) {
                    GallavoHorseApp.showTip(getString(R.string.input_code));
                    break;
                }
                try {
                    // The entered code is encrypted with a fixed key and compared, ignoring case,
                    // with the server's activation code; on a mismatch a tip is shown and no
                    // request is sent.
                    if (!activation_code.equalsIgnoreCase(AESUtil.encrypt(yzm, "YOUR_AES_KEY_HERE"))) {
                        GallavoHorseApp.showTip("数据加密异常");
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent with the phone, password and code fields read at the top of this case.
                register();//注册
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
