/*
 * Stand-in for the JPush SDK (cn.jpush.android.api), which no registry serves. No push server is
 * reached: the alias and tags given are kept (getAlias, getTags) and every callback is answered at
 * once with code 0. A notification arrives when push() is called (tests call it): it is broadcast
 * to the app as ACTION_NOTIFICATION_RECEIVED, and nothing is shown in the notification bar.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    private static String sAlias;
    private static Set<String> sTags;

    /** The stand-in shows no notifications, so there are none to clear. */
    public static void clearAllNotifications(Context context) {
    }

    /** A notification for this device arrives: the app's receivers of it are told. */
    public static void push(Context context) {
        context.sendBroadcast(new Intent(ACTION_NOTIFICATION_RECEIVED).setPackage(context.getPackageName()));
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
