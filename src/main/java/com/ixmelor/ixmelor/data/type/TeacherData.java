/*
 * Read-only bean for one teacher entry, filled by JSON parsing; fields missing from the JSON stay
 * null, or 0 for user_id.
 */
package com.ixmelor.ixmelor.data.type;

/**
 * 导师数据类
 */

public class TeacherData {

    private int user_id;
    private String nickname;
    private String avatar;
    private String abs;

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAbs() {
        return abs;
    }

}
