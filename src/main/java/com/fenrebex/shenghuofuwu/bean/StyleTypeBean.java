/*
 * Pairs a merchant sub-type or distance option id with its display name, both Strings read from
 * JSON through the matching getter and setter.
 */
package com.fenrebex.shenghuofuwu.bean;

/**
 * 商家子类型, 或距离选项. Properties are named after the JSON keys (fastjson).
 */
public class StyleTypeBean {
    private String merchant_type_id;
    private String merchant_type_name;

    public String getMerchant_type_id() {
        return merchant_type_id;
    }

    public void setMerchant_type_id(String merchant_type_id) {
        this.merchant_type_id = merchant_type_id;
    }

    public String getMerchant_type_name() {
        return merchant_type_name;
    }

    public void setMerchant_type_name(String merchant_type_name) {
        this.merchant_type_name = merchant_type_name;
    }
}
