/*
 * Response envelope holding a status code, a message and a User payload; callers compare getCode
 * with SUCCESSCODE.
 */
package com.bramerel.translate.master.loginAndVip.model;

public class ApiModel {
    private String msg;
    private int code;
    private User obj;

    public static final int SUCCESSCODE=200;
    public static final int USEREXISTCODE=1;
    public static final int ERRORCODE=0;

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public User getObj() {
        return obj;
    }
}
