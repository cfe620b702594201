/*
 * Collects the card holder, card number, bank, business licence expiry, and the Alipay and WeChat
 * business category codes and names, then submits them with the member number in one bind request.
 * submit checks the fields in a fixed order and shows the tip for the first problem only; the
 * expiry must also pass isDate. On success RESULT_OK is set and the screen closes, while a server
 * error keeps it open with the returned message. Unlike the card binding screen, this screen
 * writes nothing back into the GallavoHorseApp session.
 */
package com.gallavo.horse.activity;

import android.os.Bundle;
import android.text.TextUtils;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Binds the Minsheng settlement channel with buildMinshengBindMsg; RESULT_OK once the server took it.
 */
public class MinShengBindActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The holder field is the only one prefilled, using the member name from the session.
     */
    private EditText etCardHolder, etCardNo, etCardBank, etLicenceValidThru;
    private EditText etAlipayBusCode, etAlipayBusName, etWechatBusCode, etWechatBusName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_sheng_bind);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("民生结算开通");
        ImageView ivBack = (ImageView) findViewById(R.id.btn_left);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        etCardHolder = (EditText) findViewById(R.id.et_card_holder);
        etCardHolder.setText(GallavoHorseApp.getInstance().getMemberName());
        etCardNo = (EditText) findViewById(R.id.et_card_no);
        etCardBank = (EditText) findViewById(R.id.et_card_bank);
        etLicenceValidThru = (EditText) findViewById(R.id.et_licence_valid_thru);
        etAlipayBusCode = (EditText) findViewById(R.id.et_alipay_bus_code);
        etAlipayBusName = (EditText) findViewById(R.id.et_alipay_bus_name);
        etWechatBusCode = (EditText) findViewById(R.id.et_wechat_bus_code);
        etWechatBusName = (EditText) findViewById(R.id.et_wechat_bus_name);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_confirm:
                submit();
                break;
        }
    }

    /**
     * All eight values are trimmed before checking, so input made only of spaces counts as
     * missing.
     */
    private void submit() {
        String cardHolder = etCardHolder.getText().toString().trim();
        String cardNo = etCardNo.getText().toString().trim();
        String cardBank = etCardBank.getText().toString().trim();
        String licenceValidThru = etLicenceValidThru.getText().toString().trim();
        String alipayBusCode = etAlipayBusCode.getText().toString().trim();
        String alipayBusName = etAlipayBusName.getText().toString().trim();
        String wechatBusCode = etWechatBusCode.getText().toString().trim();
        String wechatBusName = etWechatBusName.getText().toString().trim();
        if (TextUtils.isEmpty(cardHolder)) {
            GallavoHorseApp.showTip("请输入持卡人姓名");
        } else if (TextUtils.isEmpty(cardNo)) {
            GallavoHorseApp.showTip("请输入银行卡号");
        } else if (TextUtils.isEmpty(cardBank)) {
            GallavoHorseApp.showTip("请输入开户银行");
        } else if (TextUtils.isEmpty(licenceValidThru)) {
            GallavoHorseApp.showTip("请输入营业执照有效期");
        } else if (!isDate(licenceValidThru)) {
            GallavoHorseApp.showTip("营业执照有效期格式应为yyyy-MM-dd");
        } else if (TextUtils.isEmpty(alipayBusCode)) {
            GallavoHorseApp.showTip("请输入支付宝经营类目编码");
        } else if (TextUtils.isEmpty(alipayBusName)) {
            GallavoHorseApp.showTip("请输入支付宝经营类目名称");
        } else if (TextUtils.isEmpty(wechatBusCode)) {
            GallavoHorseApp.showTip("请输入微信经营类目编码");
        } else if (TextUtils.isEmpty(wechatBusName)) {
            GallavoHorseApp.showTip("请输入微信经营类目名称");
        } else {
            bind(alipayBusCode, alipayBusName, cardBank, cardHolder, cardNo, licenceValidThru, wechatBusCode, wechatBusName);
        }
    }

    /**
     * Validation has two stages. The regex requires exactly four, two and two digits joined by
     * hyphens, which rejects a one-digit month or day. The non-lenient parse then rejects strings
     * of that shape that are not real dates, such as month 13 or day 30 in February, which a
     * lenient parse would roll over into another date.
     */
    private static boolean isDate(String text) {
        if (!text.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        format.setLenient(false);
        try {
            format.parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * The values reach the builder in alphabetical order of parameter name, with the session
     * member number placed between the licence date and the WeChat code. This differs from the
     * on-screen order, and since all arguments are strings, a swapped pair would not be caught at
     * compile time.
     */
    private void bind(String alipayBusCode, String alipayBusName, String cardBank, String cardHolder, String cardNo,
                      String licenceValidThru, String wechatBusCode, String wechatBusName) {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildMinshengBindMsg(alipayBusCode, alipayBusName, cardBank, cardHolder,
                cardNo, licenceValidThru, GallavoHorseApp.getInstance().getMemberNo(), wechatBusCode, wechatBusName)
                .send(new GallavoHttpCallback() {
                    @Override
                    public void onSuccess(String s) {
                        dismissDialog();
                        LogUtils.i(TAG, s);
                        // The parsed response's success flag alone decides between closing the
                        // screen and showing the server message.
                        GallavoResponseMsg result = GallavoRspMsgGenerator.generateBindCMBCResposen(s);
                        if (result.success) {
                            GallavoHorseApp.showTip("提交成功");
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
}
