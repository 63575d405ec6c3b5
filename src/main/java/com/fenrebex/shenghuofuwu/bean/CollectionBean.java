/*
 * Holds one favourited good: id, image, name, average grade and grade count, all Strings with no
 * logic.
 */
package com.fenrebex.shenghuofuwu.bean;

/**
 * 收藏的商品. Properties are named after the JSON keys (fastjson).
 */
public class CollectionBean {
    private String good_id;
    private String good_img;
    private String good_name;
    /**
     * The average grade is text; a rating bar needs Float.parseFloat, e.g. "4.5" to 4.5f, which
     * throws on null or empty input.
     */
    private String good_average_grade;
    /**
     * The grade count is text as well, so "12" sorts before "9" unless parsed first.
     */
    private String good_grade_numbers;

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
}
