/*
 * Opens the platform camera once when first created and takes the small Bitmap it returns in the
 * result extras. ZXing then reads a QR code from that Bitmap. Decoded text is sent to the server
 * with the member number, and the reply decides the result: the code info with RESULT_OK, or an
 * error message under QRCodeManagerActivity.RESULT_ERR. A cancelled capture or a network failure
 * finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.gallavo.horse.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GetQRCodeInfoResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.LogUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Takes a picture with the platform camera, reads the QR code in it and checks the code with the
 * server. Returns RESULT_OK with "code_info", or QRCodeManagerActivity.RESULT_ERR with "err_info".
 */
public class ScanCodeActivity extends BaseActivity {
    /**
     * Matched in onActivityResult so that results for other requests are ignored.
     */
    private static final int CAMERA_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        ((TextView) findViewById(R.id.tv_title)).setText("扫描二维码");
        ImageView ivBack = (ImageView) findViewById(R.id.btn_left);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A recreated activity, for example after rotation, is still waiting for the camera it
        // opened before, so the camera is started only on the first creation.
        if (savedInstanceState == null) {
            // With no app handling ACTION_IMAGE_CAPTURE, startActivityForResult throws
            // ActivityNotFoundException; the screen then shows a tip and closes.
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
            } catch (ActivityNotFoundException e) {
                GallavoHorseApp.showTip("未找到相机");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAMERA_REQUEST) {
            return;
        }
        // A cancelled capture, or one with no extras, ends the screen with no result set.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            finish();
            return;
        }
        // Without EXTRA_OUTPUT the camera returns only a small thumbnail Bitmap under the "data"
        // extra, and that thumbnail is what gets decoded.
        String code = decode((Bitmap) data.getExtras().get("data"));
        if (code == null) {
            returnError("未识别到二维码");
        } else {
            getCodeInfo(code);
        }
    }

    /**
     * Returns the text of the QR code in bitmap, or null when there is none.
     */
    static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // getPixels fills one ARGB int per pixel, row by row with stride width; a 160x120
        // thumbnail gives 19,200 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // TRY_HARDER trades speed for accuracy, POSSIBLE_FORMATS limits the reader to QR codes,
        // and CHARACTER_SET has the payload read as UTF-8.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            // HybridBinarizer turns luminance into black and white by local thresholds. When no
            // code is found, MultiFormatReader throws a ReaderException, which becomes null here.
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * Looks up the decoded code for the signed-in member. On success the QRCodeInfo goes back as
     * "code_info" with RESULT_OK; a server rejection goes through returnError with the server's
     * message.
     */
    private void getCodeInfo(String code) {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildGetQRCodeInfoMsg(GallavoHorseApp.getInstance().getMemberNo(), code)
                .send(new GallavoHttpCallback() {
                    @Override
                    public void onSuccess(String s) {
                        dismissDialog();
                        LogUtils.i(TAG, s);
                        GetQRCodeInfoResponseMsg result = GallavoRspMsgGenerator.generateGetQRCodeInfoResponseMsg(s);
                        if (result.success) {
                            Intent intent = new Intent();
                            intent.putExtra("code_info", result.code_info);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            returnError(result.result_code_msg);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // A network failure shows a tip and finishes without setting a result.
                        dismissDialog();
                        GallavoHorseApp.showFailureTip();
                        finish();
                    }
                });
    }

    /**
     * Decoding failures and server rejections both come back through here, so the caller finds
     * err_info only under RESULT_ERR.
     */
    private void returnError(String errInfo) {
        Intent intent = new Intent();
        intent.putExtra("err_info", errInfo);
        setResult(QRCodeManagerActivity.RESULT_ERR, intent);
        finish();
    }
}
