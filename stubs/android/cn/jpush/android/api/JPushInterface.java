/*
 * Stand-in for the JPush SDK (cn.jpush.android.api), which no registry serves. No push server is
 * reached: the alias and tags given are kept (getAlias, getTags) and every callback is answered at
 * once with code 0.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    private static String sAlias;
    private static Set<String> sTags;

    /** The stand-in posts no notifications, so there are none to clear. */
    public static void clearAllNotifications(Context context) {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        sAlias = alias;
        callback.gotResult(0, sAlias, sTags);
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        sTags = tags;
        callback.gotResult(0, sAlias, sTags);
    }

    /** The alias given last (null also when setAlias was last called with null). */
    public static String getAlias() {
        return sAlias;
    }

    /** The tags given last. */
    public static Set<String> getTags() {
        return sTags;
    }
}
