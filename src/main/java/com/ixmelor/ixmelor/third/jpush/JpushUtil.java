package com.ixmelor.ixmelor.third.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ixmelor.ixmelor.data.local.UserPreference;
import com.orhanobut.logger.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * JPush settings of the app.
 */
public class JpushUtil {

    /**
     * Tags the device with the stored category id, so pushes can be sent per category. The tag
     * replaces any earlier one; the callback only logs the result.
     */
    public static void setCategory(Context context) {
        Set<String> tags = new HashSet<String>();
        tags.add(String.valueOf(UserPreference.getCategoryId(context)));
        JPushInterface.setTags(context, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                Logger.i("JPushInterface:s" + tags);
            }
        });
    }
}
