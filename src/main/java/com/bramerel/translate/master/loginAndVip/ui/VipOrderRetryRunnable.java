/*
 * A delayed task posted by VipOrderCallback after a non-200 answer that resubmits the same order
 * number for the same activity.
 */
package com.bramerel.translate.master.loginAndVip.ui;

final class VipOrderRetryRunnable implements Runnable {

    VipOrderRetryRunnable(VipOrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        VipActivity.submitOrderStatic(callback.activity, callback.orderNo);
    }

    final VipOrderCallback callback;
}
