/*
 * Collects a store's details, two photos and three wheel selections, checks them in a fixed order,
 * then sends three requests in a chain: licence photo, then store photo, then the store's details.
 * Photos come back through onActivityResult, keyed by request code; each is shown as a half-size
 * preview and kept as a Base64 string, and submit treats a missing string as a photo not yet
 * taken. Wheel selections are shown as display labels, and dataMap turns them into codes only when
 * updateInfo builds the request. onDestroy deletes both photo files and recycles the last preview
 * bitmap.
 */
package com.gallavo.horse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.beans.ChinaCity;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GallavoResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.dialog.CityPickDialog;
import com.gallavo.horse.dialog.SingleWheelDialog;
import com.gallavo.horse.utils.BASE64Utils;
import com.gallavo.horse.utils.FileUtils;
import com.gallavo.horse.utils.LogUtils;

import java.io.File;
import java.util.HashMap;

public class StoreAuthActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes passed to TakePhotoActivity.take and matched in onActivityResult to tell which
	 * photo came back.
	 */
	private final static int STORE_LICENCE = 1234;
	private final static int STORE_PHOTO = 1235;
	private ImageView ivLicencePhoto, ivStorePhoto;
	private TextView tvStoreArea, tvStoreType,tvStoreType2, tvStoreCity;
	/**
	 * Files read back in onActivityResult, obtained from the same name keys that takeLicencePhoto
	 * and takeStorePhoto pass to TakePhotoActivity.take.
	 */
	private File licenceFile, storePhotoFile;
	private EditText etStoreName, etPhone, etStoreAddress, etLicenceName, etLicenceNo, etMoney;
	/**
	 * Holds only the most recently decoded preview; onDestroy recycles it.
	 */
	private Bitmap mBitmap;
	private String[] areas, storeType, storeType2;
	/**
	 * Base64 of the full photo file bytes; null until a photo result decodes, which submit treats
	 * as the photo not taken.
	 */
	private String licencePhoto, storePhoto;
	/**
	 * Maps each display label from the three arrays to the code sent in updateInfo; a text not in
	 * the map yields null.
	 */
	private HashMap<String,String> dataMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_store);
		initView();
		initData();
		// The name keys here must stay identical to those in takeLicencePhoto and takeStorePhoto.
		licenceFile = TakePhotoActivity.photoFile("store_licence");
		storePhotoFile = TakePhotoActivity.photoFile("store_photo");

	}

	private void initData() {
		areas = new String[]{"0-20m²", "20-50m²", "50-100m²", "100+m²"};
		storeType = new String[]{"连锁", "加盟", "个体", "直营"};
		storeType2 = new String[]{"便利店", "民宿", "餐饮", "医药", "酒吧", "其它"};

		// Keys must match the array entries exactly, because updateInfo looks up the TextView
		// text; for example "20-50m²" is sent as "20-50m" and "民宿" as "BAB".
		dataMap = new HashMap<>();
		dataMap.put("连锁","1");
		dataMap.put("加盟","2");
		dataMap.put("个体","3");
		dataMap.put("直营","4");
		dataMap.put("便利店","CVS");
		dataMap.put("民宿","BAB");
		dataMap.put("餐饮","FAB");
		dataMap.put("医药","MDE");
		dataMap.put("酒吧","WIB");
		dataMap.put("其它","OTHER");
		dataMap.put("0-20m²","0-20m");
		dataMap.put("20-50m²","20-50m");
		dataMap.put("50-100m²","50-100m");
		dataMap.put("100+m²","100+m");

		
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("店铺认证");
		ImageView ivBack = (ImageView) findViewById(R.id.btn_left);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		etStoreName = (EditText) findViewById(R.id.et_store_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etStoreAddress = (EditText) findViewById(R.id.et_store_address);
		etLicenceName = (EditText) findViewById(R.id.et_licence_name);
		etLicenceNo = (EditText) findViewById(R.id.et_licence_no);
		etMoney = (EditText) findViewById(R.id.et_money);
		ivLicencePhoto = (ImageView) findViewById(R.id.iv_licence_photo);
		ivStorePhoto = (ImageView) findViewById(R.id.iv_store_photo);
		tvStoreArea = (TextView) findViewById(R.id.tv_store_area);
		tvStoreType = (TextView) findViewById(R.id.tv_store_type);
		tvStoreType2 = (TextView) findViewById(R.id.tv_store_type2);
		tvStoreCity = (TextView) findViewById(R.id.tv_store_city);
		tvStoreArea.setOnClickListener(this);
		tvStoreType.setOnClickListener(this);
		tvStoreType2.setOnClickListener(this);
		tvStoreCity.setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);
		findViewById(R.id.ll_licence_photo).setOnClickListener(this);
		findViewById(R.id.ll_store_photo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_store_city:
			showChooseCityDialog();
			break;
		case R.id.tv_store_area:
			showChooseAreaDialog();
			break;
		case R.id.tv_store_type2:
			showChooseType2Dialog();
			break;
		case R.id.tv_store_type:
			showChooseTypeDialog();
			break;
		case R.id.ll_licence_photo:
			takeLicencePhoto();
			break;
		case R.id.ll_store_photo:
			takeStorePhoto();
			break;
		case R.id.tv_confirm:
			submit();
			break;
		}
	}

	private void showChooseCityDialog() {
		CityPickDialog chooseCityDialog = new CityPickDialog(this, new CityPickDialog.ChinaCityPickWheelSelectListener() {

			@Override
			public void selected(ChinaCity province, ChinaCity city, ChinaCity area) {
				// Uses the deepest level the picker returned: with a province and city but no
				// area, the text reads "province city" and the tag holds the city code, and
				// updateInfo sends both.
				if (city == null) {
					tvStoreCity.setText(province.name);
					tvStoreCity.setTag(province.code);
				} else if (area == null) {
					tvStoreCity.setText(province.name + " " + city.name);
					tvStoreCity.setTag(city.code);
				} else {
					tvStoreCity.setText(province.name + " " + city.name + " " + area.name);
					tvStoreCity.setTag(area.code);
				}
			}
		});
		chooseCityDialog.show();
		chooseCityDialog.setData("请选择店铺所在城市");
	}

	private void showChooseAreaDialog() {
		SingleWheelDialog chooseAreaDialog = new SingleWheelDialog(this, new SingleWheelDialog.SingleWheelDialogListener() {

			@Override
			public void selected(String item) {
				// Only the label is stored here; it is translated through dataMap when submitting.
				tvStoreArea.setText(item);
			}
		});
		chooseAreaDialog.show();
		chooseAreaDialog.setData("请选择店铺经营面积", areas);
	}

	private void showChooseTypeDialog() {
		SingleWheelDialog chooseTypeDialog = new SingleWheelDialog(this, new SingleWheelDialog.SingleWheelDialogListener() {

			@Override
			public void selected(String item) {
				tvStoreType.setText(item);
			}
		});
		chooseTypeDialog.show();
		chooseTypeDialog.setData("请选择店铺经营类型", storeType);
	}
	private void showChooseType2Dialog() {
		SingleWheelDialog chooseType2Dialog = new SingleWheelDialog(this, new SingleWheelDialog.SingleWheelDialogListener() {

			@Override
			public void selected(String item) {
				tvStoreType2.setText(item);
			}
		});
		chooseType2Dialog.show();
		chooseType2Dialog.setData("请选择店铺类型", storeType2);
	}

	private void takeLicencePhoto() {
		TakePhotoActivity.take(this, "store_licence", STORE_LICENCE);
	}

	private void takeStorePhoto() {
		TakePhotoActivity.take(this, "store_photo", STORE_PHOTO);
	}

	/**
	 * Each check runs in turn and the first failing one shows a tip and ends the call; the upload
	 * chain starts only when every check passes.
	 */
	private void submit() {
		// storeName
		if (TextUtils.isEmpty(etStoreName.getText().toString())) {
			GallavoHorseApp.showTip("请输入店铺名称");
		}
		// contacts
		else if (TextUtils.isEmpty(etPhone.getText().toString())) {
			GallavoHorseApp.showTip("请输入联系人手机号");
		} else if (etPhone.getText().toString().length()!=11) {
			GallavoHorseApp.showTip("请输入正确的手机号");
		}
		//store city
		else if (TextUtils.isEmpty(tvStoreCity.getText().toString())) {
			GallavoHorseApp.showTip("请选择店铺所在城市");
		}
		//store address
		else if (TextUtils.isEmpty(etStoreAddress.getText().toString())) {
			GallavoHorseApp.showTip("请输入店铺地址");
		}
		// licence name
		else if (TextUtils.isEmpty(etLicenceName.getText().toString())) {
			GallavoHorseApp.showTip("请输入营业执照名称");
		}
		//licence no
		else if (TextUtils.isEmpty(etLicenceNo.getText().toString())) {
			GallavoHorseApp.showTip("请输入营业执照号码");
		}
		//monthly income
		else if (TextUtils.isEmpty(etMoney.getText().toString())) {
			GallavoHorseApp.showTip("请输入月营业额");
		}
		// test isNumber
		else {
			try {
				// The parsed value is discarded; this only proves the text is numeric, and the raw
				// text is what updateInfo sends. "12.5" passes, while "abc" shows a tip and
				// returns.
				Double.parseDouble(etMoney.getText().toString());
			} catch (Exception e) {
				GallavoHorseApp.showTip("请输入正确的月营业额");
				return;
			}
			//area
			if (TextUtils.isEmpty(tvStoreArea.getText().toString())) {
				GallavoHorseApp.showTip("请选择店铺面积");
			}
			else if (TextUtils.isEmpty(tvStoreType2.getText().toString())) {
				GallavoHorseApp.showTip("请选择店铺类型");
			}
			else if (TextUtils.isEmpty(tvStoreType.getText().toString())) {
				GallavoHorseApp.showTip("请选择经营类型");
			}
			//photo
			else if (TextUtils.isEmpty(licencePhoto)) {
				GallavoHorseApp.showTip("请拍摄营业执照");
			}
			else if (TextUtils.isEmpty(storePhoto)) {
				GallavoHorseApp.showTip("请拍摄店铺照片");
			}else{
				// The progress dialog stays up across all three requests; every failure branch and
				// the final response dismiss it.
				showDialog();
				//上传店铺营业执照照片
				updateStorePhoto();
			}
		}
	}

	private void updateStorePhoto() {
		// Sends the licence photo under the member number plus "licence.jpg" with type "1"; only a
		// successful parsed response moves on to the store photo.
		GallavoHorseApp.getInstance().getMsgBuilder().buildUploadStorePhotoMsg(GallavoHorseApp.getInstance().getMemberNo() + "licence.jpg","1",licencePhoto).send(new GallavoHttpCallback() {
			
			@Override
			public void onSuccess(String responseStr) {
				LogUtils.i(TAG, responseStr);
				GallavoResponseMsg msg = GallavoRspMsgGenerator.generateUploadStorePicResponseMsg(responseStr);
				if (msg.success) {
					//上传营业执照后继续上传商铺照片
					updateStorePhoto2();
				} else {
					// A rejected upload stops the chain and shows the server's message instead of
					// continuing.
					dismissDialog();
					showGallavoDialog(msg.result_code_msg, "确定");
				}
			}
			
			@Override
			public void onFailure() {
				dismissDialog();
				GallavoHorseApp.showFailureTip();
			}
		});
	}

	private void updateStorePhoto2() {
		// Second step: the store photo, named with "store.jpg" and sent with type "3"; success
		// continues to updateInfo.
		GallavoHorseApp.getInstance().getMsgBuilder().buildUploadStorePhotoMsg(GallavoHorseApp.getInstance().getMemberNo() + "store.jpg","3",storePhoto).send(new GallavoHttpCallback() {
			
			@Override
			public void onSuccess(String responseStr) {
				LogUtils.i(TAG, responseStr);
				GallavoResponseMsg msg = GallavoRspMsgGenerator.generateUploadStorePicResponseMsg(responseStr);
				if (msg.success) {
					//上传店铺照片后提交
					updateInfo();
				} else {
					dismissDialog();
					showGallavoDialog(msg.result_code_msg, "确定");
				}
			}
			
			@Override
			public void onFailure() {
				dismissDialog();
				GallavoHorseApp.showFailureTip();
			}
		});
	}

	private void updateInfo() {
		// Reads the current field values at send time, so edits made while the photos upload are
		// included.
		GallavoHorseApp.getInstance().getMsgBuilder()
		.buildUploadStoreInfoMsg(
				etStoreName.getText().toString()
				, etPhone.getText().toString()
				,etStoreAddress.getText().toString()
				, etLicenceName.getText().toString()
				, etLicenceNo.getText().toString()
				, etMoney.getText().toString()
				, dataMap.get(tvStoreArea.getText().toString())
				, dataMap.get(tvStoreType2.getText().toString()) // storeType2 type2 store type
				, dataMap.get(tvStoreType.getText().toString())
				, tvStoreCity.getText().toString()
				, tvStoreCity.getTag().toString()
				)
		.send(new GallavoHttpCallback() {
			
			@Override
			public void onSuccess(String responseStr) {
				LogUtils.i(TAG, responseStr);
				dismissDialog();
				final GallavoResponseMsg msg = GallavoRspMsgGenerator.generateUploadStoreInfoResponseMsg(responseStr);
				String tip =  msg.result_code_msg;
				
				if (msg.success) {
					// On success the app's store status becomes "1" and the server message is
					// replaced by the wait_to_auth string.
					GallavoHorseApp.getInstance().setStoreStatus("1");
					tip = getString(R.string.wait_to_auth);
				} 
				showGallavoDialog(tip, "确定", new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Only a successful submission closes the screen, so after an error the
						// user can correct the form and submit again.
						gallavoDialog.dismiss();
						if (msg.success) {
							finish();
						}
					}
				});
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
		//拍摄营业执照返回
		if (requestCode == STORE_LICENCE && resultCode == TakePhotoActivity.RESULT_PHOTO) {
			BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
			// A sample size of 2 halves each dimension for the preview, so a 4000x3000 photo
			// decodes as 2000x1500; the Base64 string still encodes the full file.
			bfoOptions.inSampleSize = 2;
			mBitmap = BitmapFactory.decodeFile(licenceFile.getPath(), bfoOptions);
			// If decoding fails, licencePhoto keeps its earlier value, so submit still blocks when
			// no photo was ever taken.
			if (mBitmap != null) {
				showPhoto(ivLicencePhoto);
				licencePhoto = BASE64Utils.encode(FileUtils.fileToByteArray(licenceFile));
			}
		}
		//拍摄店铺照片返回
		else if (requestCode == STORE_PHOTO && resultCode == TakePhotoActivity.RESULT_PHOTO) {
			BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
			bfoOptions.inSampleSize = 2;
			// Same as the licence branch, but for the store photo file and preview.
			mBitmap = BitmapFactory.decodeFile(storePhotoFile.getPath(), bfoOptions);
			if (mBitmap != null) {
				showPhoto(ivStorePhoto);
				storePhoto = BASE64Utils.encode(FileUtils.fileToByteArray(storePhotoFile));
			}
		}
	}

	private void showPhoto(ImageView iv) {
		iv.setImageBitmap(mBitmap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes both photo files and frees the last decoded bitmap when the screen is destroyed.
		FileUtils.deleteFile(storePhotoFile);
		FileUtils.deleteFile(licenceFile);
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
