/*
 * Carries one goods line for a cart or order as parsed from JSON, with id, name, image, price,
 * good_sum and merchant details kept as plain Strings behind getter and setter pairs only.
 */
package com.fenrebex.shenghuofuwu.bean;

/**
 * 购物车 / 订单里的一件商品. Properties are named after the JSON keys (fastjson).
 */
public class ShoppingBean {
    /**
     * Every field is null until it is set or the parsed JSON supplies its key.
     */
    private String good_id;
    private String good_name;
    private String good_img;
    /**
     * The price is kept as text, so any arithmetic on it needs an explicit parse by the caller.
     */
    private String good_now_price;
    /**
     * Also text like the price; nothing here checks that it holds a number.
     */
    private String good_sum;
    private String merchant_name;
    private String merchant_type_name;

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

    public String getGood_img() {
        return good_img;
    }

    public void setGood_img(String good_img) {
        this.good_img = good_img;
    }

    public String getGood_now_price() {
        return good_now_price;
    }

    public void setGood_now_price(String good_now_price) {
        this.good_now_price = good_now_price;
    }

    public String getGood_sum() {
        return good_sum;
    }

    public void setGood_sum(String good_sum) {
        this.good_sum = good_sum;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getMerchant_type_name() {
        return merchant_type_name;
    }

    public void setMerchant_type_name(String merchant_type_name) {
        this.merchant_type_name = merchant_type_name;
    }
}
