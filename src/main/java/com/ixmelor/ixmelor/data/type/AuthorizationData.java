/*
 * Carries one Authorization string with plain accessors; the field name keeps its capital first
 * letter.
 */
package com.ixmelor.ixmelor.data.type;

/**
 * 授权返回类
 */

public class AuthorizationData {

    private String Authorization;

    public String getAuthorization() {
        return Authorization;
    }

    public void setAuthorization(String Authorization) {
        this.Authorization = Authorization;
    }

}
