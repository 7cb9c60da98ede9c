/*
 * A delayed task posted by VipOrderErrorCallback that resubmits the callback's order number for
 * its activity through submitOrderStatic.
 */
package com.bramerel.translate.master.loginAndVip.ui;

final class VipOrderErrorRetryRunnable implements Runnable {

    VipOrderErrorRetryRunnable(VipOrderErrorCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        VipActivity.submitOrderStatic(callback.activity, callback.orderNo);
    }

    final VipOrderErrorCallback callback;
}
