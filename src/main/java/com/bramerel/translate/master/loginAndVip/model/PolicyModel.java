/*
 * Public-field bean for a reply with a message, a code and a nested privContent string.
 */
package com.bramerel.translate.master.loginAndVip.model;

public class PolicyModel  {

    public String msg;
    public int code;
    public Obj obj;

    public static class Obj {
        public String privContent;
    }

    public static final int SUCCESSCODE=200;
    public static final int USEREXISTCODE=1;
    public static final int ERRORCODE=0;
}
