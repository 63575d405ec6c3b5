/*
 * Holds one review of a good: reviewer nickname, praise time, review text, a grade and an average
 * grade, all as Strings with no logic beyond getters and setters.
 */
package com.fenrebex.shenghuofuwu.bean;

/**
 * 商品评价. Properties are named after the JSON keys (fastjson).
 */
public class GoodCommentListBean {
    private String user_nickname;
    /**
     * praise_time is raw text; nothing here parses it as a date.
     */
    private String praise_time;
    private String good_comment_content;
    /**
     * good_grade and good_average_grade are separate Strings; parse each with Float.parseFloat
     * before drawing stars, e.g. "4" gives 4.0f, and check for null first.
     */
    private String good_grade;
    private String good_average_grade;

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getPraise_time() {
        return praise_time;
    }

    public void setPraise_time(String praise_time) {
        this.praise_time = praise_time;
    }

    public String getGood_comment_content() {
        return good_comment_content;
    }

    public void setGood_comment_content(String good_comment_content) {
        this.good_comment_content = good_comment_content;
    }

    public String getGood_grade() {
        return good_grade;
    }

    public void setGood_grade(String good_grade) {
        this.good_grade = good_grade;
    }

    public String getGood_average_grade() {
        return good_average_grade;
    }

    public void setGood_average_grade(String good_average_grade) {
        this.good_average_grade = good_average_grade;
    }
}
