/*
 * Holds one comment on a post: commenter nickname, a be_user id and name pair, the comment text,
 * trend_user_id and pid, all as Strings.
 */
package com.fenrebex.shenghuofuwu.bean;

/**
 * 动态的评论. Properties are named after the JSON keys (fastjson).
 */
public class CommentBean {
    private String user_nickname;
    /**
     * be_user_id and be_user_name are independent fields; nothing keeps them consistent, so set
     * both from the same source.
     */
    private String be_user_id;
    private String be_user_name;
    private String trend_comment_content;
    private String trend_user_id;
    /**
     * pid is a String; compare it with equals, and expect null when the JSON omits it.
     */
    private String pid;

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getBe_user_id() {
        return be_user_id;
    }

    public void setBe_user_id(String be_user_id) {
        this.be_user_id = be_user_id;
    }

    public String getBe_user_name() {
        return be_user_name;
    }

    public void setBe_user_name(String be_user_name) {
        this.be_user_name = be_user_name;
    }

    public String getTrend_comment_content() {
        return trend_comment_content;
    }

    public void setTrend_comment_content(String trend_comment_content) {
        this.trend_comment_content = trend_comment_content;
    }

    public String getTrend_user_id() {
        return trend_user_id;
    }

    public void setTrend_user_id(String trend_user_id) {
        this.trend_user_id = trend_user_id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
