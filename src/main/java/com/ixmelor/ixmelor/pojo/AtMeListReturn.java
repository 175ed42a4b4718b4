/*
 * Parsed reply for the at-me list: the Status fields, the entries, and a count that is kept as
 * text. Each entry exposes read-only getters only.
 */
package com.ixmelor.ixmelor.pojo;

import java.util.ArrayList;

public class AtMeListReturn extends Status {
    private ArrayList<AtMeContent> AtList;
    /**
     * Kept as the text it was parsed from, so it must be converted before it is used as a number.
     */
    private String atme_count;

    public ArrayList<AtMeContent> getAtList() {
        return AtList;
    }

    public String getAtme_count() {
        return atme_count;
    }

    /**
     * Entries have no setters, so they hold only what the parser filled. Any field missing from
     * the reply stays null.
     */
    public static class AtMeContent {
        private String pid;
        private String tid;
        private String subject;
        private String userid;
        private String username;
        private String headimgurl;
        private String at_username;
        private String message;
        private String content;
        /**
         * addtime stays a String and is not parsed into a date here.
         */
        private String addtime;

        public String getPid() {
            return pid;
        }

        public String getTid() {
            return tid;
        }

        public String getSubject() {
            return subject;
        }

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getAt_username() {
            return at_username;
        }

        public String getMessage() {
            return message;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
