package com.fenrebex.shenghuofuwu.bean;

/**
 * 动态的点赞. Properties are named after the JSON keys (fastjson).
 */
public class PraiseBean {
    private String user_nickname;

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }
}
