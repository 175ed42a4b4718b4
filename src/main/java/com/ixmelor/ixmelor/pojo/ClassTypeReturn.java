/*
 * A status response that lists classes (forums). Each class has an id, a name, an image, a
 * description, and thread and user counts, on top of the fields inherited from Status.
 */
package com.ixmelor.ixmelor.pojo;

import java.util.ArrayList;

public class ClassTypeReturn extends Status {
    /**
     * Has no initializer, so it is null until filled; callers must check it before iterating.
     */
    private ArrayList<Forum> ForumList;

    public ArrayList<Forum> getForumList() {
        return ForumList;
    }

    public static class Forum {
        private String fid;
        private String forumname;
        private String fimage;
        private String fdesc;
        /**
         * The counts are kept as strings and need parsing before any arithmetic.
         */
        private String allthreads;
        private String allusers;

        public String getFid() {
            return fid;
        }

        public String getForumname() {
            return forumname;
        }

        public String getFimage() {
            return fimage;
        }

        public String getFdesc() {
            return fdesc;
        }

        public String getAllthreads() {
            return allthreads;
        }

        public String getAllusers() {
            return allusers;
        }
    }
}
