/*
 * Builds key=value pairs joined by '&', with keys in ascending order, for request signing. Input
 * comes from HttpParams or a plain map, and values can optionally be URL-encoded and keys
 * lowercased.
 */
package com.valtador.app.helper.format;

import com.lzy.okhttputils.model.HttpParams;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StringUtils {

    /**
     * 按参数名升序拼成 key=value&key=value(用于签名)
     */
    public static String buildParamString(HttpParams params, boolean urlEncode, boolean keyToLower) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy gives case-sensitive String order, with uppercase before lowercase. A
        // key with several values emits one pair per value, in list order.
        for (Map.Entry<String, List<String>> entry : new TreeMap<>(params.urlParamsMap).entrySet()) {
            for (String value : entry.getValue()) {
                append(sb, entry.getKey(), value, urlEncode, keyToLower);
            }
        }
        return sb.toString();
    }

    public static String buildQueryString(Map<String, String> params, boolean urlEncode, boolean keyToLower) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            append(sb, entry.getKey(), entry.getValue(), urlEncode, keyToLower);
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value, boolean urlEncode, boolean keyToLower) {
        // '&' goes only between pairs, so the result never starts with a separator.
        if (sb.length() > 0) {
            sb.append('&');
        }
        if (urlEncode) {
            try {
                // Only values are encoded; keys go in raw. If encoding throws, the unencoded value
                // is kept.
                value = URLEncoder.encode(value, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Keys were sorted before lowercasing, so with keyToLower the order still follows the
        // original case.
        sb.append(keyToLower ? key.toLowerCase() : key).append('=').append(value);
    }

    /** 字符串长度(null 为 0) */
    public static int safeLength(String text) {
        return text == null ? 0 : text.length();
    }
}
