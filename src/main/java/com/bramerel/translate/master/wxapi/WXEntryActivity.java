/*
 * Receives callbacks from the WeChat app. Each incoming intent, whether it arrives at creation or
 * when the activity is reused, goes to the WeChat SDK, which calls onReq or onResp. An
 * authorization response is passed to the current WechatLogin instance. The activity finishes on
 * every path, so it never stays on screen.
 */
package com.bramerel.translate.master.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bramerel.translate.master.account.WechatLogin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调（登录授权结果）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // If the SDK cannot handle the intent, no callback will follow, so the activity closes at
        // once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatLogin login = WechatLogin.getInstance();
        if (login != null && resp instanceof SendAuth.Resp) {
            login.onResp((SendAuth.Resp) resp);
        }
        finish();
    }
}
