/*
 * Holds one news list row as id, title, content and comment count, all Strings filled through
 * setters.
 */
package com.fenrebex.shenghuofuwu.bean;

/**
 * 新闻列表的一行. Properties are named after the JSON keys (fastjson).
 */
public class JournalismBean {
    private String news_id;
    private String news_title;
    private String news_content;
    /**
     * The comment count is text; show it as-is or parse it with Integer.parseInt, which throws on
     * null or non-numeric input.
     */
    private String comment_num;

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public String getNews_content() {
        return news_content;
    }

    public void setNews_content(String news_content) {
        this.news_content = news_content;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }
}
