// Stands in for WeChat's servers: OAuth (/sns/oauth2/access_token, /sns/userinfo) and WeChat Pay's
// /pay/unifiedorder; no order is ever paid here, as the WeChat app that would pay is absent.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandInServer.Req;

final class WeChat {
    private static final Pattern XML_FIELD = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[(.*?)]]>|([^<]*))</\\1>", Pattern.DOTALL);
    private static final String[] ORDER_FIELDS = {"appid", "mch_id", "nonce_str", "body", "out_trade_no", "total_fee",
            "spbill_create_ip", "notify_url", "trade_type"};
    // access token -> openid
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    private static String error(int code, String msg) {
        JsonObject error = new JsonObject();
        error.addProperty("errcode", code);
        error.addProperty("errmsg", msg);
        return error.toString();
    }

    static String accessToken(Req r) {
        String appid = r.get("appid"), code = r.get("code");
        String secret = StandInServer.secret("wechat", appid);
        if (secret == null || !secret.equals(r.get("secret"))) return error(40125, "invalid appsecret");
        if (!"authorization_code".equals(r.get("grant_type"))) return error(40002, "invalid grant_type");
        if (StandInServer.empty(code)) return error(41008, "missing code");
        String openid = "o" + StandInServer.md5(appid + code).substring(0, 27);
        String token = StandInServer.md5(openid + System.nanoTime());
        // Tokens here never expire, although expires_in reports 7200 seconds, and the same code
        // yields the same openid every time, while a real WeChat code can be exchanged only once.
        TOKENS.put(token, openid);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("expires_in", 7200);
        answer.addProperty("refresh_token", StandInServer.md5(token));
        answer.addProperty("openid", openid);
        answer.addProperty("scope", "snsapi_userinfo");
        return answer.toString();
    }

    static String userInfo(Req r) {
        String openid = TOKENS.get(String.valueOf(r.get("access_token")));
        if (openid == null || !openid.equals(r.get("openid"))) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("openid", openid);
        // The profile is made up: a nickname from the last four characters of the openid, sex 0
        // and no picture, not the real user's WeChat profile.
        answer.addProperty("nickname", "微信用户" + openid.substring(openid.length() - 4));
        answer.addProperty("sex", 0);
        answer.addProperty("headimgurl", "");
        answer.add("privilege", new JsonArray());
        return answer.toString();
    }

    // WeChat Pay v2 sign: MD5 of the sorted non-empty params (sign left out) + "&key=" + the merchant key, upper case
    private static String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        new TreeMap<>(params).forEach((name, value) -> {
            if (!name.equals("sign") && !StandInServer.empty(value)) text.append(name).append('=').append(value).append('&');
        });
        return StandInServer.md5(text.append("key=").append(key).toString()).toUpperCase();
    }

    private static String xml(Map<String, String> fields) {
        StringBuilder xml = new StringBuilder("<xml>");
        fields.forEach((name, value) -> xml.append('<').append(name).append("><![CDATA[").append(value).append("]]></").append(name).append('>'));
        return xml.append("</xml>").toString();
    }

    private static String fail(String msg) {
        Map<String, String> answer = new TreeMap<>();
        answer.put("return_code", "FAIL");
        answer.put("return_msg", msg);
        return xml(answer);
    }

    static String unifiedOrder(Req r) {
        Map<String, String> order = new HashMap<>();
        Matcher field = XML_FIELD.matcher(r.body);
        while (field.find()) order.put(field.group(1), field.group(2) != null ? field.group(2) : field.group(3));
        for (String name : ORDER_FIELDS) {
            if (StandInServer.empty(order.get(name))) return fail("缺少参数" + name);
        }
        String key = StandInServer.secret("wechatpay", order.get("mch_id"));
        if (key == null) return fail("商户号mch_id不存在");
        if (!sign(order, key).equals(order.get("sign"))) return fail("签名错误");
        Map<String, String> answer = new TreeMap<>();
        answer.put("return_code", "SUCCESS");
        answer.put("return_msg", "OK");
        answer.put("appid", order.get("appid"));
        answer.put("mch_id", order.get("mch_id"));
        answer.put("nonce_str", StandInServer.md5(String.valueOf(System.nanoTime())));
        answer.put("result_code", "SUCCESS");
        answer.put("prepay_id", "wx" + StandInServer.md5(order.get("out_trade_no") + System.nanoTime()));
        answer.put("trade_type", order.get("trade_type"));
        answer.put("sign", sign(answer, key));
        return xml(answer);
    }
}
