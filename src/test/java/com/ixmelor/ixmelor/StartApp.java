package com.ixmelor.ixmelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (README): launches the app from its launcher intent under Robolectric, with
 * the stand-in server running, and prints each screen it reaches. Not part of `mvn test`.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("Screen reached: " + type.getName() + " (" + screen.getTitle() + ")");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            intent = shadowOf(screen).getNextStartedActivity();
        }
    }
}
