/*
 * Holds one contact's chat user name, nickname and grouping header, the three values UserDao
 * writes into its table.
 */
package com.fenrebex.shenghuofuwu.toolclass.domain;

/**
 * 联系人
 */
public class User {
    private String username; // 环信用户名（手机号）
    private String nick;
    private String header; // 分组首字母

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
