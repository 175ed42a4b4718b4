/*
 * A status response that serves two shapes: a list of entries in LooklookList, or a single entry
 * in LooklookInfo. Each entry has an id, a title, an image and content.
 */
package com.ixmelor.ixmelor.pojo;

import java.util.List;

public class LooklookReturn extends Status {
    /**
     * Both fields are null until filled; callers read whichever one their request fills.
     */
    private List<Looklook> LooklookList;
    private Looklook LooklookInfo;

    public List<Looklook> getLooklookList() {
        return LooklookList;
    }

    /** The one entry that Looklook/getLooklookById answers with. */
    public Looklook getLooklookInfo() {
        return LooklookInfo;
    }

    public static class Looklook {
        private String id;
        private String title;
        private String img;
        private String content;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getContent() {
            return content;
        }
    }
}
