/*
 * Mutable bean for a server reply carrying a message, a numeric code, a string map and two int
 * fields, closeAd and vacation.
 */
package com.bramerel.translate.master.loginAndVip.model;

import java.util.Map;

public class AdConfigModel {
    private String msg;
    /**
     * obj stays null until setObj is called.
     */
    private Map<String, String> obj;
    private int code;
    private int closeAd;
    private int vacation;

    /**
     * Named code values 200, 1 and 0 for comparing with getCode(); nothing in this class checks
     * them.
     */
    public static final int SUCCESSCODE=200;
    public static final int USEREXISTCODE=1;
    public static final int ERRORCODE=0;

    public int getCloseAd() {
        return closeAd;
    }

    public void setCloseAd(int closeAd) {
        this.closeAd = closeAd;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getVacation() {
        return vacation;
    }

    public void setVacation(int vacation) {
        this.vacation = vacation;
    }
}
