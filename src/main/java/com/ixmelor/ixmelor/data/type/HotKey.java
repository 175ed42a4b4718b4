/*
 * Read-only bean; name is the search word, set only by JSON parsing.
 */
package com.ixmelor.ixmelor.data.type;

/**
 * 热门搜索词
 */

public class HotKey {

    private String name;

    public String getName() {
        return name;
    }

}
