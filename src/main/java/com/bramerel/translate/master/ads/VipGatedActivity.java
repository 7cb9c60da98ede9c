/*
 * A fragment base class that unlocks a feature either at once or after an ad or VIP flow finishes.
 * A gate that starts a flow writes its own class name to
 * InterstitialBaseActivity.pendingActivityName and drives the shared AdManager. When the
 * AdPlaceholder event arrives, the matching fragment clears the name and calls onUnlocked.
 */
package com.bramerel.translate.master.ads;

import android.content.Intent;
import android.os.Bundle;

import com.bramerel.translate.master.account.UserSession;
import com.bramerel.translate.master.base.BaseFragment;
import com.bramerel.translate.master.loginAndVip.ui.RegisterActivity;
import com.bramerel.translate.master.loginAndVip.ui.VipActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 插屏广告门控 Fragment 基类
 * 封装 VIP 门控的两种进入方式：登录+VIP / 冷却时间+VIP弹窗
 */
public abstract class VipGatedActivity extends BaseFragment {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdPlaceholder ev) {
        if (this.getClass().getName().equals(InterstitialBaseActivity.pendingActivityName)) {
            // Clearing the name before unlocking means one posted flow unlocks only once, even if
            // more close events follow.
            InterstitialBaseActivity.pendingActivityName = null;
            onUnlocked();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    /**
     * 功能解锁，由子类实现后续操作
     */
    protected void onUnlocked() {
    }

    /**
     * VIP 模式下：未登录跳注册页，已登录且为 VIP 直接解锁，否则打开 VIP 页；
     * 非 VIP 模式下弹出 VIP 弹窗
     */
    protected void gateWithLogin() {
        if (AdConfig.vipMode) {
            if (!UserSession.getInstance().isLoggedIn()) {
                RegisterActivity.start(getActivity(), true);
            } else if (UserSession.getInstance().isVip()) {
                onUnlocked();
            } else {
                activity.startActivity(new Intent(activity, VipActivity.class));
            }
        } else {
            // Set before showVipDialog, because that call can post the close event synchronously,
            // for example when ads are disabled.
            InterstitialBaseActivity.pendingActivityName = this.getClass().getName();
            AdManager adManager = AdManager.getInstance();
            adManager.setActivity(activity);
            adManager.showVipDialog(true, true);
        }
    }

    /**
     * VIP 模式下直接解锁；否则冷却中直接解锁，冷却到期则弹出 VIP 弹窗（不跳注册页）
     */
    protected void gateWithInterval() {
        if (AdConfig.vipMode) {
            onUnlocked();
        } else {
            // Example with the two-minute interval: a call 90 s after lastAdTimestamp unlocks at
            // once, while one 150 s after shows the VIP dialog with no registration fallback and
            // showAd false.
            if ((System.currentTimeMillis() - InterstitialBaseActivity.lastAdTimestamp) < InterstitialBaseActivity.adIntervalMillis) {
                onUnlocked();
            } else {
                InterstitialBaseActivity.pendingActivityName = this.getClass().getName();
                AdManager adManager = AdManager.getInstance();
                adManager.setActivity(activity);
                adManager.showVipDialog(false, false);
            }
        }
    }
}
