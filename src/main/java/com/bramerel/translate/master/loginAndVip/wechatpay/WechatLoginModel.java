/*
 * Plain holder for an openid and an access token.
 */
package com.bramerel.translate.master.loginAndVip.wechatpay;

public class WechatLoginModel {
    public String openid;
    public String access_token;
}
