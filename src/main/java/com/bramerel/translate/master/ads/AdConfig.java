/*
 * Keeps the ad settings as process-wide static state: the SDK app ID and the code ID for each ad
 * slot, read through getters and replaced through setters, plus the public flags adsEnabled and
 * vipMode that AdManager and the gating base classes check before loading any ad.
 */
package com.bramerel.translate.master.ads;

/**
 * 广告全局配置，集中管理广告位 ID 和全局开关
 */
public class AdConfig {
    /**
     * Only AdSdkInitializer.buildConfig reads this, and it is built once, so a new value must be
     * set before AdSdkInitializer.init runs.
     */
    private static String appId = "YOUR_PANGLE_APP_ID";

    private static String splashCodeId = "YOUR_SPLASH_CODE_ID";

    private static String fullScreenCodeId = "YOUR_FULL_SCREEN_CODE_ID";

    private static String bannerCodeId = "YOUR_BANNER_CODE_ID";

    public static boolean adsEnabled = true;

    /**
     * When true, AdManager loads no ads and VipGatedActivity gates on the account's login and VIP
     * status instead of on ads.
     */
    public static boolean vipMode = false;

    public static int adLoadCount = 0;
    public static String getAppId() {
        return appId;
    }

    public static String getSplashCodeId() {
        return splashCodeId;
    }

    public static String getFullScreenCodeId() {
        return fullScreenCodeId;
    }

    public static String getBannerCodeId() {
        return bannerCodeId;
    }

    public static void setAppId(String appId) {
        AdConfig.appId = appId;
    }

    public static void setPlaceholderCodeId(String placeholderCodeId) {

    }

    public static void setSplashCodeId(String splashCodeId) {
        AdConfig.splashCodeId = splashCodeId;
    }

    public static void setFullScreenCodeId(String fullScreenCodeId) {
        AdConfig.fullScreenCodeId = fullScreenCodeId;
    }

    public static void setBannerCodeId(String bannerCodeId) {
        AdConfig.bannerCodeId = bannerCodeId;
    }
}
