/*
 * Serializable, so it can be put into an Intent or Bundle; id and title come from JSON.
 */
package com.ixmelor.ixmelor.data.type;

import java.io.Serializable;

/**
 * 状态(分类)数据类
 */

public class PState implements Serializable {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

}
