package com.ixmelor.ixmelor.third.huanxin.integrated;

import android.app.Activity;
import android.content.Context;

import com.ixmelor.ixmelor.comm.CommApplication;
import com.ixmelor.ixmelor.third.huanxin.controller.HXSDKHelper;
import com.ixmelor.ixmelor.third.huanxin.domain.User;
import com.ixmelor.ixmelor.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat for this app: its contacts (kept in memory), the user signed in, and the screens that
 * show messages, the last of which a notification opens.
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    private final Map<String, User> mContactList = new HashMap<>();
    private final UserProfileManager mUserProfileManager = new UserProfileManager();
    private Class<? extends Activity> mMessageScreen;

    public Map<String, User> getContactList() {
        return mContactList;
    }

    public UserProfileManager getUserProfileManager() {
        return mUserProfileManager;
    }

    /**
     * activity shows messages and is in front.
     */
    public void pushActivity(Activity activity) {
        mMessageScreen = activity.getClass();
    }

    @Override
    protected Class<? extends Activity> getNotifiedScreen() {
        return mMessageScreen;
    }

    /**
     * The user of the app as the chat shows it.
     */
    public static class UserProfileManager {

        /**
         * The logged-in user: user id as the chat's user name, the user's name as nick.
         */
        public User getCurrentUserInfo() {
            Context context = CommApplication.getCommApplication();
            User user = new User(SPUtils.getUserID(context));
            user.setNick(SPUtils.getUserInfo(context).getUsername());
            return user;
        }
    }
}
