/*
 * Adds one int value to Status; an absent value stays at the default 0.
 */
package com.ixmelor.ixmelor.pojo;

public class CheckBeautyReturn extends Status {
    private int beautiful;

    public int getBeautiful() {
        return beautiful;
    }

    public void setBeautiful(int beautiful) {
        this.beautiful = beautiful;
    }
}
