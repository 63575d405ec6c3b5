/*
 * Holds one home-page merchant type as parsed from JSON: an alias, an introduction text and an
 * icon value, each a plain String with a getter and setter pair and no other logic.
 */
package com.fenrebex.shenghuofuwu.bean;

/**
 * 首页商家类型. Properties are named after the JSON keys (fastjson).
 */
public class SeminarBean {
    /**
     * All fields start as null and stay null when the parsed JSON has no matching key.
     */
    private String merchant_type_alias;
    private String merchant_type_introduce;
    private String merchant_type_icon;

    public String getMerchant_type_alias() {
        return merchant_type_alias;
    }

    public void setMerchant_type_alias(String merchant_type_alias) {
        this.merchant_type_alias = merchant_type_alias;
    }

    public String getMerchant_type_introduce() {
        return merchant_type_introduce;
    }

    public void setMerchant_type_introduce(String merchant_type_introduce) {
        this.merchant_type_introduce = merchant_type_introduce;
    }

    public String getMerchant_type_icon() {
        return merchant_type_icon;
    }

    public void setMerchant_type_icon(String merchant_type_icon) {
        this.merchant_type_icon = merchant_type_icon;
    }
}
