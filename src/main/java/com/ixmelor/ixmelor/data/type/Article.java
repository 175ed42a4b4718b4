/*
 * Article row bean that adds layout style, tags, date and author to the BaseArticle fields, all
 * read-only and filled by JSON parsing.
 */
package com.ixmelor.ixmelor.data.type;

/**
 * 文章列表数据类. display picks the row style (0, 1 or 2); keywords is comma-separated.
 */

public class Article extends BaseArticle {

    /**
     * Not range-checked here; whatever number the JSON holds is returned.
     */
    private int display;
    private String keywords;
    private String created_at;
    private Author author;

    public int getDisplay() {
        return display;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getCreated_at() {
        return created_at;
    }

    public Author getAuthor() {
        return author;
    }

    public static class Author {
        private String name;
        private String avatar;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }

}
