/*
 * Collects parameters in insertion order and joins them into a form-encoded query string, encoding
 * each key and value as UTF-8.
 */
package com.gallavo.horse.comm.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数, 生成 url 编码后的 key=value&... 查询串.
 */
public class RequestParams {
    /**
     * Putting an existing key again replaces its value but keeps its original place in the output.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Example: put("q", "a b") then put("n", null) gives "q=a+b&n=".
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
