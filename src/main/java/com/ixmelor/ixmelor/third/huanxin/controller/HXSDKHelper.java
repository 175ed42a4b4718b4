package com.ixmelor.ixmelor.third.huanxin.controller;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommApplication;
import com.ixmelor.ixmelor.third.huanxin.integrated.DemoHXSDKHelper;

/**
 * The app's side of the chat: one per process (getInstance), with the notifier of new messages.
 */
public class HXSDKHelper {

    private static HXSDKHelper sInstance;

    private final Notifier mNotifier = new Notifier();

    public static HXSDKHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DemoHXSDKHelper();
        }
        return sInstance;
    }

    public Notifier getNotifier() {
        return mNotifier;
    }

    /**
     * Signs out of the chat, then tells callback (may be null). unbindDeviceToken: the stand-in
     * chat has no push token to drop.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMChatManager.getInstance().logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * The screen a notification opens: the last screen that shows messages, if any.
     */
    protected Class<? extends Activity> getNotifiedScreen() {
        return null;
    }

    /**
     * Shows new messages as a notification: the sender and the text of the last one.
     */
    public class Notifier {

        private static final String CHANNEL = "chat";
        private static final int NOTIFICATION_ID = 1;

        public void onNewMsg(EMMessage message) {
            Context context = CommApplication.getCommApplication();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(message.getFrom())
                    .setContentText(message.getText())
                    .setAutoCancel(true);
            Class<? extends Activity> screen = getNotifiedScreen();
            if (screen != null) {
                builder.setContentIntent(PendingIntent.getActivity(context, 0,
                        new Intent(context, screen), PendingIntent.FLAG_IMMUTABLE));
            }
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
