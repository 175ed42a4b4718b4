/*
 * Read-only profile bean filled from JSON; numeric fields default to 0 when absent, a sex value
 * SexEnum.getSex reads as MALE since only 2 maps to FEMALE.
 */
package com.ixmelor.ixmelor.data.type;

/**
 * 用户信息数据类. sex is 1 (male) or 2 (female); oauth names the third-party login, if any.
 */

public class UserInfo {

    private int id;
    private String nickname;
    private String avatar;
    private int sex;
    private String oauth;
    /**
     * An int flag as sent by the server, not a boolean.
     */
    private int is_test_character;
    private int category_id;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public String getOauth() {
        return oauth;
    }

    public int getIs_test_character() {
        return is_test_character;
    }

    public int getCategory_id() {
        return category_id;
    }

}
