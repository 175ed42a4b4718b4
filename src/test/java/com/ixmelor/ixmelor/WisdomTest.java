/*
 * Robolectric tests for the AI helper screen, driven by simulated touches on the record button and
 * on the pull-to-refresh view, with the spoken words fed to the speech recognizer. Each question
 * adds two rows to the list: the asked words, then the answer fetched from the server held in the
 * server field. The answer row's layout holds articles, options or plain text, depending on the
 * answer. Every screen a test opens is recorded and torn down after it, and the history table is
 * emptied before each test because its database helper outlives the app.
 */
package com.ixmelor.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.ixmelor.ixmelor.data.local.DatabaseHelper;
import com.ixmelor.ixmelor.data.type.LocalWisdomData;
import com.ixmelor.ixmelor.ui.web.WebActivity;
import com.ixmelor.ixmelor.ui.wisdom.WisdomActivity;
import com.ixmelor.standin.StandinServer;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The AI helper: a question spoken or an option tapped, the answer by its type, the history. */
public class WisdomTest extends AppTestBase {

    /**
     * Only this prefix of the intro row is checked, not its full text.
     */
    private static final String INTRO_START = "哈喽我叫";

    /**
     * Screens opened in the current test, destroyed in order after it. The history test removes
     * and destroys the first one itself.
     */
    private final List<ActivityController<WisdomActivity>> opened = new ArrayList<>();

    @Before
    public void freshInstall() throws Exception {
        // The database helper is a singleton that outlives each test's app.
        DatabaseHelper.getHelper(app).getDao(LocalWisdomData.class).deleteBuilder().delete();
    }

