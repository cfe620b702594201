/*
 * Collects a real-name verification: a name, an 18-character ID number and three photos, each
 * taken through TakePhotoActivity under its own request code and type. Each returned photo is
 * shown in its image view and kept as Base64 in a field. submit checks the inputs in order and
 * shows a tip for the first one that is missing. The request carries the three Base64 images with
 * file names built from the member number. On success the app's member status becomes "2" and a
 * dialog closes the screen. The local photo files are deleted when the screen is destroyed.
 */
package com.gallavo.horse.activity;

import android.content.Intent;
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
import com.gallavo.horse.utils.FileUtils;
import com.gallavo.horse.utils.LogUtils;

/**
 * Identity form: name, ID number and three photos sent with buildRealNameVerifyMsg; on success
 * the member is under review.
 */
public class UserAuthInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to TakePhotoActivity.take and matched in onActivityResult to tell which
     * photo came back.
     */
    private static final int HEAD_PHOTO = 1301;
    private static final int ID_PHOTO = 1302;
    private static final int ID_BACK_PHOTO = 1303;
    /**
     * Each type becomes part of the local file name through TakePhotoActivity.photoFile, so the
     * three photos never share a file; member 1001 with head_img gives 1001head_img.jpg.
     */
    private static final String HEAD_TYPE = "head_img";
    private static final String ID_TYPE = "id_img";
    private static final String ID_BACK_TYPE = "id_back_img";
    private EditText etName, etIdNo;
    private ImageView ivHeadPhoto, ivIdPhoto, ivIdBackPhoto;
    /**
     * Base64 of each photo file, set in onActivityResult. It stays null until the photo is taken,
     * and is null again if showPhoto could not decode the file; submit treats either case as
     * missing.
     */
    private String headPhoto, idPhoto, idBackPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_auth_info);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("实名认证");
        ImageView ivBack = (ImageView) findViewById(R.id.btn_left);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        etName = (EditText) findViewById(R.id.et_name);
        etIdNo = (EditText) findViewById(R.id.et_id_no);
        ivHeadPhoto = (ImageView) findViewById(R.id.iv_head_photo);
        ivIdPhoto = (ImageView) findViewById(R.id.iv_id_photo);
        ivIdBackPhoto = (ImageView) findViewById(R.id.iv_id_back_photo);
        findViewById(R.id.ll_head_photo).setOnClickListener(this);
        findViewById(R.id.ll_id_photo).setOnClickListener(this);
        findViewById(R.id.ll_id_back_photo).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.ll_head_photo:
                TakePhotoActivity.take(this, HEAD_TYPE, HEAD_PHOTO);
                break;
            case R.id.ll_id_photo:
                TakePhotoActivity.take(this, ID_TYPE, ID_PHOTO);
                break;
            case R.id.ll_id_back_photo:
                TakePhotoActivity.take(this, ID_BACK_TYPE, ID_BACK_PHOTO);
                break;
            case R.id.tv_confirm:
                submit();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first problem: name, ID number present, ID
     * number exactly 18 characters, then head, front and back photos. Both texts are trimmed
     * first, so whitespace-only input counts as empty.
     */
    private void submit() {
        String name = etName.getText().toString().trim();
        String idNo = etIdNo.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            GallavoHorseApp.showTip("请输入真实姓名");
        } else if (TextUtils.isEmpty(idNo)) {
            GallavoHorseApp.showTip("请输入身份证号码");
        } else if (idNo.length() != 18) {
            GallavoHorseApp.showTip("请输入正确的身份证号码");
        } else if (TextUtils.isEmpty(headPhoto)) {
            GallavoHorseApp.showTip("请拍摄本人头像照片");
        } else if (TextUtils.isEmpty(idPhoto)) {
            GallavoHorseApp.showTip("请拍摄身份证正面照片");
        } else if (TextUtils.isEmpty(idBackPhoto)) {
            GallavoHorseApp.showTip("请拍摄身份证反面照片");
        } else {
            realNameVerify(name, idNo);
        }
    }

    private void realNameVerify(String name, String idNo) {
        showDialog();
        String memberNo = GallavoHorseApp.getInstance().getMemberNo();
        // Data and file names are interleaved, and the ID-back file name comes before its data, so
        // this order must match buildRealNameVerifyMsg's parameters. The sent names, such as
        // 1001head.jpg, differ from the local file names built by photoFile.
        GallavoHorseApp.getInstance().getMsgBuilder().buildRealNameVerifyMsg(memberNo, headPhoto, memberNo + "head.jpg",
                idPhoto, memberNo + "id.jpg", idNo, name, memberNo + "id_back.jpg", idBackPhoto).send(new GallavoHttpCallback() {
            @Override
            public void onSuccess(String s) {
                dismissDialog();
                LogUtils.i(TAG, s);
                GallavoResponseMsg result = GallavoRspMsgGenerator.generateRealNameVerifyResponseMsg(s);
                if (result.success) {
                    // Records the new status locally so that screens reading getMemberStatus, such
                    // as UserInfoActivity, show it without another query.
                    GallavoHorseApp.getInstance().setMemberStatus("2");
                    showGallavoDialog(getString(R.string.wait_to_auth), "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gallavoDialog.dismiss();
                            finish();
                        }
                    });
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_PHOTO means TakePhotoActivity saw a successful capture; any other result
        // leaves the earlier photo and field as they were.
        if (resultCode != TakePhotoActivity.RESULT_PHOTO) {
            return;
        }
        switch (requestCode) {
            case HEAD_PHOTO:
                // A retake writes to the same file, so the new Base64 replaces the old one.
                headPhoto = TakePhotoActivity.showPhoto(HEAD_TYPE, ivHeadPhoto);
                break;
            case ID_PHOTO:
                idPhoto = TakePhotoActivity.showPhoto(ID_TYPE, ivIdPhoto);
                break;
            case ID_BACK_PHOTO:
                idBackPhoto = TakePhotoActivity.showPhoto(ID_BACK_TYPE, ivIdBackPhoto);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the three local photo files whether or not the form was sent.
        FileUtils.deleteFile(TakePhotoActivity.photoFile(HEAD_TYPE));
        FileUtils.deleteFile(TakePhotoActivity.photoFile(ID_TYPE));
        FileUtils.deleteFile(TakePhotoActivity.photoFile(ID_BACK_TYPE));
    }
}
