/*
 * Holds one order list row: id, status, is_grade, good name and image, price, creation time and
 * merchant name, all Strings.
 */
package com.fenrebex.shenghuofuwu.bean;

/**
 * 订单列表的一行. Properties are named after the JSON keys (fastjson).
 */
public class OrderBean {
    private String order_id;
    /**
     * Status is a String code; branch on it by calling equals on literals, so a null status just
     * fails to match.
     */
    private String order_status;
    /**
     * is_grade is also a String, so test it with equals rather than treating it as a boolean.
     */
    private String is_grade;
    private String good_name;
    private String good_img;
    /**
     * Order price is text and needs Double.parseDouble before any arithmetic; null throws.
     */
    private String order_price;
    private String create_time;
    private String merchant_name;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getIs_grade() {
        return is_grade;
    }

    public void setIs_grade(String is_grade) {
        this.is_grade = is_grade;
    }

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }

    public String getGood_img() {
        return good_img;
    }

    public void setGood_img(String good_img) {
        this.good_img = good_img;
    }

    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }
}
