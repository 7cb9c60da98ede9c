/*
 * Holds the customer-service QQ number in a static field and replaces it with the "qq" entry of
 * the remote config once loadQqNumber's request succeeds with code 200. Until then, and after any
 * failure, readers see the previous value.
 */
package com.bramerel.translate.master.account;

import android.text.TextUtils;

import com.bramerel.translate.master.loginAndVip.model.AdConfigModel;

import java.util.Map;

import k.f.i.v;
import k.f.i.x;

/**
 * 客服 QQ，启动时从后台配置的 "qq" 项读取
 */
public class CustomerServiceConfig {
    /**
     * volatile so that a write made inside the subscriber is visible to readers on any thread.
     */
    public static volatile String qqNumber = "YOUR_SERVICE_QQ";

    /**
     * Fire-and-forget: a failed request or a config without "qq" keeps the current number.
     */
    public static void loadQqNumber() {
        x request = v.p("api/queryConfigByKey");
        request.s("key", "com.bramerel.translate.master");
        request.b(AdConfigModel.class).subscribe(adConfigModel -> {
            Map<String, String> config = adConfigModel.getObj();
            if (adConfigModel.getCode() == AdConfigModel.SUCCESSCODE && config != null
                    && !TextUtils.isEmpty(config.get("qq"))) {
                qqNumber = config.get("qq");
            }
        }, throwable -> {
        });
    }
}
