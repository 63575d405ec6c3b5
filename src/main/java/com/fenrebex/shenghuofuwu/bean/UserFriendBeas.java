/*
 * Holds one friend entry as seven strings: letter, pingyin, shou and four user_ fields for head
 * image, nickname, mobile and id. Each field has its own setter and getter with no checks, so a
 * field reads as null until it is set.
 */
package com.fenrebex.shenghuofuwu.bean;

public class UserFriendBeas {
    private String letter;
    private String pingyin;
    private String shou;

    /**
     * The user_ fields keep their underscore names, and their setters and getters use the same
     * spelling.
     */
    private String user_head_img;
    private String user_nickname;
    private String user_mobile;
    private String user_id;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getShou() {
        return shou;
    }

    public void setShou(String shou) {
        this.shou = shou;
    }

    public String getPingyin() {
        return pingyin;
    }

    public void setPingyin(String pingyin) {
        this.pingyin = pingyin;
    }



    public void setUser_head_img(String user_head_img) {
        this.user_head_img = user_head_img;
    }

    public String getUser_head_img() {
        return user_head_img;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }
}
