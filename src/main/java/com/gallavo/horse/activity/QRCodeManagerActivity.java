/*
 * Lists the member's QR codes, loaded once when the screen is built. It routes to the scanner and
 * the detail screen through startActivityForResult-style calls. Tapping a row opens
 * QRCodeInfoActivity with that code under REFRESH_REQUEST. "添加" opens ScanCodeActivity under
 * SCAN_CODE_REQUEST, and a successful scan's extras are passed on to QRCodeInfoActivity. Whenever
 * the detail screen returns RESULT_OK, the list is replaced with the code_list it sends back, so
 * no second list request is made.
 */
package com.gallavo.horse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.adapter.QRCodeAdapter;
import com.gallavo.horse.beans.QRCodeInfo;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GetQRCodeListResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.LogUtils;

import java.util.ArrayList;

public class QRCodeManagerActivity extends BaseActivity implements View.OnClickListener {
    private QRCodeAdapter mAdapter;
    /**
     * Used for every launch of the detail screen, whether from a row tap or after a scan. All its
     * results update the list the same way.
     */
    private static final int REFRESH_REQUEST = 1231;
    private final static int SCAN_CODE_REQUEST = 1232;
    /**
     * Public result code that a child can return. It opens the detail screen with the returned
     * extras but without asking for a result back.
     */
    public static final int RESULT_ERR = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_manager);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("二维码管理");
        TextView tvRight = (TextView) findViewById(R.id.btn_right);
        tvRight.setText("添加");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
        ImageView ivLeft = (ImageView) findViewById(R.id.btn_left);
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(this);
        ListView lvQRCode = (ListView) findViewById(R.id.lv_qr_code);
        mAdapter = new QRCodeAdapter(this);
        lvQRCode.setAdapter(mAdapter);
        lvQRCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                QRCodeInfo info = mAdapter.getItem(position);
                bundle.putSerializable("code_info", info);
                showActivityForResult(QRCodeInfoActivity.class, bundle, REFRESH_REQUEST);
            }
        });
        // This is the only list request. Later changes arrive only through the code_list returned
        // by the detail screen.
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildGetQRCodeListMsg(GallavoHorseApp.getInstance().getMemberNo()).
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
                        GetQRCodeListResponseMsg codeListResponseMsg = GallavoRspMsgGenerator.generateGetQRCodeListResponseMsg(responseInfo);
                        if (codeListResponseMsg.success) {
                            // setList receives the whole server list, replacing what the adapter
                            // showed.
                            mAdapter.setList(codeListResponseMsg.code_list);
                        } else {
                            GallavoHorseApp.showTip(codeListResponseMsg.result_code_msg);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read in both branches below, so these result codes must come with an Intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REFRESH_REQUEST:
                    // The list returned by QRCodeInfoActivity after a successful bind replaces the
                    // displayed one outright.
                    mAdapter.setList((ArrayList<QRCodeInfo>) data.getSerializableExtra("code_list"));
                    break;
                case SCAN_CODE_REQUEST:
                    // The scan screen's extras become the detail screen's extras. Its result comes
                    // back through REFRESH_REQUEST and updates the list.
                    showActivityForResult(QRCodeInfoActivity.class, data.getExtras(), REFRESH_REQUEST);
                    break;
            }
        } else if (resultCode == RESULT_ERR) {
            // Started with showActivity, so closing this detail screen sends nothing back and the
            // list is not refreshed.
            showActivity(QRCodeInfoActivity.class, data.getExtras());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                Bundle bundle = new Bundle();
                // Extra "QRCode" with value "getCodeInfo" is passed to the scan screen. Its
                // outcome returns under SCAN_CODE_REQUEST, or with RESULT_ERR.
                bundle.putString("QRCode", "getCodeInfo");
                showActivityForResult(ScanCodeActivity.class, bundle, SCAN_CODE_REQUEST);
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
