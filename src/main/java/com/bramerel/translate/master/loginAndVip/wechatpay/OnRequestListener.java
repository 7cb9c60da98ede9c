/*
 * Callback for one WeChat pay attempt: a result code plus a message to show.
 */
package com.bramerel.translate.master.loginAndVip.wechatpay;

public interface OnRequestListener {
    /**
     * @param code 0 = 支付成功
     */
    void onCallback(int code, String msg);
}
