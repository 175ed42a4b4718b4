package com.ixmelor.ixmelor.pojo;

import java.util.List;

public class LooklookReturn extends Status {
    private List<Looklook> LooklookList;

    public List<Looklook> getLooklookList() {
        return LooklookList;
    }

    public static class Looklook {
        private String id;

        public String getId() {
            return id;
        }
    }
}
