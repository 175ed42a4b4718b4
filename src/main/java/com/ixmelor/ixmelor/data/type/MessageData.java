/*
 * Mutable bean with one field, title, which stays null until set.
 */
package com.ixmelor.ixmelor.data.type;

/**
 * 消息数据类
 */

public class MessageData {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
