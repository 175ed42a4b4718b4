/*
 * Opens each old account screen from an intent built as its callers build it, and checks through
 * eachOpens that each one reaches RESUMED and is destroyed before the next opens. A user is stored
 * in preferences and the chat is signed in first, since screens read them as they open. The
 * intents open in the order of the list, and the chat is logged out once all have opened.
 */
package com.ixmelor.ixmelor;


import android.app.Activity;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.ixmelor.ixmelor.activity.BlackNameAppActivity;
import com.ixmelor.ixmelor.activity.CMUserInfoActivity;
import com.ixmelor.ixmelor.activity.CameraEnterActivity;
import com.ixmelor.ixmelor.activity.CropIconActivity;
import com.ixmelor.ixmelor.activity.DMAccountSettingsActivity;
import com.ixmelor.ixmelor.activity.DMCityChangeActivity;
import com.ixmelor.ixmelor.activity.DMEnterActivity;
import com.ixmelor.ixmelor.activity.DMLoginActivity;
import com.ixmelor.ixmelor.activity.DMMessageDetailsActivity;
import com.ixmelor.ixmelor.activity.DMNickNameChangeActivity;
import com.ixmelor.ixmelor.activity.DMPwdChangeActivity;
import com.ixmelor.ixmelor.activity.DMRegisterActivity;
import com.ixmelor.ixmelor.activity.DMSexChangeActivity;
import com.ixmelor.ixmelor.activity.FeedbackActivity;
import com.ixmelor.ixmelor.activity.LoginActivity;
import com.ixmelor.ixmelor.activity.LogoutActivity;
import com.ixmelor.ixmelor.activity.PwdChangeActivity;
import com.ixmelor.ixmelor.activity.RegisterActivity;
import com.ixmelor.ixmelor.activity.WebActivity;
import com.ixmelor.ixmelor.pojo.UserInfoReturn;
import com.ixmelor.ixmelor.third.huanxin.activity.ChatActivity;
import com.ixmelor.ixmelor.third.huanxin.integrated.HXInstance;
import com.ixmelor.ixmelor.third.selectphotos.SelectPhotosActivity;
import com.ixmelor.ixmelor.utils.SPUtils;


import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The old screens of log-in and sign-up, the account and its settings, messages, other users'
 * pages, chat and the photo picker open from the intents their callers send, for a logged-in user.
 */
public class OldAccountScreensTest extends AppTestBase {

    @Test
    public void everyAccountScreenReachesResumed() throws Exception {
        // Stored as the old log-in screens store the one who logs in, so screens that read the
        // current user find user 1.
        UserInfoReturn.UserInfo user = new UserInfoReturn.UserInfo();
        user.setUserid("1");
        user.setUsername("小美");
        user.setSex("女");
        SPUtils.putUserInfo(app, user);
        // Signed in to the chat, as a log-in leaves the user: the messages screen then counts
        // unread messages as it opens.
        HXInstance.instence(app);
        Activity a = host();
        // OnboardingTest's helper writes an image into the cache directory; both crop screens get
        // its path in their "path" extra.
        String photo = OnboardingTest.png(new File(a.getCacheDir(), "photo.png")).getPath();
        // Each intent uses the host activity as its context and sets the extras its screen reads,
        // such as another user's id "2" for the user page and the chat.
        List<Intent> intents = Arrays.asList(
                new Intent(a, CameraEnterActivity.class),
                new Intent(a, LoginActivity.class),
                new Intent(a, RegisterActivity.class),
                new Intent(a, PwdChangeActivity.class),
                new Intent(a, CropIconActivity.class).putExtra("path", photo),
                new Intent(a, LogoutActivity.class),
                new Intent(a, WebActivity.class).putExtra("url", "http://www.app-site.example/Tems.html"),
                new Intent(a, FeedbackActivity.class),
                new Intent(a, DMEnterActivity.class),
                new Intent(a, DMLoginActivity.class),
                new Intent(a, DMRegisterActivity.class),
                new Intent(a, com.ixmelor.ixmelor.golbal.CropIconActivity.class).putExtra("path", photo),
                new Intent(a, DMAccountSettingsActivity.class),
                new Intent(a, DMNickNameChangeActivity.class),
                new Intent(a, DMSexChangeActivity.class).putExtra("sex", "女"),
                new Intent(a, DMCityChangeActivity.class),
                new Intent(a, DMPwdChangeActivity.class),
                new Intent(a, DMMessageDetailsActivity.class).putExtra(DMMessageDetailsActivity.CMD, 1),
                new Intent(a, BlackNameAppActivity.class),
                new Intent(a, CMUserInfoActivity.class).putExtra("Userid", "2"),
                new Intent(a, ChatActivity.class).putExtra("userId", "2"),
                new Intent(a, SelectPhotosActivity.class).putExtra("value", 8));
        // Fails at the first screen that does not reach RESUMED, with that screen's class name as
        // the message.
        eachOpens(intents);
        // Logs out of the chat session opened above, so it does not stay signed in for later
        // tests.
        EMChatManager.getInstance().logout();
    }
}
