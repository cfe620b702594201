/*
 * Checks a store-photo upload request as the gateway receives it. The token T1 and store number
 * S100 come from the stored login, the title and base64 image are sent as given, and the common
 * version and format params are added. The test then rebuilds the MD5 sign from the recorded form
 * and requires it to equal the sent one.
 */
package com.gallavo.horse;

import com.gallavo.horse.comm.utils.GallavoHttpCallback;

import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;

/** A request as the gateway receives it: the login's token, the common params and the MD5 sign. */
public class GallavoMsgTest extends AppTestBase {

    @Test
    public void signCoversEverySortedParamButTheImages() throws Exception {
        signIn("4", "2");
        // The callback does nothing, because only the outgoing form is checked. The title contains
        // a space to show it survives form encoding.
        GallavoHorseApp.getInstance().getMsgBuilder().buildUploadStorePhotoMsg("门店 1.jpg", "3", "QUJD").send(new GallavoHttpCallback() {
            public void onSuccess(String content) {
            }

            public void onFailure() {
            }
        });
        Map<String, String> sent = request("merchant.store.picture.fullfill");
        assertEquals("T1 S100 门店 1.jpg QUJD 1.0 json", sent.get("access_token") + " " + sent.get("store_no") + " "
                + sent.get("picture_title") + " " + sent.get("image") + " " + sent.get("app_version") + " " + sent.get("format"));

        // The signed content is the secret, then every key and value in key order except sign and
        // image, then the secret again.
        StringBuilder content = new StringBuilder("YOUR_APP_SECRET");
        for (Map.Entry<String, String> e : new TreeMap<>(sent).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getKey().equals("image")) {
                content.append(e.getKey()).append(e.getValue());
            }
        }
        content.append("YOUR_APP_SECRET");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(content.toString().getBytes("UTF-8"));
        // BigInteger(1, ...) reads the digest as positive, and %032X pads it to 32 uppercase hex
        // digits, keeping any leading zeros.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), sent.get("sign"));
    }
}
