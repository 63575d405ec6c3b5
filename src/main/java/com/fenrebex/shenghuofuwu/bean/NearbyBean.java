/*
 * One row type serves both lists named above, holding nickname, mobile, head image, distance and
 * application id as Strings.
 */
package com.fenrebex.shenghuofuwu.bean;

/**
 * 附近的人 / 新的朋友. Properties are named after the JSON keys (fastjson).
 */
public class NearbyBean {
    private String user_nickname;
    private String user_mobile;
    private String user_head_img;
    /**
     * Distance is text, so sorting by it without parsing is lexical, e.g. "10" before "9".
     */
    private String distance;
    /**
     * A response without application_id leaves it null, so callers must check before use.
     */
    private String application_id;

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getUser_head_img() {
        return user_head_img;
    }

    public void setUser_head_img(String user_head_img) {
        this.user_head_img = user_head_img;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getApplication_id() {
        return application_id;
    }

    public void setApplication_id(String application_id) {
        this.application_id = application_id;
    }
}
