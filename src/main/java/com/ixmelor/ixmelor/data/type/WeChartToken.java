package com.ixmelor.ixmelor.data.type;

/**
 * 微信授权返回数据类 (sns/oauth2/access_token). access_token and openid are what sns/userinfo
 * asks for.
 */

public class WeChartToken {

    private String access_token;
    private String openid;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

}