    @After
    public void closeScreens() {
        for (ActivityController<WisdomActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private WisdomActivity openWisdom() {
        // setup runs the screen through create, start and resume, so it is on screen when
        // returned.
        ActivityController<WisdomActivity> controller =
                Robolectric.buildActivity(WisdomActivity.class, WisdomActivity.getIntent(host())).setup();
        opened.add(controller);
        return controller.get();
    }

    private static ListView list(WisdomActivity wisdom) {
        return (ListView) wisdom.findViewById(R.id.list);
    }

    private static int rows(WisdomActivity wisdom) {
        // Footer views are subtracted so that only conversation rows are counted.
        return list(wisdom).getCount() - list(wisdom).getFooterViewsCount();
    }

    /** The view the list shows for a row. */
    private static View row(WisdomActivity wisdom, int position) {
        // Builds a fresh row view through the adapter, with no recycled view, so it works for rows
        // that are not on screen.
        return list(wisdom).getAdapter().getView(position, null, list(wisdom));
    }

    private static String text(WisdomActivity wisdom, int position) {
        return ((TextView) row(wisdom, position).findViewById(R.id.content)).getText().toString();
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at x 10 and the given y, with its down time and event time both
        // now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    /** Holds the record button while the microphone hears the words (null: silence). */
    private static void say(WisdomActivity wisdom, String words) {
        View button = wisdom.findViewById(R.id.iat_recognize);
        touch(button, MotionEvent.ACTION_DOWN, 10);
        // After 400 ms of holding, the voice line must be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, wisdom.findViewById(R.id.voicLine).getVisibility());
        if (words != null) {
            SpeechRecognizer.hear(words);
        } else {
            // For silence nothing is heard, and the button is held for 4 more seconds before it is
            // released.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        touch(button, MotionEvent.ACTION_UP, 10);
    }

    /** Asks by voice and waits for the answer, which comes after the asked words. */
    private static void ask(WisdomActivity wisdom, String words) throws Exception {
        // The row count from before, so the asked words land at index before and the answer at
        // before + 1.
        final int before = rows(wisdom);
        say(wisdom, words);
        // Polls until both rows are present. The 400 ms idle that follows lets the voice line
        // hide.
        waitUntil(() -> rows(wisdom) == before + 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, wisdom.findViewById(R.id.voicLine).getVisibility());
        assertEquals(words, text(wisdom, before));
    }

    /** Pulls the conversation down from its top and lets go. */
    private static void pull(WisdomActivity wisdom) {
        View refresh = wisdom.findViewById(R.id.refresh);
        // room is 64 dp in pixels, and the finger goes down three times that. At density 1.5, room
        // is 96 px and the last move reaches y 298.
        float room = 64 * wisdom.getResources().getDisplayMetrics().density;
        touch(refresh, MotionEvent.ACTION_DOWN, 10);
        touch(refresh, MotionEvent.ACTION_MOVE, 10 + room);
        touch(refresh, MotionEvent.ACTION_MOVE, 10 + 3 * room);
        touch(refresh, MotionEvent.ACTION_UP, 10 + 3 * room);
    }

    @Test
    public void aQuestionMatchingArticlesShowsThemAndATapOpensTheArticle() throws Exception {
        WisdomActivity wisdom = openWisdom();
        // A fresh install shows only the intro row.
        assertEquals(1, rows(wisdom));
        assertTrue(text(wisdom, 0).startsWith(INTRO_START));

        ask(wisdom, "我们吵架了怎么和好");
        assertEquals("为你找到2篇相关文章：", text(wisdom, 2));
        // The list has scrolled so that the answer row is the first one visible.
        assertEquals(2, list(wisdom).getFirstVisiblePosition());
        ViewGroup articles = (ViewGroup) row(wisdom, 2).findViewById(R.id.h5LL);
        assertEquals(2, articles.getChildCount());
        assertEquals("吵架之后怎样和好", ((TextView) articles.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("感情里的道歉艺术", ((TextView) articles.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // Tapping the second article opens the web screen with that article's URL as its "data"
        // extra.
        click(articles.getChildAt(1));
        Intent web = shadowOf(wisdom).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.app.example/article/23.html", web.getStringExtra("data"));
    }

    @Test
    public void aQuestionWithNoMatchGetsThePlainReplySilenceAsksNothingAndAFailureSaysSo() throws Exception {
        WisdomActivity wisdom = openWisdom();
        ask(wisdom, "今天天气很好");
        assertEquals("关于“今天天气很好”，我还不太懂，换个说法问问我，或者去提问让老师来回答吧～", text(wisdom, 2));

        // Silence adds no rows, so the count stays at 3.
        say(wisdom, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, wisdom.findViewById(R.id.voicLine).getVisibility());
        assertEquals(3, rows(wisdom));

        // The port is read before stopping, so that the finally block restarts the server on the
        // same port even when an assertion fails, for the tests that follow.
        int port = URI.create(System.getProperty("ixmelor.server")).getPort();
        server.stop();
        try {
            ask(wisdom, "今天天气很好");
            // With the server down, the question still lands at index 3 and the failure reply at
            // 4.
            assertEquals("我脑子烧坏啦~过一会在问我", text(wisdom, 4));
        } finally {
            server = StandinServer.start(port);
        }
    }

    @Test
    public void aQuestionLikeAskedOnesOffersThemAndATappedOptionIsAnswered() throws Exception {
        WisdomActivity wisdom = openWisdom();
        ask(wisdom, "拒绝别人好难");
        assertEquals("你是不是想问：", text(wisdom, 2));
        // The option view is itself a TextView.
        View option = row(wisdom, 2).findViewById(R.id.option);
        assertEquals("遇到不合适的人如何拒绝", ((TextView) option).getText().toString());

        click(option);
        // Tapping the option asks it: the option's text goes to row 3 and its answer to row 4,
        // making 5 rows.
        waitUntil(() -> rows(wisdom) == 5);
        assertEquals("遇到不合适的人如何拒绝", text(wisdom, 3));
        assertEquals("不想伤害对方，怎样委婉地拒绝？", text(wisdom, 4));
    }

    @Test
    public void theHistoryAndTheVoiceSwitchSurviveReopeningAndComeBackOlderFirstByPulling() throws Exception {
        WisdomActivity wisdom = openWisdom();
        // Flips the voice switch; after reopening, the switch is asserted unchecked.
        wisdom.findViewById(R.id.voice).performClick();
        ask(wisdom, "我们吵架了怎么和好");
        // With the first question, five questions in all, so ten history entries are stored.
        for (int i = 2; i <= 5; i++) {
            ask(wisdom, "第" + i + "个问题");
        }
        // Destroys the first screen so that the next open starts a new one.
        opened.remove(0).pause().stop().destroy();

        wisdom = openWisdom();
        assertFalse(((CheckBox) wisdom.findViewById(R.id.voice)).isChecked());
        // A reopened screen shows no rows, not even the intro, until it is pulled.
        assertEquals(0, rows(wisdom));
        ask(wisdom, "第6个问题");
        pull(wisdom);
        // This screen's two entries and ten older ones, the oldest first.
        assertEquals(12, rows(wisdom));
        assertEquals("我们吵架了怎么和好", text(wisdom, 0));
        ViewGroup articles = (ViewGroup) row(wisdom, 1).findViewById(R.id.h5LL);
        assertEquals(2, articles.getChildCount());
        assertEquals("第6个问题", text(wisdom, 10));

        pull(wisdom);
        // The second pull loads the one entry left, the intro, at the top.
        assertEquals(13, rows(wisdom));
        assertTrue(text(wisdom, 0).startsWith(INTRO_START));
    }
}
