/*
 * Drives the QR-code manager through Robolectric. Its right-hand button opens the scanner, and a
 * generated QR bitmap comes back as the camera result. The scanner's result then reaches the
 * manager, which starts the info screen that validates and binds the code. Gateway replies are
 * preset per method in replies, and each test reads back what was sent through request and
 * requests.
 */
package com.gallavo.horse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavo.horse.activity.QRCodeInfoActivity;
import com.gallavo.horse.activity.QRCodeManagerActivity;
import com.gallavo.horse.activity.ScanCodeActivity;
import com.gallavo.horse.zxing.decoding.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Adding a QR code: the camera's picture is decoded, checked by the gateway, then bound under a name. */
public class QRCodeTest extends AppTestBase {
    /**
     * Code info as the validate reply carries it. Its only closing brace is the last character, so
     * the replace in the bind reply yields the same object with qrcode_name added.
     */
    private static final String CODE = "{\"qrcode_no\":\"Q3\",\"qrcode_href\":\"https://qr.example/c/Q3\",\"qrcode_pwd\":\"K7M2\"}";

    /**
     * One full scan. It answers the camera that the scanner started, then waits for the scanner to
     * finish. It hands the scanner's result code and intent to the manager as the answer to the
     * intent that opened the scanner, and returns whatever the manager starts next.
     */
    private Intent scan(QRCodeManagerActivity manager, String content) {
        manager.findViewById(R.id.btn_right).performClick();
        Intent open = shadowOf(manager).getNextStartedActivity();
        assertEquals("getCodeInfo", open.getStringExtra("QRCode"));
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class, open).setup().get();
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Utils.createQRImage(content, 240)));
        waitFinished(scanner);
        shadowOf(manager).receiveResult(open, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return shadowOf(manager).getNextStartedActivity();
    }

    @Test
    public void scannedCodeIsCheckedAndBoundUnderItsName() {
        signIn("4", "2");
        replies.put("cn.gallavo.merchant.mcode.code.list", "{\"success\":true,\"code_list\":[]}");
        replies.put("cn.gallavo.merchant.mcode.code.validate", "{\"success\":true,\"code_info\":" + CODE + "}");
        replies.put("cn.gallavo.merchant.mcode.bind.code", "{\"success\":true,\"code_list\":[" + CODE.replace("}", ",\"qrcode_name\":\"前台\"}") + "]}");
        QRCodeManagerActivity manager = Robolectric.buildActivity(QRCodeManagerActivity.class).setup().get();
        Intent open = scan(manager, "https://qr.example/c/Q3");
        // The validate call carries the scanned text unchanged, while the bind call below sends
        // qrcode_pwd (K7M2) rather than the href.
        assertEquals("https://qr.example/c/Q3", request("cn.gallavo.merchant.mcode.code.validate").get("code"));

        QRCodeInfoActivity info = Robolectric.buildActivity(QRCodeInfoActivity.class, open).setup().get();
        assertEquals("Q3 绑定", ((TextView) info.findViewById(R.id.tv_qr_code_no)).getText() + " "
                + ((TextView) info.findViewById(R.id.btnSubmit)).getText());
        ((EditText) info.findViewById(R.id.tv_qr_code_name)).setText("前台");
        info.findViewById(R.id.btnSubmit).performClick();
        assertEquals("K7M2 前台", request("cn.gallavo.merchant.mcode.bind.code").get("qrcode_str") + " "
                + request("cn.gallavo.merchant.mcode.bind.code").get("qrcode_name"));
        waitFinished(info);
        shadowOf(manager).receiveResult(open, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        // The list reply is empty, so this single row does not come from code.list, which would
        // give 0 here.
        assertEquals(1, ((ListView) manager.findViewById(R.id.lv_qr_code)).getCount());
    }

    @Test
    public void aRefusedCodeOpensItsReasonAlone() {
        signIn("4", "2");
        replies.put("cn.gallavo.merchant.mcode.code.validate", "{\"success\":false,\"result_code_msg\":\"已被其他商户绑定\"}");
        QRCodeManagerActivity manager = Robolectric.buildActivity(QRCodeManagerActivity.class).setup().get();
        QRCodeInfoActivity info = Robolectric.buildActivity(QRCodeInfoActivity.class, scan(manager, "https://qr.example/c/Q1")).setup().get();
        // A refused validation shows the gateway's result_code_msg, and submitting from that
        // screen sends no bind request.
        assertEquals("已被其他商户绑定", ((TextView) info.findViewById(R.id.tv_err_info)).getText().toString());
        info.findViewById(R.id.btnSubmit).performClick();
        assertEquals(0, requests.stream().filter(r -> "cn.gallavo.merchant.mcode.bind.code".equals(r.get("method"))).count());
    }
}
