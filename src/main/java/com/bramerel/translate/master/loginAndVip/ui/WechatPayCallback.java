/*
 * Receives the WeChat unified-order result and hands it to the UI thread as a
 * WechatPayResultRunnable, because that runnable touches views and the waiting tip.
 */
package com.bramerel.translate.master.loginAndVip.ui;

import com.bramerel.translate.master.loginAndVip.wechatpay.OnRequestListener;

final class WechatPayCallback implements OnRequestListener {

    WechatPayCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    @Override
    public final void onCallback(int code, String msg) {
        activity.runOnUiThread(new WechatPayResultRunnable(this, code, msg));
    }

    final VipActivity activity;

    final String orderNo;
}
