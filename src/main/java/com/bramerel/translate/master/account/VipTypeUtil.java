/*
 * Converts in both directions between VipGoodsModel's goods-name constants and the server's
 * vipType codes "0", "1" and "2".
 */
package com.bramerel.translate.master.account;

import com.bramerel.translate.master.loginAndVip.model.VipGoodsModel;

/**
 * Maps the VIP goods names to the vipType codes the server keeps; "0" is the open-ended one.
 */
public class VipTypeUtil {
    public static String getVipCode(String vipName) {
        if (VipGoodsModel.FOREVER_VIP.equals(vipName)) {
            return "0";
        } else if (VipGoodsModel.YEAR_VIP.equals(vipName)) {
            return "1";
        } else if (VipGoodsModel.MONTH_VIP.equals(vipName)) {
            return "2";
        }
        // An unknown or null name gives the empty string. equals is called on the constant, so a
        // null argument does not throw.
        return "";
    }

    /**
     * Only shown for VIP users, so an unknown code still reads as a membership.
     */
    public static String getVipName(String vipCode) {
        if ("0".equals(vipCode)) {
            return VipGoodsModel.FOREVER_VIP;
        } else if ("1".equals(vipCode)) {
            return VipGoodsModel.YEAR_VIP;
        } else if ("2".equals(vipCode)) {
            return VipGoodsModel.MONTH_VIP;
        }
        return "会员";
    }
}
