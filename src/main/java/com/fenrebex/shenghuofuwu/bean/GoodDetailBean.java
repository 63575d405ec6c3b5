/*
 * Flat holder for a good's detail page. It keeps the good's id, name, image, prices, sales, grades
 * and share text, plus the selling merchant's name, address, phone and type and an average
 * consumption. All are Strings with no logic.
 */
package com.fenrebex.shenghuofuwu.bean;

/**
 * 商品详情. Properties are named after the JSON keys (fastjson).
 */
public class GoodDetailBean {
    private String good_id;
    private String good_name;
    private String good_img;
    /**
     * Both prices are text; computing a discount needs Double.parseDouble first, e.g. "80" and
     * "100" give 80.0 and 100.0, a 20 percent cut. A null or empty price throws.
     */
    private String good_now_price;
    private String good_original_price;
    /**
     * Sales count is text, so comparing counts without parsing orders them lexically, e.g. "100"
     * before "99".
     */
    private String good_sell_numbers;
    /**
     * Average grade and grade count are independent strings; nothing here checks they agree.
     */
    private String good_average_grade;
    private String good_grade_numbers;
    /**
     * Share text is held as received; nothing here trims or escapes it.
     */
    private String good_share_content;
    /**
     * average_consumption is a String; parse or format it where it is displayed.
     */
    private String average_consumption;
    private String merchant_name;
    private String merchant_address;
    /**
     * The merchant phone stays text, keeping leading zeros and any '+' that a numeric type would
     * lose.
     */
    private String merchant_mobile;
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

    public String getGood_average_grade() {
        return good_average_grade;
    }

    public void setGood_average_grade(String good_average_grade) {
        this.good_average_grade = good_average_grade;
    }

    public String getGood_grade_numbers() {
        return good_grade_numbers;
    }

    public void setGood_grade_numbers(String good_grade_numbers) {
        this.good_grade_numbers = good_grade_numbers;
    }

    public String getGood_share_content() {
        return good_share_content;
    }

    public void setGood_share_content(String good_share_content) {
        this.good_share_content = good_share_content;
    }

    public String getAverage_consumption() {
        return average_consumption;
    }

    public void setAverage_consumption(String average_consumption) {
        this.average_consumption = average_consumption;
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

    public String getMerchant_type_name() {
        return merchant_type_name;
    }

    public void setMerchant_type_name(String merchant_type_name) {
        this.merchant_type_name = merchant_type_name;
    }
}
