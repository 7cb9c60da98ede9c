/*
 * Receives Alipay's resultStatus, memo and result strings on the UI thread.
 */
package com.bramerel.translate.master.util.pay;

public interface PayCallback {
    void onPayResult(String resultStatus, String msg, String extra);
}
