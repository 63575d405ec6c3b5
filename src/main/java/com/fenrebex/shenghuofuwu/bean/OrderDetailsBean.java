/*
 * Flat holder for an order's detail view. It keeps the good's image, name, prices and good_sum,
 * the order number, total price and creation time, and the merchant's name, address, phone and
 * coordinates. All are Strings.
 */
package com.fenrebex.shenghuofuwu.bean;

/**
 * 订单详情. Properties are named after the JSON keys (fastjson).
 */
public class OrderDetailsBean {
    private String good_img;
    private String good_name;
    /**
     * Current and original prices are text; a discount needs Double.parseDouble on both, e.g. "80"
     * and "100" give a 20.0 difference.
     */
    private String good_now_price;
    private String good_original_price;
    /**
     * good_sum is text; any arithmetic needs a parse first, which throws on null or non-numeric
     * input.
     */
    private String good_sum;
    /**
     * order_sn is the only order identifier in this class; it has no order_id field.
     */
    private String order_sn;
    /**
     * The total is its own field; nothing here checks it against the unit price and good_sum.
     */
    private String order_price;
    private String create_time;
    private String merchant_name;
    private String merchant_address;
    /**
     * Phone stays text so leading zeros and '+' survive.
     */
    private String merchant_mobile;
    /**
     * Coordinates are text and must pass through Double.parseDouble before map use; empty or
     * malformed text throws NumberFormatException.
     */
    private String merchant_lat;
    private String merchant_lng;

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

    public String getGood_sum() {
        return good_sum;
    }

    public void setGood_sum(String good_sum) {
        this.good_sum = good_sum;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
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
}
