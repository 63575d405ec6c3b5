/*
 * Carries one carpool row: id, type, route endpoints, contact name, start time and head image,
 * each a String left null until its setter runs.
 */
package com.fenrebex.shenghuofuwu.bean;

/**
 * 拼车列表的一行. Properties are named after the JSON keys (fastjson).
 */
public class CarpoolingBean {
    private String carpool_id;
    /**
     * A String code, so compare it by calling equals on the literal, which also copes with null;
     * == would compare references.
     */
    private String carpool_type;
    /**
     * from and to are plain text with no validation or ordering between them.
     */
    private String from;
    private String to;
    private String linker_name;
    /**
     * Start time is kept as raw text; nothing here parses or formats it.
     */
    private String start_time;
    private String user_head_img;

    public String getCarpool_id() {
        return carpool_id;
    }

    public void setCarpool_id(String carpool_id) {
        this.carpool_id = carpool_id;
    }

    public String getCarpool_type() {
        return carpool_type;
    }

    public void setCarpool_type(String carpool_type) {
        this.carpool_type = carpool_type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getLinker_name() {
        return linker_name;
    }

    public void setLinker_name(String linker_name) {
        this.linker_name = linker_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getUser_head_img() {
        return user_head_img;
    }

    public void setUser_head_img(String user_head_img) {
        this.user_head_img = user_head_img;
    }
}
