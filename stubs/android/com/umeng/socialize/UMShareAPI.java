/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. No platform
 * is reached: getPlatformInfo answers with the user data set by setNextAuth (tests set it; null
 * means the user cancels).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The action code the SDK passes to UMAuthListener for a user-profile request. */
    private static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI sInstance = new UMShareAPI();

    private static Map<String, String> sNextAuth;

    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    /**
     * The user data (uid, screen_name, gender, profile_image_url, ...) that the next
     * getPlatformInfo calls answer with; null makes them cancel. It stays until set again.
     */
    public static void setNextAuth(Map<String, String> data) {
        sNextAuth = data;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (sNextAuth == null) {
            listener.onCancel(platform, ACTION_GET_PROFILE);
        } else {
            listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(sNextAuth));
        }
    }

    /** No authorization is stored, so there is nothing to delete. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
    }

    /** No platform screen is ever opened, so no result belongs to the SDK. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
