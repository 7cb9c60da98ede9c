/*
 * Mutable account bean with a getter and a setter for each field and no validation, so every field
 * holds whatever a parser or caller sets. ChangePasswordActivity reads username from the session's
 * user and saves the returned user after replacing its password with an MD5 hex string.
 */
package com.bramerel.translate.master.loginAndVip.model;

public class User {
    private String appid;
    /**
     * Dates are kept as plain text; nothing here parses or compares them.
     */
    private String createDate;
    private String email;
    private String emailVerified;
    private String fromType;
    /**
     * isOldUser is text, not a boolean, so its values are whatever the source supplies.
     */
    private String isOldUser;
    /**
     * isVip is the only int field; it defaults to 0 when never set, while String fields default to
     * null.
     */
    private int isVip;
    private String loginType;
    private String updateDate;
    /**
     * The phone number and its verified flag are both strings.
     */
    private String mobilePhoneNumber;
    private String mobilePhoneNumberVerified;
    private String nickName;
    /**
     * username identifies the account in the password update request.
     */
    private String username;
    private String orderNo;
    /**
     * After a password change this holds the 32-char lowercase MD5 hex of the new password, not
     * the plain text.
     */
    private String password;
    private String remark;
    private String state;
    /**
     * vipDay and vipDeadline are text too, so any day arithmetic must parse them first.
     */
    private String vipDay;
    private String vipDeadline;
    private String vipType;
    /**
     * Defaults to false; its getter uses the boolean is-prefix form, isOpenVipFaild.
     */
    private boolean openVipFaild;


    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getIsOldUser() {
        return isOldUser;
    }

    public void setIsOldUser(String isOldUser) {
        this.isOldUser = isOldUser;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public String getMobilePhoneNumberVerified() {
        return mobilePhoneNumberVerified;
    }

    public void setMobilePhoneNumberVerified(String mobilePhoneNumberVerified) {
        this.mobilePhoneNumberVerified = mobilePhoneNumberVerified;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVipDay() {
        return vipDay;
    }

    public void setVipDay(String vipDay) {
        this.vipDay = vipDay;
    }

    public String getVipDeadline() {
        return vipDeadline;
    }

    public void setVipDeadline(String vipDeadline) {
        this.vipDeadline = vipDeadline;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public boolean isOpenVipFaild() {
        return openVipFaild;
    }

    public void setOpenVipFaild(boolean openVipFaild) {
        this.openVipFaild = openVipFaild;
    }
}
