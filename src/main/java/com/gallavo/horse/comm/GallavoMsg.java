/*
 * Builds a signed form POST to the gateway and sends it asynchronously through the given
 * OkHttpClient. The constructor seeds the params map with version, app version, format, app key,
 * sign method, timestamp and access token; further fields go into the protected map before send.
 * buildParams sorts all entries by key, writes them into the form and adds a sign field, the
 * uppercase MD5 hex of the app secret, the joined keys and values, and the secret again. The
 * timestamp is fixed at construction, not at send.
 */
package com.gallavo.horse.comm;

import com.gallavo.horse.Constants;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.comm.utils.RequestParams;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.utils.Utils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class GallavoMsg {
    private OkHttpClient client;
    protected Map<String, String> params;

    public GallavoMsg(OkHttpClient client) {
        this.client = client;
        params = new HashMap<>();
        params.put("v", "1.1");
        params.put("app_version", GallavoHorseApp.getInstance().getPackageInfo().versionName);
        params.put("format", "json");
        params.put("app_key", "YOUR_APP_KEY");
        params.put("sign_method", "md5");
        params.put("timestamp", Utils.getTime());
        params.put("access_token", GallavoHorseApp.getInstance().getAccessToken());
    }

    @Override
    public String toString() {
        return buildParams().toString();
    }

    public void send(GallavoHttpCallback callback) {
        Request request = new Request.Builder()
                .url(Constants.getGatewayUrl())
                .post(buildParams())
                .build();

        // enqueue returns at once and the callback runs later on an OkHttp worker thread.
        client.newCall(request).enqueue(callback);
    }

    private RequestBody buildParams() {
        FormBody.Builder builder = new FormBody.Builder();
        List<Map.Entry<String, String>> paramsList = new ArrayList<>(params.entrySet());

        // String.compareTo orders by character code, so uppercase sorts before underscore: bankImg
        // comes before bank_back_img. This order fixes both the form field order and the signed
        // string.
        Collections.sort(paramsList, new Comparator<Map.Entry<String, String>>() {
            // 升序排序
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }

        });

        StringBuilder sb = new StringBuilder();
        sb.append("YOUR_APP_SECRET");
        for (Map.Entry<String, String> item : paramsList) {
            // Every field, image fields included, goes into the form, with null sent as an empty
            // string and other values trimmed; the signed string uses the same trimmed values.
            builder.add(item.getKey(), item.getValue() == null ? "" : item.getValue().trim());

            String keyString = item.getKey();
            // image fields are sent but left out of the signature
            if (keyString.equals("head_img")
                    || keyString.equals("id_head_img")
                    || keyString.equals("id_img")
                    || keyString.equals("head_shot")
                    || keyString.equals("img_data")
                    || keyString.equals("bankImg")
                    || keyString.equals("bank_back_img")
                    || keyString.equals("image")
                    || keyString.equals("id_back_img")) {
                continue;
            }

            String s = item.getValue() == null ? "" : item.getValue().trim();
            // Each signed field adds its key directly followed by its value with no separator, so
            // format and json add formatjson.
            sb.append(item.getKey()).append(s);
            LogUtils.d("sign msg=", item.getKey());
        }

        sb.append("YOUR_APP_SECRET");

        String sign = getMD5Digest(sb.toString());
        // The sign field is added after the loop, so it is not part of its own signed string.
        builder.add("sign", sign);

        return builder.build();
    }

    private String getMD5Digest(String sign_content) {
        byte[] digest = null;
        try {
            digest = MessageDigest.getInstance("MD5").digest(sign_content.getBytes("UTF-8"));
        } catch (Exception e) {
            LogUtils.e("md5", e.toString());
        }
        StringBuilder md5StrBuff = new StringBuilder();
        assert digest != null;
        for (byte aDigest : digest) {
            // A byte below 0x10 yields one hex digit, so a leading zero keeps every byte at two
            // characters; byte 0x0A becomes 0A after uppercasing, and the 16 digest bytes give 32
            // characters.
            if (Integer.toHexString(0xFF & aDigest).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & aDigest));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & aDigest));
        }
        String md5 = md5StrBuff.toString().toUpperCase(Locale.getDefault());
        LogUtils.d("md5", md5);

        return md5;
    }

    private String getUrlWithQueryString(boolean shouldEncodeUrl, String url,
                                         RequestParams params) {
        if (url != null) {
            if (shouldEncodeUrl) {
                url = url.replace(" ", "%20");
            }

            if (params != null) {
                // Construct the query string and trim it, in case it
                // includes any excessive white spaces.
                String paramString = params.getParamString().trim();
                // Only add the query string if it isn't empty and it
                // isn't equal to '?'.
                if (!paramString.equals("") && !paramString.equals("?")) {
                    // Join with & when the URL already has a query and with ? otherwise, so /p?a=1
                    // plus b=2 becomes /p?a=1&b=2.
                    url += url.contains("?") ? "&" : "?";
                    url += paramString;
                }
            }
        }

        return url;
    }

}
