/*
 * Checks the main screen after the seed user logs in: the home tab's banners, questions, tutors
 * and entry buttons, the first-run tip, and how a link opening the app is routed. Screens open
 * through the base class's open(), so they are destroyed after each test, and each started intent
 * is read with next(), which takes it off the activity's queue so that the following check sees
 * only the next start. The home lists fill from the server on the main looper, so the test waits
 * with waitUntil until both have children before it reads them.
 */
package com.ixmelor.ixmelor;

import static com.ixmelor.ixmelor.AccountTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixmelor.ixmelor.data.local.LocalPreference;
import com.ixmelor.ixmelor.data.local.UserPreference;
import com.ixmelor.ixmelor.ui.ask_question.AskQuestionActivity;
import com.ixmelor.ixmelor.ui.contribution.ContributionActivity;
import com.ixmelor.ixmelor.ui.emotional.EmotionalQuestionActivity;
import com.ixmelor.ixmelor.ui.login.LoginActivity;
import com.ixmelor.ixmelor.ui.main.MainActivity;
import com.ixmelor.ixmelor.ui.search.SearchActivity;
import com.ixmelor.ixmelor.ui.topic.TopicActivity;
import com.ixmelor.ixmelor.ui.web.WebActivity;
import com.ixmelor.ixmelor.ui.wisdom.WisdomActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The main screen and its home tab, the first-run tip, and opening the app from a link. */
public class MainScreenTest extends AppTestBase {

