/*
 * Models one thread in detail: its header in HomeworkInfo, its replies, and the like and favourite
 * flags for the current user. Each HomeworkReply nests its own list of ReplayMessage entries,
 * which gives a two-level tree: thread, then replies, then replies to replies. The reply types
 * implement Serializable so that instances can be written with Java serialization. islike and
 * reply_count have setters, so the shown state can change without a new object.
 */
package com.ixmelor.ixmelor.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A thread with its replies; islike is 1 when the user likes it, in_favorite "yes" when it is
 * among the user's favourites.
 */
public class HomeworkDetailReturn extends Status {
    private HomeworkInfo ThreadInfo;
    private ArrayList<HomeworkReply> PostList;
    /**
     * An int flag, unlike the string flags elsewhere; it defaults to 0, which reads as not liked.
     */
    private int islike;
    /**
     * Null until set; compare it with "yes".equals(...) to avoid a NullPointerException.
     */
    private String in_favorite;

    public HomeworkInfo getThreadInfo() {
        return ThreadInfo;
    }

    public ArrayList<HomeworkReply> getPostList() {
        return PostList;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public String getIn_favorite() {
        return in_favorite;
    }

    /**
     * Thread header; replies is an int count while likes is a string, so the two need different
     * handling.
     */
    public static class HomeworkInfo {
        private String subject;
        private String message;
        private String author;
        private String authorid;
        private String dateline;
        private ArrayList<String> piclist;
        private int replies;
        private String likes;

        public String getSubject() {
            return subject;
        }

        public String getMessage() {
            return message;
        }

        public String getAuthor() {
            return author;
        }

        public String getAuthorid() {
            return authorid;
        }

        public String getDateline() {
            return dateline;
        }

        public ArrayList<String> getPiclist() {
            return piclist;
        }

        public int getReplies() {
            return replies;
        }

        public String getLikes() {
            return likes;
        }
    }

    /**
     * A reply to the thread, with the replies to it.
     */
    public static class HomeworkReply implements Serializable {
        /**
         * Fixed serialization version; writing a reply also writes its replies list, which works
         * because ReplayMessage is Serializable too.
         */
        private static final long serialVersionUID = 1L;
        private String pid;
        private String author;
        private String authorid;
        private String dateline;
        private String message;
        private String mum;
        private ArrayList<String> piclist;
        /**
         * Stored separately from the replies list, not derived from its size, so the two can
         * disagree unless both are updated together.
         */
        private String reply_count;
        /**
         * Null until filled; check it before iterating.
         */
        private ArrayList<ReplayMessage> replies;

        public String getPid() {
            return pid;
        }

        public String getAuthor() {
            return author;
        }

        public String getAuthorid() {
            return authorid;
        }

        public String getDateline() {
            return dateline;
        }

        public String getMessage() {
            return message;
        }

        public String getMum() {
            return mum;
        }

        public ArrayList<String> getPiclist() {
            return piclist;
        }

        public String getReply_count() {
            return reply_count;
        }

        public void setReply_count(String reply_count) {
            this.reply_count = reply_count;
        }

        public ArrayList<ReplayMessage> getReplies() {
            return replies;
        }
    }

    /**
     * A reply to a reply: quote is the name it answers, quoteid that user's id.
     */
    public static class ReplayMessage implements Serializable {
        /**
         * Fixed serialization version, so serialized replies stay readable after recompiling an
         * unchanged class.
         */
        private static final long serialVersionUID = 1L;
        private String rid;
        private String author;
        private String authorid;
        private String message;
        private String quote;
        private String quoteid;
        /**
         * PostsRepliesReturn.replay has the same fields but only getters; here rid, author,
         * message, quote and addtime have setters, so an instance can be filled field by field.
         * authorid and quoteid have no setter.
         */
        private String addtime;

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getAuthorid() {
            return authorid;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getQuote() {
            return quote;
        }

        public void setQuote(String quote) {
            this.quote = quote;
        }

        public String getQuoteid() {
            return quoteid;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }
    }
}
