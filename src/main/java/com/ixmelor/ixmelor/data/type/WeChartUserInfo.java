/*
 * Read-only bean filled from the sns/userinfo JSON; field names mirror that reply, and sex is an
 * int that SexEnum.getSex accepts directly.
 */
package com.ixmelor.ixmelor.data.type;

/**
 * 微信用户信息 (sns/userinfo). sex is 1 (male) or 2 (female).
 */

public class WeChartUserInfo {

    private String nickname;
    private int sex;
    private String headimgurl;
    private String unionid;

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

}
