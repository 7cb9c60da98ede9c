/*
 * Wraps one registered WeChat API handle for the authorization step of login. init must run before
 * getInstance returns anything. login stores a single pending callback and sends the auth request,
 * and onResp hands the outcome to that callback at most once.
 */
package com.bramerel.translate.master.account;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录：发出授权请求，结果由 wxapi.WXEntryActivity 交回
 */
public class WechatLogin {
    private static WechatLogin instance;

    private final IWXAPI api;
    private LoginCallback callback;

    private WechatLogin(IWXAPI api) {
        this.api = api;
    }

    public static void init(Context context, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
        api.registerApp(appId);
        instance = new WechatLogin(api);
    }

    public static WechatLogin getInstance() {
        return instance;
    }

    public void login(LoginCallback callback) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        this.callback = callback;
        // The short-circuit skips sendReq when WeChat is not installed. On either failure the
        // stored callback is cleared before reporting, so a later onResp cannot call it a second
        // time.
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            this.callback = null;
            callback.onFailure();
        }
    }

    public void onResp(SendAuth.Resp resp) {
        // Taking and clearing the callback first means a duplicate or unsolicited response returns
        // without calling anything.
        LoginCallback callback = this.callback;
        this.callback = null;
        if (callback == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onSuccess(resp.code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onCancel();
        } else {
            callback.onFailure();
        }
    }

    public interface LoginCallback {
        void onCancel();

        void onFailure();

        void onSuccess(String code);
    }
}
