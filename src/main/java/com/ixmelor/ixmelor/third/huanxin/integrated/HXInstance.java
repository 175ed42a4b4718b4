package com.ixmelor.ixmelor.third.huanxin.integrated;

import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.ixmelor.ixmelor.utils.SPUtils;

/**
 * Signs the logged-in user in to the chat.
 */
public class HXInstance {

    /**
     * Signs in as the stored user (the user id is the chat's user name); nothing when no user is
     * logged in.
     */
    public static void instence(Context context) {
        String userId = SPUtils.getUserID(context);
        if (userId != null) {
            EMChatManager.getInstance().login(userId);
        }
    }

    public static boolean isLogined() {
        return EMChatManager.getInstance().isLoggedIn();
    }
}
