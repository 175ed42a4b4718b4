/*
 * A status response that lists replies to a reply, each with its id, author, text, the quoted name
 * and id, and a time. The fields match HomeworkDetailReturn.ReplayMessage, but this class has only
 * getters and is not Serializable.
 */
package com.ixmelor.ixmelor.pojo;

import java.util.ArrayList;

public class PostsRepliesReturn extends Status {
    /**
     * Null until filled; check it before iterating.
     */
    private ArrayList<replay> replies;

    public ArrayList<replay> getReplies() {
        return replies;
    }

    public static class replay {
        private String rid;
        private String author;
        private String authorid;
        private String message;
        private String quote;
        private String quoteid;
        private String addtime;

        public String getRid() {
            return rid;
        }

        public String getAuthor() {
            return author;
        }

        public String getAuthorid() {
            return authorid;
        }

        public String getMessage() {
            return message;
        }

        public String getQuote() {
            return quote;
        }

        public String getQuoteid() {
            return quoteid;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
