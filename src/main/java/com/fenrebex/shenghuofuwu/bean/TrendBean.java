/*
 * Holds one trend post as parsed from JSON: its id, the poster's nickname and head image, the text
 * content and the creation time, all stored as Strings behind getter and setter pairs.
 */
package com.fenrebex.shenghuofuwu.bean;

/**
 * 一条动态. Properties are named after the JSON keys (fastjson).
 */
public class TrendBean {
    private String trend_id;
    private String user_nickname;
    private String user_head_img;
    private String trend_content;
    /**
     * The creation time stays as the server's text; nothing here parses or formats it.
     */
    private String create_time;

    public String getTrend_id() {
        return trend_id;
    }

    public void setTrend_id(String trend_id) {
        this.trend_id = trend_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_head_img() {
        return user_head_img;
    }

    public void setUser_head_img(String user_head_img) {
        this.user_head_img = user_head_img;
    }

    public String getTrend_content() {
        return trend_content;
    }

    public void setTrend_content(String trend_content) {
        this.trend_content = trend_content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