    private MainActivity loggedInMain() throws Exception {
        final LoginActivity login = logIn("13800000001", "123456");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The intent the log-in starts opens the main screen, as it would on a device.
        return open(MainActivity.class, shadowOf(login).getNextStartedActivity());
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Taps the banner at that position as the banner shows it. */
    private static void tapBanner(RecyclerView banner, int position) {
        // Creates and binds a holder as RecyclerView would, then clicks its item view, so any
        // banner can be tapped without scrolling the banner to it.
        RecyclerView.Adapter adapter = banner.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(banner, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    /**
     * Depth-first search: the view itself if it is a RecyclerView, otherwise the first one found
     * among its children in order, or null if there is none; for a view that is not a ViewGroup
     * the loop does not run.
     */
    static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theHomeTabShowsTheServersBannersQuestionsAndTutorsAndOpensThem() throws Exception {
        final MainActivity main = loggedInMain();
        final ViewGroup questions = main.findViewById(R.id.contentLL);
        final ViewGroup tutors = main.findViewById(R.id.teacherLL);
        // Questions and tutors arrive in separate lists; both must have rows before either is
        // checked.
        waitUntil(() -> questions.getChildCount() > 0 && tutors.getChildCount() > 0);
        assertEquals(3, tutors.getChildCount());
        // The user was read again and the push alias set to the user id.
        assertEquals("1", JPushInterface.getAlias());
        assertEquals("林老师", ((TextView) tutors.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(4, questions.getChildCount());
        // Most followed first, the newest first among equals.
        assertEquals("见家长前很紧张",
                ((TextView) questions.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // The banners of the user's category 1: a web page, topic 101 and contribution 201.
        RecyclerView banner = findRecycler(main.findViewById(R.id.banner));
        // Three banners, tapped in turn below; each tap's intent is taken before the next tap.
        assertEquals(3, banner.getAdapter().getItemCount());
        tapBanner(banner, 0);
        Intent web = next(main);
        assertEquals(WebActivity.class.getName(), className(web));
        assertEquals("https://www.app.example/banner/1.html", web.getStringExtra("data"));
        tapBanner(banner, 1);
        Intent topic = next(main);
        assertEquals(TopicActivity.class.getName(), className(topic));
        assertEquals(101, topic.getIntExtra("data", 0));
        tapBanner(banner, 2);
        Intent contribution = next(main);
        assertEquals(ContributionActivity.class.getName(), className(contribution));
        assertEquals(201, contribution.getIntExtra("data", 0));

        // A question row opens a web page for that question, id 4 here; a tutor row's address ends
        // with the tutor's id.
        questions.getChildAt(0).performClick();
        assertEquals("https://api.app.example/answer/question/4", next(main).getStringExtra("data"));
        tutors.getChildAt(0).performClick();
        assertTrue(next(main).getStringExtra("data").endsWith("&id=901"));
    }

    @Test
    public void eachEntryOfTheHomeTabOpensItsScreen() throws Exception {
        MainActivity main = loggedInMain();
        // Buttons and list types are paired by index: each click must open the question list with
        // the matching type in "data".
        int[] ids = {R.id.moreBtn, R.id.mylist_btn, R.id.attationlist_btn};
        int[] types = {EmotionalQuestionActivity.TYPE_LIST, EmotionalQuestionActivity.TYPE_MYLIST,
                EmotionalQuestionActivity.TYPE_ATTATIONLIST};
        for (int i = 0; i < ids.length; i++) {
            click(main.findViewById(ids[i]));
            Intent list = next(main);
            assertEquals(EmotionalQuestionActivity.class.getName(), className(list));
            assertEquals(types[i], list.getIntExtra("data", 0));
        }
        // click() runs the main looper first, so debouncing from the previous click does not
        // swallow this one.
        click(main.findViewById(R.id.askquestion_btn));
        assertEquals(AskQuestionActivity.class.getName(), className(next(main)));
        click(main.findViewById(R.id.search_tv));
        assertEquals(SearchActivity.class.getName(), className(next(main)));
        click(main.findViewById(R.id.teacherMore));
        assertEquals("https://api.app.example/teacher", next(main).getStringExtra("data"));
    }

    @Test
    public void theTipShowsOnceAndLeadsToTheHelper() throws Exception {
        MainActivity main = loggedInMain();
        View hand = main.findViewById(R.id.hand);
        // The tip shows on the first run; tapping it opens the helper, removes the tip view and
        // stores the version_2 flag, so a second main screen shows no tip.
        assertTrue(hand.isShown());
        hand.performClick();
        assertEquals(WisdomActivity.class.getName(), className(next(main)));
        assertNull(main.findViewById(R.id.hand));
        assertTrue(LocalPreference.getBoolean(app, "version_2", false));

        // Opened from its own intent, not after a log-in, and the stored flag still hides the tip.
        MainActivity again = open(MainActivity.class, MainActivity.getIntent(host()));
        assertNull(again.findViewById(R.id.hand));
    }

    private static Intent link(String query) {
        // A VIEW intent with the app's link scheme and the given query; a url value in the query
        // is percent-encoded.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("mygirlweb://open?" + query));
    }

    @Test
    public void aLinkOpensItsPageWhenLoggedInAndLoginOtherwise() throws Exception {
        loggedInMain();
        // Logged in, so the link opens the web screen with the url decoded.
        MainActivity main = open(MainActivity.class, link("activity=web&url=https%3A%2F%2Fwebhost-one.example%2Fa"));
        Intent web = next(main);
        assertEquals(WebActivity.class.getName(), className(web));
        assertEquals("https://webhost-one.example/a", web.getStringExtra("data"));

        open(MainActivity.class, link("activity=shop"));
        // An activity value the app does not handle gets a toast instead of a screen.
        assertEquals("不支持", ShadowToast.getTextOfLatestToast());
        // A link to an outside page opens no web screen.
        ShadowToast.reset();
        MainActivity outside = open(MainActivity.class, link("activity=web&url=https%3A%2F%2Fx.example%2Fa"));
        assertEquals("不支持", ShadowToast.getTextOfLatestToast());
        assertNull(next(outside));

        // Clearing the stored user logs the app out, so the same link now leads to the log-in
        // screen.
        UserPreference.clear(app);
        MainActivity loggedOut = open(MainActivity.class, link("activity=web&url=https%3A%2F%2Fwebhost-one.example%2Fa"));
        assertEquals(LoginActivity.class.getName(), className(next(loggedOut)));
    }
}
