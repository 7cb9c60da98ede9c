/*
 * A base activity that subscribes to EventBus ad-close events and throttles banner loads. Its
 * static fields are shared with VipGatedActivity. A gate stores its class name in
 * pendingActivityName before it starts an ad flow, and the subscriber whose class name matches
 * clears the name and runs onInterstitialClosed, so only the screen that started the flow reacts.
 */
package com.bramerel.translate.master.ads;

import android.os.Bundle;
import android.view.ViewGroup;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.bramerel.translate.master.base.BaseActivity;

/**
 * 广告 Activity 基类，统一处理广告关闭事件与 banner 广告的展示频率控制
 */
public abstract class InterstitialBaseActivity extends BaseActivity {
    public static String pendingActivityName = null;

    /**
     * Two minutes, used here for banner throttling and by VipGatedActivity as the full-screen
     * cooldown.
     */
    public static long adIntervalMillis = 2 * 60 * 1000;

    public static long lastAdTimestamp = 0L;

    public static long lastShowTimestamp = 0L;

    protected void showBannerAd(ViewGroup container) {
        if (AdConfig.vipMode) {
            return;
        }
        // The throttle is shared by all subclasses, so one banner request is allowed per interval.
        // The timestamp is taken before loading, which means a failed load still uses up the slot.
        if (System.currentTimeMillis() - lastShowTimestamp < adIntervalMillis) {
            return;
        }
        lastShowTimestamp = System.currentTimeMillis();
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(this);
        adManager.showBannerAd(container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdPlaceholder ev) {
        if (this.getClass().getName().equals(pendingActivityName)) {
            pendingActivityName = null;
            onInterstitialClosed();
        }
    }

    protected void onInterstitialClosed() {

    }
}
