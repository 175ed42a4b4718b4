/*
 * Mutable bean with no logic or checks: setType keeps any String, so a value other than the three
 * constants below passes through unchanged, and both fields stay null until set.
 */
package com.ixmelor.ixmelor.data.local;

/**
 * 回答内容的一段: text, an image (content is its url) or something else.
 */
public class EmotionalTypeData {
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMG = "img";
    public static final String TYPE_OTHER = "other";

    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
