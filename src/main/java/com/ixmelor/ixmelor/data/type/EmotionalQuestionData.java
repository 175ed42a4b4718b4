/*
 * Read-only bean for one question with its author, filled from JSON; author reuses UserInfo, and
 * created_at stays the server's String with no date parsing.
 */
package com.ixmelor.ixmelor.data.type;

/**
 * 情感问答数据类
 */

public class EmotionalQuestionData {

    private int id;
    private String title;
    private String keywords;
    private String created_at;
    private UserInfo author;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getCreated_at() {
        return created_at;
    }

    public UserInfo getAuthor() {
        return author;
    }

}
