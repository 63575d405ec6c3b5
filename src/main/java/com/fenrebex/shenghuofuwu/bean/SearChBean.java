/*
 * One row type covers both header rows and merchant or good data rows. Which fields are filled
 * depends on the row, and any field the JSON omits stays null.
 */
package com.fenrebex.shenghuofuwu.bean;

/**
 * 搜索结果的一行; type "1"/"2" 为分组标题, null 为数据. Properties are named after the JSON keys (fastjson).
 */
public class SearChBean {
    /**
     * Test the type literal-first, as in "1".equals(getType()), so data rows with a null type fall
     * through without a NullPointerException.
     */
    private String type;
    private String merchant_id;
    private String merchant_name;
    /**
     * Grade is text; Float.parseFloat turns "4.5" into 4.5f but throws on null.
     */
    private String merchant_grade;
    /**
     * Coordinates are text; Double.parseDouble is needed before distance or map math and throws on
     * empty or malformed input.
     */
    private String merchant_lat;
    private String merchant_lng;
    private String merchant_img;
    private String merchant_address;
    private String merchant_mobile;
    private String average_consumption;
    /**
     * Distance is a String, so sorting rows by it unparsed is lexical, e.g. "10" before "9".
     */
    private String distance;
    /**
     * Good fields sit beside the merchant fields in the same object; nothing enforces that only
     * one set is present.
     */
    private String good_id;
    private String good_name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getMerchant_grade() {
        return merchant_grade;
    }

    public void setMerchant_grade(String merchant_grade) {
        this.merchant_grade = merchant_grade;
    }

    public String getMerchant_lat() {
        return merchant_lat;
    }

    public void setMerchant_lat(String merchant_lat) {
        this.merchant_lat = merchant_lat;
    }

    public String getMerchant_lng() {
        return merchant_lng;
    }

    public void setMerchant_lng(String merchant_lng) {
        this.merchant_lng = merchant_lng;
    }

    public String getMerchant_img() {
        return merchant_img;
    }

    public void setMerchant_img(String merchant_img) {
        this.merchant_img = merchant_img;
    }

    public String getMerchant_address() {
        return merchant_address;
    }

    public void setMerchant_address(String merchant_address) {
        this.merchant_address = merchant_address;
    }

    public String getMerchant_mobile() {
        return merchant_mobile;
    }

    public void setMerchant_mobile(String merchant_mobile) {
        this.merchant_mobile = merchant_mobile;
    }

    public String getAverage_consumption() {
        return average_consumption;
    }

    public void setAverage_consumption(String average_consumption) {
        this.average_consumption = average_consumption;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getGood_id() {
        return good_id;
    }

    public void setGood_id(String good_id) {
        this.good_id = good_id;
    }

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }
}
