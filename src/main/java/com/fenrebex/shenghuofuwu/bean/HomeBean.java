/*
 * Holds one recommended good on the home page as id, image and two prices, all Strings.
 */
package com.fenrebex.shenghuofuwu.bean;

/**
 * 首页推荐商品. Properties are named after the JSON keys (fastjson).
 */
public class HomeBean {
    private String good_id;
    private String good_img;
    /**
     * Current and original prices are text and null when the key is absent; parse both before
     * comparing, since "9.9" compares greater than "10" as strings.
     */
    private String good_now_price;
    private String good_original_price;

    public String getGood_id() {
        return good_id;
    }

    public void setGood_id(String good_id) {
        this.good_id = good_id;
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

    public String getGood_original_price() {
        return good_original_price;
    }

    public void setGood_original_price(String good_original_price) {
        this.good_original_price = good_original_price;
    }
}
