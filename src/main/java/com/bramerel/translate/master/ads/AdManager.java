/*
 * Loads and shows full-screen video and banner ads through one lazily created singleton. The
 * singleton holds the SDK's ad loader and the activity last passed to setActivity, which the show
 * calls and the VIP dialog need, so callers set the activity first. In the full-screen and
 * VIP-dialog paths, several cases post an AdPlaceholder on EventBus: a load error, ads being off,
 * VIP mode, a closed ad and an already-VIP answer. InterstitialBaseActivity and VipGatedActivity
 * subscribers use that event to unlock the screen that started the flow.
 */
package com.bramerel.translate.master.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bramerel.translate.master.App;
import com.bramerel.translate.master.account.UserSession;
import com.bramerel.translate.master.loginAndVip.ui.RegisterActivity;
import com.bramerel.translate.master.loginAndVip.ui.VipActivity;
import com.bramerel.translate.master.loginAndVip.ui.VipDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 广告管理器，统一管理全屏视频/banner 广告的加载与展示以及 VIP 弹窗
 */
public class AdManager {
    /**
     * Comes from the initialized SDK, so AdSdkInitializer.init must run before the first
     * getInstance, or getAdManager throws.
     */
    private TTAdNative adNative;
    @SuppressLint("StaticFieldLeak")
    private static AdManager instance;
    /**
     * Shared by every caller of the singleton, so each flow stores its own host right before
     * showing anything.
     */
    private android.app.Activity activity;

    private AdManager() {
        adNative = AdSdkInitializer.getAdManager().createAdNative(App.getContext());
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        // Rebuilds the loader when it has been cleared while an instance was still referenced.
        if (instance.adNative == null) {
            instance.adNative = AdSdkInitializer.getAdManager().createAdNative(App.getContext());
        }
        return instance;
    }

    /**
     * Drops the loader and the singleton; the next getInstance builds a fresh manager with no
     * stored activity.
     */
    public void release() {
        adNative = null;
        instance = null;
    }

    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    private void postAdClosed() {
        EventBus.getDefault().post(new AdPlaceholder());
    }


    /**
     * Loads a vertical full-screen video and shows it on the stored activity as soon as the load
     * callback fires, without waiting for the cached callbacks. When the load is skipped or fails,
     * the close event is posted at once so the waiting screen still unlocks.
     */
    public void loadFullScreenAd() {
        if (adNative == null || !AdConfig.adsEnabled || AdConfig.vipMode) {
            postAdClosed();
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFullScreenCodeId())
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "插屏广告，" + code + " : " + message);
                postAdClosed();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("广告TAG", "Callback --> 插屏广告 show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("广告TAG", "Callback --> 插屏广告 bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("广告TAG", "Callback --> 插屏广告 close");
                        // Only the close callback ends the flow; the show, click, skip and
                        // complete callbacks just log.
                        postAdClosed();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("广告TAG", "Callback --> 插屏广告 complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("广告TAG", "Callback --> 插屏广告 skipped");
                    }
                });
                // Uses whatever activity setActivity stored last, read at load time rather than at
                // request time.
                ad.showFullScreenVideoAd(activity);
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }
        });
    }

    /**
     * Requests up to three 600x90 banner ads but uses only the first, and renders it into the
     * container. Nothing is posted on an error or when ads are off, so a banner never unlocks a
     * screen.
     */
    public void showBannerAd(final ViewGroup container) {
        if (!AdConfig.adsEnabled || AdConfig.vipMode) {
            return;
        }
        // 设置 banner 广告位
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerCodeId())
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(600, 90)
                .build();

        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads.get(0) == null) {
                    return;
                }
                TTNativeExpressAd bannerAd = ads.get(0);
                // The carousel interval is given in milliseconds, so 15000 is 15 seconds.
                bannerAd.setSlideIntervalTime(15000);
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        if (container != null) {
                            // Clearing the container first means repeated calls leave a single
                            // banner, not a stack.
                            container.removeAllViews();
                            container.addView(view);
                        }
                    }
                });
                //用户选择不喜欢原因后，移除广告展示
                DislikeInfo dislikeInfo = bannerAd.getDislikeInfo();
                // A custom dislike dialog is attached only when the SDK offers at least one
                // reason; picking one empties the container.
                if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
                    DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                    dislikeDialog.setOnFilterSelectedListener(new DislikeDialog.OnFilterSelectedListener() {
                        @Override
                        public void onFilterSelected(FilterWord filterWord) {
                            container.removeAllViews();
                        }
                    });
                    bannerAd.setDislikeDialog(dislikeDialog);
                }
                // Rendering starts only after the listener and dialog are set, so onRenderSuccess
                // can place the view.
                bannerAd.render();
            }
        });
    }

    /**
     * If ads are off or VIP mode is on, allowSkip with ads on opens registration when logged out
     * and the VIP page otherwise, and posts nothing. Every other combination in that branch posts
     * the close event right away. Otherwise VipDialog decides what to show: onAlreadyVip posts the
     * close event, and onAdDismissed plays a full-screen ad whose close posts it. Example: vipMode
     * true, adsEnabled true, allowSkip true and a logged-in user open VipActivity.
     */
    public void showVipDialog(boolean allowSkip, boolean showAd) {
        if (!AdConfig.adsEnabled || AdConfig.vipMode) {
            if (allowSkip && AdConfig.adsEnabled) {
                if (!UserSession.getInstance().isLoggedIn()) {
                    RegisterActivity.start(activity, true);
                } else {
                    activity.startActivity(new Intent(activity, VipActivity.class));
                }
            } else {
                postAdClosed();
                return;
            }
        } else {
            VipDialog.showIfNeeded(activity, new com.bramerel.translate.master.loginAndVip.ui.VipDialogListener() {

                @Override
                public void onAlreadyVip() {
                    postAdClosed();
                }

                @Override
                public void onAdDismissed() {
                    loadFullScreenAd();
                }
            }, showAd);
        }
    }
}
