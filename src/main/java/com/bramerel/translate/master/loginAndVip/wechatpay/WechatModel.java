/*
 * Immutable order description read by WechatPayTools.wechatPayUnifyOrder. The order id becomes
 * out_trade_no, the fee becomes total_fee, the package name becomes attach, and the notify URL
 * becomes notify_url.
 */
package com.bramerel.translate.master.loginAndVip.wechatpay;

public class WechatModel {
    private final String orderId;
    private final String totalFee;//单位：分
    private final String body;
    private final String packageName;
    private final String notifyUrl;

    public WechatModel(String orderId, String totalFee, String body, String packageName, String notifyUrl) {
        this.orderId = orderId;
        // The fee is kept as text because it is sent as text; 9.90 yuan would be "990".
        this.totalFee = totalFee;
        this.body = body;
        this.packageName = packageName;
        this.notifyUrl = notifyUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getBody() {
        return body;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
