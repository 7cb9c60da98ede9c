/*
 * Handles the server's answer to submitVipOrder. A 200 answer carries the upgraded user, which is
 * saved together with the session password. Any other code uses up one unit of the activity's
 * shared retryCount and resubmits the same order one second later through VipOrderRetryRunnable.
 * When the budget is spent, the session user is marked VIP locally with the plan code, the order
 * number and openVipFaild, and the same success path runs.
 */
package com.bramerel.translate.master.loginAndVip.ui;

import com.bramerel.translate.master.ViewIds;
import com.bramerel.translate.master.loginAndVip.model.ApiModel;
import com.bramerel.translate.master.loginAndVip.model.User;
import com.bramerel.translate.master.account.UserSession;
import com.bramerel.translate.master.account.VipTypeUtil;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 订单查询结果
 */
final class VipOrderCallback<T> implements Consumer<ApiModel> {

    VipOrderCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    @Override
    public final void accept(ApiModel apiModel) {
        VipActivity.hideLoadingStatic(activity);
        if (apiModel.getCode() == 200) {
            User user = apiModel.getObj();
            // Copies the stored session password onto the returned user before that user replaces
            // the session user.
            user.setPassword(UserSession.getInstance().getUser().getPassword());
            VipActivity.onVipOpenSuccessStatic(activity, user);
        } else {//请求失败，稍后重试
            // The counter is decremented before the retry is posted. With the counter at 1, one
            // more submission is scheduled, and the next failure reaches the fallback.
            if (VipActivity.getRetryCount(activity) > 0) {
                VipActivity.setRetryCount(activity, VipActivity.getRetryCount(activity) - 1);
                ((QMUITopBarLayout) activity.findCachedView(ViewIds.topBar)).postDelayed(new VipOrderRetryRunnable(this), 1000);
            } else {//多次尝试还是失败，开通会员
                VipActivity.hideLoadingStatic(activity);
                final User user = UserSession.getInstance().getUser();
                user.setIsVip(1);
                user.setVipType(VipTypeUtil.getVipCode(VipActivity.getCurVipType(activity)));
                user.setOrderNo(orderNo);
                user.setOpenVipFaild(true);
                VipActivity.onVipOpenSuccessStatic(activity, user);
            }
        }
    }

    /**
     * Kept package-visible so VipOrderRetryRunnable can resubmit for the same activity and order.
     */
    final VipActivity activity;

    final String orderNo;
}
