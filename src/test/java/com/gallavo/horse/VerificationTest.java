/*
 * Fills the identity and store verification forms, taking photos through takePhoto and confirming
 * pickers through their dialogs. Each test checks which confirms are refused, what the gateway is
 * sent, and the status the app holds afterwards.
 */
package com.gallavo.horse;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavo.horse.activity.StoreAuthActivity;
import com.gallavo.horse.activity.UserAuthInfoActivity;
import com.gallavo.horse.utils.AESUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Identity verification and store verification, photos taken through the camera. */
public class VerificationTest extends AppTestBase {
    private static final String OK = "{\"success\":true}";

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Width of the bitmap the image view shows, used to see how a taken photo was scaled.
     */
    private static int width(android.app.Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    /**
     * Opens a picker and confirms its dialog without changing the selection, so the value sent is
     * whatever the picker starts on.
     */
    private static void pickFirst(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
    }

    @Test
    public void identityIsSentWithTheEncryptedIdNumberAndThreePhotos() throws Exception {
        signIn("1", "0");
        replies.put("gallavo.smartpos.member.realNameVerify", OK);
        UserAuthInfoActivity auth = Robolectric.buildActivity(UserAuthInfoActivity.class).setup().get();
        type(auth, R.id.et_name, "张三");
        // Seventeen digits is one short of the eighteen-digit number accepted below, so nothing is
        // sent.
        type(auth, R.id.et_id_no, "11010119900101123");
        auth.findViewById(R.id.tv_confirm).performClick();
        assertEquals(0, requests.size());
        type(auth, R.id.et_id_no, "110101199001011234");
        takePhoto(auth, R.id.ll_head_photo);
        takePhoto(auth, R.id.ll_id_photo);
        auth.findViewById(R.id.tv_confirm).performClick();
        // Two of the three photos are still not enough to send.
        assertEquals(0, requests.size());
        takePhoto(auth, R.id.ll_id_back_photo);
        auth.findViewById(R.id.tv_confirm).performClick();

        Map<String, String> sent = request("gallavo.smartpos.member.realNameVerify");
        // The id number goes out AES-encrypted under the same key that registration uses for
        // passwords.
        assertEquals(AESUtil.encrypt("110101199001011234", "AES_KEY_PLACEHOLDER"), sent.get("id_no"));
        // id_img_name is the login member number followed by id.jpg.
        assertEquals("张三 M100 M100id.jpg", sent.get("member_name") + " " + sent.get("login_id") + " " + sent.get("id_img_name"));
        // Counts how many of the three photo fields are non-empty, and all three must be.
        assertEquals(3, (sent.get("head_img").isEmpty() ? 0 : 1) + (sent.get("id_img").isEmpty() ? 0 : 1) + (sent.get("id_back_img").isEmpty() ? 0 : 1));
        // The accepted submission moves the member's status to 2.
        idleUntil(() -> "2".equals(GallavoHorseApp.getInstance().getMemberStatus()));
    }

    @Test
    public void storeUploadsLicenceThenPhotoThenInfoAndWaitsForReview() throws Exception {
        signIn("2", "0");
        replies.put("merchant.store.picture.fullfill", OK);
        replies.put("merchant.store.info.fullfill", OK);
        StoreAuthActivity store = Robolectric.buildActivity(StoreAuthActivity.class).setup().get();
        type(store, R.id.et_store_name, "小店");
        type(store, R.id.et_phone, "13800000000");
        pickFirst(store, R.id.tv_store_city);
        type(store, R.id.et_store_address, "一路1号");
        type(store, R.id.et_licence_name, "小店商行");
        type(store, R.id.et_licence_no, "91110000");
        // A non-numeric monthly turnover is refused with a toast.
        type(store, R.id.et_money, "万元");
        store.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入正确的月营业额", ShadowToast.getTextOfLatestToast());
        type(store, R.id.et_money, "30000");
        pickFirst(store, R.id.tv_store_area);
        pickFirst(store, R.id.tv_store_type2);
        pickFirst(store, R.id.tv_store_type);
        takePhoto(store, R.id.ll_licence_photo);
        store.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请拍摄店铺照片", ShadowToast.getTextOfLatestToast());
        takePhoto(store, R.id.ll_store_photo);
        // the 8-pixel photos are shown decoded at half size
        assertEquals("4 4", width(store, R.id.iv_licence_photo) + " " + width(store, R.id.iv_store_photo));
        store.findViewById(R.id.tv_confirm).performClick();

        Map<String, String> info = request("merchant.store.info.fullfill");
        // The first two requests are the photo uploads, licence (type 1) then store photo (type
        // 3). So neither refused confirm sent anything, and the info request comes after them.
        assertEquals("1 3", requests.get(0).get("type") + " " + requests.get(1).get("type"));
        // The area sent is the city text that the picker put on screen.
        assertEquals(((TextView) store.findViewById(R.id.tv_store_city)).getText().toString(), info.get("store_addr_area"));
        // The untouched pickers send their starting values: 0-20m, 1 and CVS.
        assertEquals("0-20m 1 CVS", info.get("store_acreage") + " " + info.get("store_management") + " " + info.get("store_group"));
        // Once the info is accepted, the store status becomes 1 and a dialog shows wait_to_auth.
        idleUntil(() -> "1".equals(GallavoHorseApp.getInstance().getStoreStatus()));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(store.getString(R.string.wait_to_auth), ((TextView) done.findViewById(R.id.dialog_message)).getText().toString());
    }
}
