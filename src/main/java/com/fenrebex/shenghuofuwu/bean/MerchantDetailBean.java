/*
 * Holds one good listed under a merchant: id, image, name, current and original price and sales
 * count, all as Strings.
 */
package com.fenrebex.shenghuofuwu.bean;

/**
 * 商家的商品. Properties are named after the JSON keys (fastjson).
 */
public class MerchantDetailBean {
    private String good_id;
    private String good_img;
    private String good_name;
    /**
     * Prices are text; parse both with Double.parseDouble before comparing, because "9.9" orders
     * after "10" as a string.
     */
    private String good_now_price;
    private String good_original_price;
    /**
     * Sales count is text too, so display it directly or parse it with Integer.parseInt, which
     * throws on null.
     */
    private String good_sell_numbers;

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

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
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

    public String getGood_sell_numbers() {
        return good_sell_numbers;
    }

    public void setGood_sell_numbers(String good_sell_numbers) {
        this.good_sell_numbers = good_sell_numbers;
    }
}
