/*
 * Shows one QR code passed in as "code_info" and lets the user bind it or rename it under an
 * alias, or shows an "err_info" message in place of the content. initData must run before
 * initView, because the view setup reads both extras. A successful bind returns the server's new
 * code list in the result extras, and the screen closes. In error mode the submit button only
 * closes the screen.
 */
package com.gallavo.horse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.beans.QRCodeInfo;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GetQRCodeListResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.zxing.decoding.Utils;

public class QRCodeInfoActivity extends BaseActivity implements View.OnClickListener {
    private QRCodeInfo info;
    /**
     * Assigned only when info is non-null. The submit handler reads its text whenever errInfo is
     * empty.
     */
    private TextView tvCodeName;
    private String errInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_info);
        initData();
        initView();
    }

    private void initData() {
        info = (QRCodeInfo) getIntent().getSerializableExtra("code_info");
        errInfo = getIntent().getStringExtra("err_info");
    }

    /**
     * The button label depends on the data: "绑定" for an unbound code, "修改" for a bound one. If an
     * error text is present, it overrides both with "确定".
     */
    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("绑定二维码");
        ImageView btnLeft = (ImageView) findViewById(R.id.btn_left);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);
        TextView btnOK = (TextView) findViewById(R.id.btnSubmit);
        btnOK.setOnClickListener(this);
        if (info != null) {
            TextView tvCodeNo = (TextView) findViewById(R.id.tv_qr_code_no);
            tvCodeNo.setText(info.qrcode_no);
            tvCodeName = (TextView) findViewById(R.id.tv_qr_code_name);
            // An empty member_no marks the code as not yet bound. Otherwise the title and existing
            // alias switch the screen into edit mode.
            if (TextUtils.isEmpty(info.member_no)) {
                btnOK.setText("绑定");
            } else {
                btnOK.setText("修改");
                tvTitle.setText("二维码管理");
                tvCodeName.setText(info.qrcode_name);
            }
            ImageView ivQRCode = (ImageView) findViewById(R.id.iv_qr_code);
            // The QR image is rendered from qrcode_href at half the screen width.
            Bitmap bitmap = Utils.createQRImage(info.qrcode_href, GallavoHorseApp.getInstance().screenWidth / 2);
            ivQRCode.setImageBitmap(bitmap);
        }

        // The error check runs after the info setup, so its hiding of ll_content and its button
        // label win even when info was also passed.
        if (!TextUtils.isEmpty(errInfo)) {
            findViewById(R.id.ll_content).setVisibility(View.GONE);
            TextView tvErrInfo = (TextView) findViewById(R.id.tv_err_info);
            tvErrInfo.setText(errInfo);
            tvErrInfo.setVisibility(View.VISIBLE);
            btnOK.setText("确定");
        }
    }

    /**
     * Sends the logged-in member number, the code's qrcode_pwd and the alias text. The same call
     * serves both the first bind and a rename.
     */
    private void bindQRCode() {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildQRCodeBindMsg(GallavoHorseApp.getInstance().getMemberNo(), info.qrcode_pwd, tvCodeName.getText().toString()).
                send(new GallavoHttpCallback() {
                    @Override
                    public void onFailure() {
                        dismissDialog();
                        GallavoHorseApp.showFailureTip();
                    }

                    @Override
                    public void onSuccess(String responseInfo) {
                        dismissDialog();
                        LogUtils.i(TAG, responseInfo);
                        GetQRCodeListResponseMsg bindResponseMsg = GallavoRspMsgGenerator.generateGetQRCodeBindResponseMsg(responseInfo);
                        // code_list goes back under RESULT_OK. QRCodeManagerActivity reads it for
                        // REFRESH_REQUEST and replaces its whole list with it.
                        if (bindResponseMsg.success) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("code_list", bindResponseMsg.code_list);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            GallavoHorseApp.showTip(bindResponseMsg.result_code_msg);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // The error mode is checked first, so the button closes the screen without reading
                // tvCodeName.
                if (!TextUtils.isEmpty(errInfo)) {
                    finish();
                    break;
                }
                // An empty alias is refused with a tip, and no request is sent.
                if (TextUtils.isEmpty(tvCodeName.getText().toString())) {
                    GallavoHorseApp.showTip("请输入二维码别称");
                    break;
                }
                bindQRCode();
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
