/*
 * Launches another installed app by its package name, starting it as a new task.
 */
package com.ixmelor.ixmelor.util;

import android.content.Context;
import android.content.Intent;

/**
 * 打开其他应用
 */
public class ActivityHelper {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Opens WeChat when it is installed; otherwise nothing happens.
     */
    public static void goToWechat(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent != null) {
            // The context may not be an activity, and starting an activity from another context
            // needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
