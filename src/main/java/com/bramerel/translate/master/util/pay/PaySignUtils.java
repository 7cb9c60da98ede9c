/*
 * Builds and signs Alipay app-pay order strings. buildParams gives the common fields, with
 * biz_content as JSON; joinParams turns any map into a URL-encoded query, and signParams produces
 * the matching sign pair. Both joiners sort keys, so joinParams + "&" + signParams forms one order
 * string whose signature covers exactly the joined fields.
 */
package com.bramerel.translate.master.util.pay;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝 APP 支付的订单参数与签名
 */
public class PaySignUtils {

    public static Map<String, String> buildParams(String appId, boolean rsa2, String packageName, String money,
                                                  String subject, String outTradeNo) {
        JsonObject bizContent = new JsonObject();
        bizContent.addProperty("timeout_express", "30m");
        bizContent.addProperty("product_code", "QUICK_MSECURITY_PAY");
        bizContent.addProperty("total_amount", money);
        bizContent.addProperty("subject", subject);
        bizContent.addProperty("body", packageName);
        bizContent.addProperty("out_trade_no", outTradeNo);

        Map<String, String> params = new TreeMap<>();
        params.put("app_id", appId);
        params.put("method", "alipay.trade.app.pay");
        params.put("charset", "utf-8");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Uses the device's default time zone; Locale.CHINA fixes only the formatting symbols, not
        // the zone.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        params.put("biz_content", bizContent.toString());
        return params;
    }

    /**
     * k=urlencoded(v)&... in key order
     */
    public static String joinParams(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap sorts whatever map the caller passes, so both joiners agree on
        // field order.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return text.toString();
    }

    /**
     * The "sign=<urlencoded signature>" pair, signed over the unencoded k=v&... in key order; an empty key signs nothing.
     */
    public static String signParams(Map<String, String> params, String privateKey, boolean rsa2) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            // Values are signed raw and only the final query is encoded, so a space in subject is
            // signed as a space but sent as "+".
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return "sign=" + encode(sign(text.toString(), privateKey, rsa2));
    }

    private static String sign(String content, String privateKey, boolean rsa2) {
        if (TextUtils.isEmpty(privateKey)) {
            return "";
        }
        try {
            // The key must be Base64 PKCS#8 text. A malformed key or an unavailable algorithm
            // falls into the catch, and the signature comes out empty.
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            // rsa2 must match the flag given to buildParams so that the algorithm agrees with the
            // sign_type field: SHA256withRSA for "RSA2", SHA1withRSA for "RSA".
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 on one line, so no newline ends up inside the encoded sign
            // value.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not reached
            // in practice.
            return value;
        }
    }
}
