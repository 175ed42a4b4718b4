/*
 * Holds one answer of the question-and-answer feature: a generic bean whose type field decides
 * which payload is set, plus the nested beans for the radio-choice and Turing payloads. A reader
 * checks getType() against the constants and then casts getData() to the matching nested class.
 * Only speak, type, articles and data can be read back; quest and user_quest have setters only.
 */
package com.ixmelor.ixmelor.data.type;

import java.util.List;

/**
 * 问答模块回答数据类. type is one of the constants below and decides the payload: ARTICLE has
 * articles, RADIO_SEARCH has a RadioQuestionList in data, TURING has a TuringItem in data.
 * data/remote/WisdomJsonSerializer builds it from the server's JSON.
 *
 * @param <T> the type of data
 */

public class AliQuestion<T> {

    public static final String NORMAL = "normal";
    public static final String SEARCH = "search";
    public static final String ARTICLE = "article";
    public static final String RADIO_SEARCH = "radio_search";
    public static final String TURING = "turing";

    private String speak;
    private String quest;
    private String type;
    private String user_quest;
    private List<Article> articles;
    /**
     * T is erased at run time, so a cast to the wrong nested class fails only where the value is
     * used, not here.
     */
    private T data;

    public String getSpeak() {
        return speak;
    }

    public void setSpeak(String speak) {
        this.speak = speak;
    }

    public void setQuest(String quest) {
        this.quest = quest;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_quest(String user_quest) {
        this.user_quest = user_quest;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * 选项列表 (RADIO_SEARCH)
     */
    public static class RadioQuestionList {
        /**
         * No setter: the list is filled only by JSON parsing and stays null when the JSON lacks
         * it.
         */
        private List<RadioQuestionItem> lists;

        public List<RadioQuestionItem> getLists() {
            return lists;
        }
    }

    /**
     * One choice of the radio list; question is its text, set only by JSON parsing.
     */
    public static class RadioQuestionItem {
        private String question;

        public String getQuestion() {
            return question;
        }
    }

    /**
     * 图灵回答 (TURING). code tells the kind: text only, a url, a list of TuringNewsItem or a list
     * of TuringCookBookItem.
     */
    public static class TuringItem {
        /**
         * Values to test getCode() against before reading url or list.
         */
        public static final int TYPE_TEXT = 100000;
        public static final int TYPE_URL = 200000;
        public static final int TYPE_NEWS = 302000;
        public static final int TYPE_COOKBOOK = 308000;

        private int code;
        private String text;
        private String url;
        /**
         * A wildcard list, so each element must be cast after code tells which item class it
         * holds.
         */
        private List<?> list;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<?> getList() {
            return list;
        }

        public void setList(List<?> list) {
            this.list = list;
        }
    }

    /**
     * No setters here or in TuringCookBookItem, so both are filled only by JSON parsing.
     */
    public static class TuringNewsItem {
        private String article;
        private String detailurl;

        public String getArticle() {
            return article;
        }

        public String getDetailurl() {
            return detailurl;
        }
    }

    public static class TuringCookBookItem {
        private String name;
        private String info;
        private String icon;
        private String detailurl;

        public String getName() {
            return name;
        }

        public String getInfo() {
            return info;
        }

        public String getIcon() {
            return icon;
        }

        public String getDetailurl() {
            return detailurl;
        }
    }

}
