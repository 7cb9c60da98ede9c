/*
 * Runs a WeChat Pay app payment in two steps. wechatPayUnifyOrder signs the order fields, posts
 * them as XML and parses the XML reply; onUnifiedOrder then runs on the UI thread, signs a second
 * request and launches WeChat. The listener waits in a static field until the pay entry activity
 * calls onPayResp. Only one payment can be pending at a time, and starting another replaces the
 * earlier listener.
 */
package com.bramerel.translate.master.loginAndVip.wechatpay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Xml;

import com.bramerel.translate.master.baidu.Md5Util;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import k.f.i.v;

/**
 * 微信支付（APP）：客户端统一下单，再调起微信；支付结果由 wxapi.WXPayEntryActivity 交回
 */
public class WechatPayTools {
    /**
     * Holds the listener between launching WeChat and receiving its reply; it is null when nothing
     * is pending.
     */
    private static OnRequestListener pendingListener;

    public static void wechatPayUnifyOrder(final Activity activity, final String appId, final String mchId, final String apiKey,
                                           WechatModel model, final OnRequestListener listener) {
        // A TreeMap keeps keys in ascending order, which sign needs for the text it hashes; toXml
        // reuses the same order.
        Map<String, String> params = new TreeMap<>();
        params.put("appid", appId);
        params.put("mch_id", mchId);
        params.put("nonce_str", nonceStr());
        params.put("body", model.getBody());
        params.put("attach", model.getPackageName());
        params.put("out_trade_no", model.getOrderId());
        params.put("total_fee", model.getTotalFee());
        params.put("spbill_create_ip", "127.0.0.1");
        params.put("notify_url", model.getNotifyUrl());
        params.put("trade_type", "APP");
        // Computed over the fields above before any sign entry exists, then stored in the same map
        // so that toXml sends it.
        params.put("sign", sign(params, apiKey));
        // Parsed replies are moved to the UI thread before being handled, while the error handler
        // calls the listener directly without runOnUiThread.
        v.p("https://api.mch.weixin.qq.com/pay/unifiedorder").setBody(toXml(params)).e()
                .map(WechatPayTools::parseXml)
                .subscribe(answer -> activity.runOnUiThread(() -> onUnifiedOrder(activity, appId, mchId, apiKey, answer, listener)),
                        throwable -> listener.onCallback(-1, "网络异常，请重试！"));
    }

    private static void onUnifiedOrder(Activity activity, String appId, String mchId, String apiKey,
                                       Map<String, String> answer, OnRequestListener listener) {
        // Two checks run in order: return_code first, then result_code together with a non-empty
        // prepay_id. Each failure shows the server's message, or the default text when that
        // message is empty.
        if (!"SUCCESS".equals(answer.get("return_code"))) {
            listener.onCallback(-1, TextUtils.isEmpty(answer.get("return_msg")) ? "支付失败" : answer.get("return_msg"));
            return;
        }
        if (!"SUCCESS".equals(answer.get("result_code")) || TextUtils.isEmpty(answer.get("prepay_id"))) {
            listener.onCallback(-1, TextUtils.isEmpty(answer.get("err_code_des")) ? "支付失败" : answer.get("err_code_des"));
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = mchId;
        req.prepayId = answer.get("prepay_id");
        // The second signature uses the lowercase key names partnerid, prepayid and noncestr
        // rather than the PayReq field names. It also uses a fresh nonce and a timestamp in
        // seconds, so 1700000000123 ms becomes "1700000000".
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr();
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> signParams = new TreeMap<>();
        signParams.put("appid", req.appId);
        signParams.put("partnerid", req.partnerId);
        signParams.put("prepayid", req.prepayId);
        signParams.put("package", req.packageValue);
        signParams.put("noncestr", req.nonceStr);
        signParams.put("timestamp", req.timeStamp);
        req.sign = sign(signParams, apiKey);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
        api.registerApp(appId);
        // Set before sendReq so that a reply arriving through the entry activity finds it. It is
        // cleared again if the launch fails.
        pendingListener = listener;
        if (!api.sendReq(req)) {//未安装微信等
            pendingListener = null;
            listener.onCallback(-1, "支付失败");
        }
    }

    /**
     * 微信返回的支付结果（errCode 0 = 支付成功）
     */
    public static void onPayResp(BaseResp resp) {
        // Read-and-clear, so a duplicate or unexpected response is ignored.
        OnRequestListener listener = pendingListener;
        pendingListener = null;
        if (listener == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onCallback(0, "支付成功");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            // Only success maps to 0. Cancel and other failures pass WeChat's own errCode through,
            // each with its own message.
            listener.onCallback(resp.errCode, "支付取消");
        } else {
            listener.onCallback(resp.errCode, "支付失败");
        }
    }

    // 微信支付 v2 签名：非空参数按键名排序拼成 k=v&...&key=商户密钥，MD5 后转大写
    private static String sign(Map<String, String> sortedParams, String apiKey) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            // Empty values are left out of the signed text, just as toXml leaves them out of the
            // body.
            if (!TextUtils.isEmpty(entry.getValue()) && !"sign".equals(entry.getKey())) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        // Example: {appid=a, body=b} with key K hashes "appid=a&body=b&key=K".
        text.append("key=").append(apiKey);
        return Md5Util.md5String(text.toString()).toUpperCase();
    }

    private static String nonceStr() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String toXml(Map<String, String> params) {
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                xml.append('<').append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
                        .append("]]></").append(entry.getKey()).append('>');
            }
        }
        return xml.append("</xml>").toString();
    }

    private static Map<String, String> parseXml(String xml) throws Exception {
        Map<String, String> fields = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Depth 2 means direct children of the root element. nextText reads each child's text,
            // so the result is a flat map from name to value.
            if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                fields.put(parser.getName(), parser.nextText());
            }
        }
        return fields;
    }
}
