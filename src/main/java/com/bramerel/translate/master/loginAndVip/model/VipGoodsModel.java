/*
 * Mutable bean for one purchasable membership product, with every value held as text, prices
 * included.
 */
package com.bramerel.translate.master.loginAndVip.model;

public class VipGoodsModel {
    /**
     * Chinese display labels for monthly, yearly and lifetime membership; nothing in this class
     * ties them to productName.
     */
    public static final String MONTH_VIP="月度会员";
    public static final String YEAR_VIP="年度会员";
    public static final String FOREVER_VIP="永久会员";

    /**
     * key and productKey are separate fields; setting one leaves the other unchanged.
     */
    private String key;
    /**
     * Prices are strings, so a value such as "9.9" must be parsed as a number before comparing it
     * with the original price.
     */
    private String productPrice;
    private String productOriginalPrice;
    private String productKey;
    private String productState;
    private String productName;
    private String appName;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductOriginalPrice() {
        return productOriginalPrice;
    }

    public void setProductOriginalPrice(String productOriginalPrice) {
        this.productOriginalPrice = productOriginalPrice;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getProductState() {
        return productState;
    }

    public void setProductState(String productState) {
        this.productState = productState;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
