/*
 * Pairs an Easemob EMMessage with display strings for one conversation row; nothing links the
 * fields, so each must be set separately.
 */
package com.fenrebex.shenghuofuwu.bean;

import com.easemob.chat.EMMessage;

/**
 * 会话列表的一行: 最后一条消息, 未读数, 时间和对方的昵称、头像.
 */
public class ChatMesssageBean {
    private EMMessage emMessage;
    /**
     * The unread count is a String; arithmetic or a zero check needs Integer.parseInt, which
     * throws on null or non-numeric text.
     */
    private String count;
    /**
     * Time is stored as text, not a timestamp, so sorting by it is lexical.
     */
    private String time;
    private String user_nickname;
    private String user_head_img;

    public EMMessage getEmMessage() {
        return emMessage;
    }

    public void setEmMessage(EMMessage emMessage) {
        this.emMessage = emMessage;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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
}
