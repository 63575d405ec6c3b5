/*
 * Holds one news comment: commenter nickname, head image, creation time and comment text, all
 * Strings with no logic.
 */
package com.fenrebex.shenghuofuwu.bean;

/**
 * 新闻评论. Properties are named after the JSON keys (fastjson).
 */
public class NewsDetailsBean {
    private String user_nickname;
    /**
     * The head image reference is plain text with no validation; a null or empty value passes
     * straight through to whatever loads it.
     */
    private String user_head_img;
    /**
     * create_time is raw text and is not parsed here.
     */
    private String create_time;
    private String news_comment_content;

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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getNews_comment_content() {
        return news_comment_content;
    }

    public void setNews_comment_content(String news_comment_content) {
        this.news_comment_content = news_comment_content;
    }
}
