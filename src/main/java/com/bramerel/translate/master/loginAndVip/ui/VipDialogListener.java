/*
 * Callbacks from VipDialog: onAdDismissed after the ad button, onAlreadyVip for VIP users.
 */
package com.bramerel.translate.master.loginAndVip.ui;

public interface VipDialogListener {
    void onAdDismissed();

    void onAlreadyVip();
}
