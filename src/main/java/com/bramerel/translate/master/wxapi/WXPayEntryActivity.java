/*
 * Reuses the intent handling of WXEntryActivity but replaces its response handling: only pay-type
 * responses are forwarded to WechatPayTools, and the activity finishes either way.
 */
package com.bramerel.translate.master.wxapi;

import com.bramerel.translate.master.loginAndVip.wechatpay.WechatPayTools;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信回调（支付结果）
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WechatPayTools.onPayResp(resp);
        }
        finish();
    }
}
