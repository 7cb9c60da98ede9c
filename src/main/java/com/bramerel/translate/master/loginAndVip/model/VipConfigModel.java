/*
 * Response envelope shaped like ApiModel but carrying a list of VIP goods, which is null when the
 * response has no obj.
 */
package com.bramerel.translate.master.loginAndVip.model;

import java.util.List;

public class VipConfigModel {
    private String msg;
    private int code;
    private List<VipGoodsModel> obj;

    public static final int SUCCESSCODE=200;
    public static final int USEREXISTCODE=1;
    public static final int ERRORCODE=0;

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public List<VipGoodsModel> getObj() {
        return obj;
    }
}
