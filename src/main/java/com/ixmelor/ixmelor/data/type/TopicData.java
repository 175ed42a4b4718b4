/*
 * Holds one topic with its comments, read-only except for the like fields of each comment, which
 * have setters so a like can be shown in place. Like ContributionData.ContributionComment, a
 * comment keeps praises and is_praises side by side, and god is a plain flag read through isGod.
 */
package com.ixmelor.ixmelor.data.type;

import java.util.List;

/**
 * 话题数据类. url is the banner image.
 */

public class TopicData {

    private String title;
    private String abs;
    private String url;
    private List<TopicComment> comments;

    public String getTitle() {
        return title;
    }

    public String getAbs() {
        return abs;
    }

    public String getUrl() {
        return url;
    }

    public List<TopicComment> getComments() {
        return comments;
    }

    /**
     * 话题评论. is_praises is 1 when the user already liked it; god marks a picked comment.
     */
    public static class TopicComment {
        private int id;
        private String content;
        private String nickname;
        private String avatar;
        /**
         * Count and flag are set separately, so a caller that toggles a like updates both to keep
         * them matching.
         */
        private int praises;
        private int is_praises;
        /**
         * false when the JSON lacks it, being a primitive.
         */
        private boolean god;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getPraises() {
            return praises;
        }

        public void setPraises(int praises) {
            this.praises = praises;
        }

        public int getIs_praises() {
            return is_praises;
        }

        public void setIs_praises(int is_praises) {
            this.is_praises = is_praises;
        }

        public boolean isGod() {
            return god;
        }
    }

}
