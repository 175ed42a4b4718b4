package com.ixmelor.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixmelor.ixmelor.comm.CommApplication;
import com.ixmelor.ixmelor.pojo.LoginInfo;
import com.ixmelor.ixmelor.pojo.UserInfoReturn;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.standin.OldApi;
import com.ixmelor.standin.StandinServer;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app under Robolectric against the stand-in server, which listens where the setting
 * ixmelor.server (set by the build) points.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StandinServer server;

    protected CommApplication app;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StandinServer.start(URI.create(System.getProperty("ixmelor.server")).getPort());
        }
        server.reset();
        app = CommApplication.getCommApplication();
        // Robolectric drops the main looper's messages when a test ends. If EventBus's main-thread
        // poster had one queued then (an event posted from another thread), it waits for it for
        // good and delivers no such event again; a new message lets it go on.
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        Handler handler = (Handler) poster.get(EventBus.getDefault());
        handler.sendMessage(handler.obtainMessage());
    }

    /** The screens a test opened: closed after it, as Android closes them, so none stays on EventBus. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        // ButterKnife's click debouncing waits for a main-looper message (android-build.md).
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<? extends Activity> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.destroy();
            }
        }
        screens.clear();
    }

    /** Runs the main looper until the condition holds: the app's requests answer on it. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Clicks as a user does, after the previous click's debouncing has ended. */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.performClick());
    }

    /** An activity to build the app's intents from, as the screens do. */
    protected static Activity host() {
        return open(Activity.class, null);
    }

    /** Stores the old API's user in the app as the old log-in screens store the one who logs in. */
    protected static OldApi.User oldUser(OldApi.User user) {
        UserInfoReturn.UserInfo info = new UserInfoReturn.UserInfo();
        info.setUserid(String.valueOf(user.id));
        info.setUsername(user.username);
        info.setSigncode(user.signcode);
        info.setSex(user.sex);
        SPUtils.putUserPhonePwd(RuntimeEnvironment.getApplication(), new LoginInfo(user.phone, user.password));
        SPUtils.putUserInfo(RuntimeEnvironment.getApplication(), info);
        return user;
    }

    /** Each screen opens from its intent and reaches RESUMED; it is closed again before the next. */
    protected static void eachOpens(List<Intent> intents) throws ClassNotFoundException {
        for (Intent intent : intents) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            assertEquals(type.getName(), Stage.RESUMED,
                    ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(screen.get()));
            // Closed again, so its presenters leave EventBus before the next tests.
            screen.pause().stop().destroy();
        }
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }
}
