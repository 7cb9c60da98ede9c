/*
 * Plain holder for an errcode, an openid and a nickname.
 */
package com.bramerel.translate.master.loginAndVip.wechatpay;

public class WechatUserInfo {
    public String errcode;
    public String openid;
    public String nickname;
}
