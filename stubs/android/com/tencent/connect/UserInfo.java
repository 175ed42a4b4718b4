/*
 * Stand-in for the QQ SDK (com.tencent.connect), which no registry serves. getUserInfo reaches no
 * server: it answers with the user set by Tencent.setLoginUser (nickname, figureurl_qq_2, gender
 * "男"/"女").
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        if (Tencent.getLoginUser() == null) {
            listener.onError(new UiError(-1, "no user", null));
        } else {
            listener.onComplete(new JSONObject(Tencent.getLoginUser()));
        }
    }
}
