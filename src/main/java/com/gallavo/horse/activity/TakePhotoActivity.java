package com.gallavo.horse.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.gallavo.horse.Constants;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.utils.BASE64Utils;
import com.gallavo.horse.utils.FileUtils;

import java.io.File;

/**
 * Has the platform camera write a photo to {@link #photoFile(String)} for the extra "TYPE" and
 * returns {@link #RESULT_PHOTO} when it did.
 */
public class TakePhotoActivity extends BaseActivity {
    public static final int RESULT_PHOTO = 4369;
    private static final int CAMERA_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the camera is already open and its result comes back here.
        if (savedInstanceState != null) {
            return;
        }
        File file = photoFile(getIntent().getStringExtra("TYPE"));
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.gallavo.horse.fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, CAMERA_REQUEST);
        } catch (ActivityNotFoundException e) {
            GallavoHorseApp.showTip("未找到相机");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST) {
            setResult(resultCode == RESULT_OK ? RESULT_PHOTO : RESULT_CANCELED);
            finish();
        }
    }

    /** Opens this screen from an activity, which gets {@link #RESULT_PHOTO} for requestCode. */
    public static void take(Activity from, String type, int requestCode) {
        from.startActivityForResult(new Intent(from, TakePhotoActivity.class).putExtra("TYPE", type), requestCode);
    }

    public static File photoFile(String type) {
        return new File(Environment.getExternalStorageDirectory().getPath() + Constants.IMAGE_PATH,
                GallavoHorseApp.getInstance().getMemberNo() + type + ".jpg");
    }

    /**
     * Shows the photo taken for type in iv and returns the file as Base64, or null when it can't be
     * decoded.
     */
    public static String showPhoto(String type, ImageView iv) {
        File file = photoFile(type);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        byte[] bytes = FileUtils.fileToByteArray(file);
        if (bitmap == null || bytes == null) {
            return null;
        }
        iv.setImageBitmap(bitmap);
        return BASE64Utils.encode(bytes);
    }
}
