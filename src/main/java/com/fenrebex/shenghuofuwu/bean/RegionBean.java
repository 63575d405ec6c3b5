/*
 * Holds one area as an id and a name, like CityBean in shape but a distinct type, so the two
 * cannot be swapped.
 */
package com.fenrebex.shenghuofuwu.bean;

/**
 * 商圈. Properties are named after the JSON keys (fastjson).
 */
public class RegionBean {
    private String area_id;
    private String area_name;

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }
}
