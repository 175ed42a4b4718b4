package com.ixmelor.ixmelor.pojo;

/**
 * The QQ user's profile, as its user-info call answers it.
 */
public class QQUserInfo {
    private String nickname;
    private String gender;
    private String city;
    private String figureurl_qq_2;

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getCity() {
        return city;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }
}
