/*
 * Prepares an app-payment order in three steps. buildOrderParamMap collects fixed and caller-given
 * parameters in insertion order, buildOrderParam URL-encodes them into a query string, and getSign
 * signs the same entries, sorted by key and not encoded, returning a sign parameter. The signature
 * covers the exact values in the map, so the map given to buildOrderParam and to getSign must hold
 * the same entries.
 */
package com.welrerel.uulive.pay.alipay.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds and signs an Alipay app-payment order on the client (method alipay.trade.app.pay,
 * RSA2 signature).
 */
public class OrderInfoUtil2_0 {

    private OrderInfoUtil2_0() {
    }

    /**
     * The order's request parameters.
     *
     * @param time    request time, "yyyy-MM-dd HH:mm:ss"
     * @param seller  Alipay id of the seller
     * @param orderId the merchant's order number
     * @param fee     amount in yuan, e.g. "0.01"
     */
    public static Map<String, String> buildOrderParamMap(String appId, String time, String seller, String orderId,
                                                         String title, String body, String fee) {
        // LinkedHashMap keeps insertion order, which fixes the order of buildOrderParam's output;
        // getSign sorts the keys itself and does not depend on it.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", appId);
        // biz_content is JSON built by hand. jsonText escapes backslashes and quotes so that, for
        // example, a title a"b is written as a\"b and the object stays well formed.
        params.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\","
                + "\"total_amount\":\"" + jsonText(fee) + "\",\"subject\":\"" + jsonText(title) + "\","
                + "\"body\":\"" + jsonText(body) + "\",\"out_trade_no\":\"" + jsonText(orderId) + "\","
                + "\"seller_id\":\"" + jsonText(seller) + "\"}");
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA2");
        params.put("timestamp", time);
        params.put("version", "1.0");
        return params;
    }

    /**
     * The parameters as "key=urlencoded(value)&..." in the map's order.
     */
    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Null values become empty strings through urlEncode, and spaces encode as '+', so "a
            // b:c" is sent as "a+b%3Ac".
            sb.append(entry.getKey()).append('=').append(urlEncode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * "sign=urlencoded(signature)": SHA256withRSA over the parameters sorted by key and joined as
     * "key=value&...", with the PKCS#8 private key given in Base64.
     */
    public static String getSign(Map<String, String> map, String rsaKey) {
        List<String> keys = new ArrayList<>(map.keySet());
        // Natural String order puts app_id before biz_content before charset, and so on. The
        // values joined below are not URL-encoded.
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(key).append('=').append(map.get(key));
        }
        // If signing fails, sign is empty and the result is just "sign=".
        String sign = sign(content.toString(), rsaKey);
        return "sign=" + urlEncode(sign);
    }

    private static String sign(String content, String privateKey) {
        try {
            // A key that is not valid Base64 throws IllegalArgumentException, which the catch
            // below turns into an empty result.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line, so no newline ends up in the encoded sign
            // value.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException | UnsupportedEncodingException | IllegalArgumentException e) {
            return "";
        }
    }

    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static String jsonText(String value) {
        // Backslashes are escaped first; escaping quotes first would double the backslash just
        // added before each quote.
        return value == null ? "" : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
