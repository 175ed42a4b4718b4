/*
 * Stand-in for the QQ SDK (com.tencent.tauth), which no registry serves. No QQ app or server is
 * reached: login answers at once with the user set by setLoginUser (tests set it; null means the
 * user cancels), and the session is what setAccessToken and setOpenId were given.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.Map;

public class Tencent {

    private static Map<String, String> sLoginUser;

    private String mAccessToken;
    private String mOpenId;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * The QQ user that login and UserInfo.getUserInfo answer with: access_token, expires_in and
     * openid, nickname, figureurl_qq_2 and gender. Null makes login cancel. It stays until set
     * again.
     */
    public static void setLoginUser(Map<String, String> user) {
        sLoginUser = user;
    }

    public static Map<String, String> getLoginUser() {
        return sLoginUser;
    }

    /** Results are answered at once by login, so none comes back through the activity. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** Results are answered at once by login, so none comes back through the activity. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (sLoginUser == null) {
            listener.onCancel();
        } else {
            listener.onComplete(new JSONObject(sLoginUser));
        }
    }

    public boolean isSessionValid() {
        return mAccessToken != null && mOpenId != null;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public QQToken getQQToken() {
        return new QQToken();
    }

    public void logout(Context context) {
        mAccessToken = null;
        mOpenId = null;
    }
}
