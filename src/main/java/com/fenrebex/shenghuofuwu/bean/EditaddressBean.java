/*
 * Holds one delivery address: id, receiver name and mobile, street address, city name and default
 * flag, all Strings filled through setters.
 */
package com.fenrebex.shenghuofuwu.bean;

/**
 * 收货地址. Properties are named after the JSON keys (fastjson).
 */
public class EditaddressBean {
    private String address_id;
    private String receiver_name;
    /**
     * Mobile stays text so leading zeros and a '+' survive; turning it into a number would drop
     * them.
     */
    private String receiver_mobile;
    private String receiver_address;
    private String city_name;
    /**
     * The default flag is a String, not a boolean, so test it with equals against the expected
     * literal; a null flag fails every such test.
     */
    private String is_default;

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public String getReceiver_mobile() {
        return receiver_mobile;
    }

    public void setReceiver_mobile(String receiver_mobile) {
        this.receiver_mobile = receiver_mobile;
    }

    public String getReceiver_address() {
        return receiver_address;
    }

    public void setReceiver_address(String receiver_address) {
        this.receiver_address = receiver_address;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
