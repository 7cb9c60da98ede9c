/*
 * Starts the ad SDK once per process with the configured app ID and a personalization flag, then
 * hands out the SDK's ad manager. The flag is stored under key isOpen in the ADNotice preferences
 * and defaults to on. init reads it only on the first call, while setPersonalAdsEnabled both saves
 * it and pushes it to the running SDK.
 */
package com.bramerel.translate.master.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bramerel.translate.master.App;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 穿山甲广告 SDK 初始化器，管理 SDK 初始化与个性化广告开关
 */
public class AdSdkInitializer {
    /**
     * Set right after TTAdSdk.init is called, not when its callback reports success, so
     * getAdManager stops throwing as soon as init has been requested.
     */
    private static boolean initialized = false;

    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(AdConfig.getAppId())
                .directDownloadNetworkType()
                .data(buildPersonalizationData(isPersonalAdsOpen()))
                .useTextureView(true)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(false)
                .build();
    }

    private static void initOnce(TTAdSdk.InitCallback callback) {
        // Later calls are ignored along with their callbacks, so only the first caller's callback
        // reaches the SDK.
        if (!initialized) {
            TTAdSdk.init(App.getContext(), buildConfig(), callback);
            initialized = true;
        }
    }

    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * Encodes the flag as a one-element JSON array; for example, true gives
     * [{"name":"personal_ads_type","value":"1"}]. On a JSON error it returns an empty string.
     */
    private static String buildPersonalizationData(boolean open) {
        try {
            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("name", "personal_ads_type");
            obj.put("value", open ? "1" : "0");
            array.put(obj);
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isPersonalAdsOpen() {
        SharedPreferences sp = App.getContext().getSharedPreferences("ADNotice", Context.MODE_PRIVATE);
        return sp.getBoolean("isOpen", true);
    }

    public static void init(TTAdSdk.InitCallback callback) {
        initOnce(callback);
    }

    public static void setPersonalAdsEnabled(boolean enabled) {
        App.getContext()
                .getSharedPreferences("ADNotice", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("isOpen", enabled)
                .apply();
        TTAdSdk.updateAdConfig(
                new TTAdConfig.Builder()
                        .data(buildPersonalizationData(enabled))
                        .build()
        );
    }
}
