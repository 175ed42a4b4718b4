/*
 * Read-only reply bean pairing the authorization string with the UserInfo of the account.
 */
package com.ixmelor.ixmelor.data.type;

/**
 * 注册返回数据类
 */

public class RegisterData {

    private String authorization;
    private UserInfo user;

    public String getAuthorization() {
        return authorization;
    }

    public UserInfo getUser() {
        return user;
    }

}
