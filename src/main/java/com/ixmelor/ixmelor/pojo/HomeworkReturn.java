/*
 * A status response for one class's thread list: ForumInfo describes the class, is_subscribe_forum
 * tells whether the user subscribes to it, and ThreadList holds thread summaries. In each Homework
 * entry, likes and replies are ints and readcount is a string. All three have setters, so counts
 * in the list can be updated in place without building it again.
 */
package com.ixmelor.ixmelor.pojo;

import java.util.ArrayList;

public class HomeworkReturn extends Status {
    private HomeTop ForumInfo;
    /**
     * A string flag with no setter; compare it with equals, guarding against null.
     */
    private String is_subscribe_forum;
    private ArrayList<Homework> ThreadList;

    public HomeTop getForumInfo() {
        return ForumInfo;
    }

    public String getIs_subscribe_forum() {
        return is_subscribe_forum;
    }

    public ArrayList<Homework> getThreadList() {
        return ThreadList;
    }

    /**
     * The class a thread list belongs to.
     */
    public static class HomeTop {
        private String forumname;
        private String fimage;
        private String fdesc;
        private String createuserid;
        private String createusername;
        private String allusers;
        /**
         * todaythreads and allusers are counts held as strings.
         */
        private String todaythreads;

        public String getForumname() {
            return forumname;
        }

        public String getFimage() {
            return fimage;
        }

        public String getFdesc() {
            return fdesc;
        }

        public String getCreateuserid() {
            return createuserid;
        }

        public String getCreateusername() {
            return createusername;
        }

        public String getAllusers() {
            return allusers;
        }

        public String getTodaythreads() {
            return todaythreads;
        }
    }

    /**
     * Thread summary; it is close to PlaygroundReturn.Playground but is a separate class, so a
     * change to one must be made to the other by hand.
     */
    public static class Homework {
        private String tid;
        private String subject;
        private String message;
        private String author;
        private String authorid;
        private String dateline;
        private String forumname;
        private String timage;
        /**
         * Ints default to 0 when unset, so a missing count reads as zero rather than null.
         */
        private int likes;
        private int replies;
        /**
         * readcount stays a string even though likes and replies are ints.
         */
        private String readcount;

        public String getTid() {
            return tid;
        }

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

        public String getForumname() {
            return forumname;
        }

        public String getTimage() {
            return timage;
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
    }
}
