/*
 * Holds one contribution with its author and comment list, as filled from JSON; every field of the
 * outer class is read-only. Its nested comment bean adds setters for the like count and flag, so
 * the like state of a comment can be changed in place without reloading the contribution.
 */
package com.ixmelor.ixmelor.data.type;

import java.util.List;

/**
 * 投稿数据类. content is HTML.
 */

public class ContributionData {

    private int id;
    private String title;
    private String abs;
    private String url;
    /**
     * Raw HTML as sent; it is not parsed or escaped here.
     */
    private String content;
    private String keywords;
    private String created_at;
    private UserInfo user;
    /**
     * Stays null when the JSON has no comments field.
     */
    private List<ContributionComment> comments;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAbs() {
        return abs;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getCreated_at() {
        return created_at;
    }

    public UserInfo getUser() {
        return user;
    }

    public List<ContributionComment> getComments() {
        return comments;
    }

    /**
     * 投稿评论. is_praises is 1 when the user already liked it.
     */
    public static class ContributionComment {
        private int id;
        private String nickname;
        private String avatar;
        private String content;
        private int praises;
        private int is_praises;
        private String created_at;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public int getPraises() {
            return praises;
        }

        /**
         * praises and is_praises have separate setters and nothing here keeps them consistent, so
         * a caller changing one must update the other itself.
         */
        public void setPraises(int praises) {
            this.praises = praises;
        }

        public int getIs_praises() {
            return is_praises;
        }

        public void setIs_praises(int is_praises) {
            this.is_praises = is_praises;
        }

        public String getCreated_at() {
            return created_at;
        }
    }

}
