package com.ixmelor.ixmelor.third.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.TaskData;
import com.ixmelor.ixmelor.data.local.LocalPreference;

import org.greenrobot.eventbus.EventBus;

/**
 * Counts JPush's notifications for the message dot: each one raises "message_point" by one and
 * posts event 4105, on the main thread, so the home tab shows the dot.
 */
public class JpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int message = LocalPreference.getInt(context, LocalPreference.MESSAGE_POINT);
        LocalPreference.setInt(context, LocalPreference.MESSAGE_POINT, message + 1);
        EventBus.getDefault().post(TaskData.getOkTaskData(DataRepository.L_LOCAL_MESSAGE_CHANGE));
    }
}
