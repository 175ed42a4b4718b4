/*
 * A status response for the playground feed: a list of threads. Each thread carries its class,
 * text, cover image, pictures, author, counts, and the jump fields that decide what a tap opens.
 * likes, replies and readcount have setters, so an entry can be updated in place; the other fields
 * have only getters.
 */
package com.ixmelor.ixmelor.pojo;

import java.util.ArrayList;

public class PlaygroundReturn extends Status {
    private ArrayList<Playground> ThreadList;

    public ArrayList<Playground> getThreadList() {
        return ThreadList;
    }

    /**
     * A thread on the playground; ttype picks its layout, jumptype what a tap opens (href is
     * then a category, a type or a web address).
     */
    public static class Playground {
        private String tid;
        private String fid;
        private String forumname;
        /**
         * ttype is an int, so an unset value reads as 0; any switch on it needs a default branch
         * for unknown values.
         */
        private int ttype;
        private String subject;
        private String message;
        private String timage;
        /**
         * May be null rather than empty, since nothing initializes it.
         */
        private ArrayList<String> piclist;
        private String author;
        private String authorid;
        /**
         * likes and replies default to 0, while readcount, a string, defaults to null.
         */
        private int likes;
        private int replies;
        private String readcount;
        /**
         * jumptype and href are both strings and are null unless filled; href is read according to
         * jumptype.
         */
        private String jumptype;
        private String href;

        public String getTid() {
            return tid;
        }

        public String getFid() {
            return fid;
        }

        public String getForumname() {
            return forumname;
        }

        public int getTtype() {
            return ttype;
        }

        public String getSubject() {
            return subject;
        }

        public String getMessage() {
            return message;
        }

        public String getTimage() {
            return timage;
        }

        public ArrayList<String> getPiclist() {
            return piclist;
        }

        public String getAuthor() {
            return author;
        }

        public String getAuthorid() {
            return authorid;
        }

        public int getLikes() {
            return likes;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public int getReplies() {
            return replies;
        }

        public void setReplies(int replies) {
            this.replies = replies;
        }

        public String getReadcount() {
            return readcount;
        }

        public void setReadcount(String readcount) {
            this.readcount = readcount;
        }

        public String getJumptype() {
            return jumptype;
        }

        public String getHref() {
            return href;
        }
    }
}
