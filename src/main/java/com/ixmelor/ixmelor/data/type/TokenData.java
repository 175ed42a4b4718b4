/*
 * Read-only bean; token is null unless the JSON reply carries it.
 */
package com.ixmelor.ixmelor.data.type;

/**
 * 上传token返回数据类
 */

public class TokenData {

    private String token;

    public String getToken() {
        return token;
    }

}
