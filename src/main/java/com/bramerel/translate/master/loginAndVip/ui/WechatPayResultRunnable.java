/*
 * Runs on the UI thread with the result code and message kept from WechatPayCallback. Code 0
 * submits the callback's order and leaves the waiting tip for the order callbacks to dismiss. Any
 * other code hides the tip and shows msg on the top bar.
 */
package com.bramerel.translate.master.loginAndVip.ui;

import com.bramerel.translate.master.ViewIds;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

final class WechatPayResultRunnable implements Runnable {

    WechatPayResultRunnable(WechatPayCallback callback, int code, String msg) {
        this.callback = callback;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public final void run() {
        if (code == 0) {
            VipActivity.submitOrderStatic(callback.activity, callback.orderNo);
        } else {
            VipActivity.hideLoadingStatic(callback.activity);
            VipActivity.showTopBarTip(callback.activity, (QMUITopBarLayout) callback.activity.findCachedView(ViewIds.topBar), msg);
        }
    }

    final WechatPayCallback callback;

    final int code;

    final String msg;
}
