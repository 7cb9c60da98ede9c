/*
 * Starts an Alipay app payment. The Builder collects the activity, the signed order string, the
 * callback and the loading flag, and build constructs the helper and calls pay straight away. pay
 * runs the blocking SDK call on a new thread and posts the three result fields back through the
 * activity's UI thread.
 */
package com.bramerel.translate.master.util.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayHelper {
    private final Activity activity;
    private final String orderInfo;
    private final PayCallback callback;
    private final boolean showLoading;

    private AlipayHelper(Builder builder) {
        activity = builder.activity;
        orderInfo = builder.orderInfo;
        callback = builder.callback;
        showLoading = builder.showLoading;
    }

    /**
     * PayTask 不能在主线程调用；结果回到主线程
     */
    private void pay() {
        new Thread(() -> {
            // payV2 blocks until the Alipay flow ends; showLoading is passed straight to the SDK.
            final Map<String, String> result = new PayTask(activity).payV2(orderInfo, showLoading);
            activity.runOnUiThread(() -> {
                // A null callback is allowed: the payment still runs and its result is dropped.
                if (callback != null) {
                    callback.onPayResult(result.get("resultStatus"), result.get("memo"), result.get("result"));
                }
            });
        }).start();
    }

    public static class Builder {
        private final Activity activity;
        private String orderInfo;
        private PayCallback callback;
        private boolean showLoading;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
            return this;
        }

        public Builder setCallback(PayCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        /**
         * 创建并发起支付
         */
        public AlipayHelper build() {
            // There is no separate start call. Every build starts a payment, so building twice
            // pays twice.
            AlipayHelper helper = new AlipayHelper(this);
            helper.pay();
            return helper;
        }
    }
}
