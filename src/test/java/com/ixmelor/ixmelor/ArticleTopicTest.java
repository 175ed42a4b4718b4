package com.ixmelor.ixmelor;

import static com.ixmelor.ixmelor.AccountTest.logIn;
import static com.ixmelor.ixmelor.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmelor.ixmelor.data.local.LocalPreference;
import com.ixmelor.ixmelor.data.type.Article;
import com.ixmelor.ixmelor.data.type.ContributionData;
import com.ixmelor.ixmelor.data.type.TopicData;
import com.ixmelor.ixmelor.ui.contribution.ContributionActivity;
import com.ixmelor.ixmelor.ui.contribution.ContributionCommentActivity;
import com.ixmelor.ixmelor.ui.login.LoginActivity;
import com.ixmelor.ixmelor.ui.main.MainActivity;
import com.ixmelor.ixmelor.ui.topic.TopicActivity;
import com.ixmelor.ixmelor.ui.topic.TopicAddCommentActivity;
import com.ixmelor.ixmelor.ui.web.WebActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Articles by category, a topic and a contribution, with likes and comments. */
public class ArticleTopicTest extends AppTestBase {

    /**
     * Controllers of the screens opened through screen(); JUnit makes a new test object for each
     * test, so the list only ever holds one test's screens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroys the screens opened here, so their presenters leave EventBus. */
    @After
    public void destroyScreens() {
        // Each screen is walked from resumed through paused and stopped to destroyed, in the order
        // Android uses.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * setup() takes the screen through create, start and resume, so its views exist and its first
     * requests have been sent when this returns.
     */
    private <T extends Activity> T screen(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Logs the seed user 1 (category 恋爱中) in; returns the intent of the screen it opens next. */
    private static Intent logInSeedUser() throws Exception {
        // The log-in answers on the main looper, so the intent of the next screen is only queued
        // once waitUntil has let that reply be handled.
        final LoginActivity login = logIn("13800000001", "123456");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // peek leaves the intent queued while waiting; get removes it, so a later next() on the
        // same activity sees only newer starts.
        return shadowOf(login).getNextStartedActivity();
    }

    /** Lets the screen lay itself out (and scroll) as a frame does. */
    private static void frame() {
        // Moves the main looper's clock 100 ms forward and runs what falls due then, such as
        // delayed layout passes and scroll steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list of the article tab's page at that position. */
    private static ListView page(ViewPager pager, int position) {
        // The test selects the tab and runs a frame before calling this, so the page's fragment
        // already has its view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(R.id.list);
    }

    /** Scrolls down as a user flicks, until the list moves no further. */
    private static void scrollToEnd(ListView list) {
        // Starts at -1 so the loop scrolls at least once; with no rows shown the last visible
        // position is already -1 and nothing scrolls. Example: last visible 9, scroll, 19, scroll,
        // 20, scroll, still 20, so it stops.
        int last = -1;
        while (list.getLastVisiblePosition() != last) {
            last = list.getLastVisiblePosition();
            // One list height per step, then a frame, so the list lays out its new rows before the
            // position is read again.
            list.scrollListBy(list.getHeight());
            frame();
        }
    }

    private static void tapRow(ListView list, int position) {
        // The row is built from the adapter rather than taken from the screen, so a row scrolled
        // out of view can still be tapped; 0 is passed as its row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    @Test
    public void theArticleTabListsTheChosenCategoryNewestFirstPagesOnScrollingAndOpensEachKind() throws Exception {
        // The intent the log-in starts becomes the main screen's intent, as on a device.
        MainActivity main = screen(MainActivity.class, logInSeedUser());
        // The tabs are built from the stored categories, so the test waits for them before
        // switching to the article tab.
        waitUntil(() -> LocalPreference.getString(app, "categories") != null);
        main.findViewById(R.id.main_article_rb).performClick();
        frame();

        // One tab per stored category, last first.
        TabLayout tabs = main.findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("已婚", tabs.getTabAt(0).getText());
        assertEquals("单身", tabs.getTabAt(1).getText());
        assertEquals("恋爱中", tabs.getTabAt(2).getText());
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Selecting the tab and running a frame lets the pager create and show that page before
        // its list is read.
        tabs.getTabAt(1).select();
        frame();
        final ListView single = page(pager, 1);
        // The footer row alone gives a count of 1, so more than one row means the first page of
        // articles has arrived.
        waitUntil(() -> single.getAdapter().getCount() > 1);
        assertEquals(26, ((Article) single.getItemAtPosition(0)).getId());
        assertEquals(25, ((Article) single.getItemAtPosition(1)).getId());

        tabs.getTabAt(2).select();
        frame();
        // Selecting a tab moves the pager to the same index.
        assertEquals(2, pager.getCurrentItem());
        final ListView inLove = page(pager, 2);
        final Adapter rows = inLove.getAdapter();
        waitUntil(() -> rows.getCount() > 1);
        // 20 a page (plus the footer), newest first.
        assertEquals(21, rows.getCount());
        assertEquals("一起养宠物好吗", ((Article) rows.getItem(0)).getTitle());
        // Row 19 is the last article of the first page: 20 articles at rows 0 to 19, the footer at
        // 20.
        assertEquals(5, ((Article) rows.getItem(19)).getId());

        scrollToEnd(inLove);
        // Reaching the end asks for the next page: 27 rows are 26 articles and the footer, so the
        // second page held 6.
        waitUntil(() -> rows.getCount() > 21);
        assertEquals(27, rows.getCount());
        // Rows 20 to 22 are, in turn, the web article, the contribution and the topic tapped at
        // the end of this test.
        int[] ids = {4, 201, 101, 3, 2, 1};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], ((Article) rows.getItem(20 + i)).getId());
        }
        TextView footer = inLove.findViewById(R.id.xlistview_footer_hint_textview);
        scrollToEnd(inLove);
        // A second scroll asks for more, the server has none, so the footer shows the no-more text
        // and the count stays 27.
        waitUntil(() -> app.getString(R.string.widget_dx_footer_nomore).equals(footer.getText().toString()));
        assertEquals(27, rows.getCount());

        // A web article, a topic and a contribution open their screens.
        tapRow(inLove, 20);
        // next() takes the intent that the tap started; a web article carries its page address in
        // the "data" extra.
        Intent web = next(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.app.example/article/4.html", web.getStringExtra("data"));
        tapRow(inLove, 21);
        Intent contribution = next(main);
        assertEquals(ContributionActivity.class.getName(), contribution.getComponent().getClassName());
        // A contribution or topic carries its id as an int "data" extra; the default 0 would show
        // a missing extra.
        assertEquals(201, contribution.getIntExtra("data", 0));
        tapRow(inLove, 22);
        Intent topic = next(main);
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(101, topic.getIntExtra("data", 0));
    }

    private TopicActivity openTopic(int id) throws Exception {
        TopicActivity topic = screen(TopicActivity.class, TopicActivity.getIntent(host(), id));
        final GridViewWithHeaderAndFooter grid = topic.findViewById(R.id.grid);
        // The grid only turns visible once the topic has loaded, so that is the signal the test
        // waits for.
        waitUntil(() -> grid.getVisibility() == View.VISIBLE);
        return topic;
    }

    private static TopicData.TopicComment topicComment(TopicActivity topic, int position) {
        return (TopicData.TopicComment) topicComments(topic).getItem(position);
    }

    private static Adapter topicComments(TopicActivity topic) {
        // getOriginalAdapter is the adapter without the header and footer, so positions count
        // comments only, unlike contributionRow, which has to add 1.
        return ((GridViewWithHeaderAndFooter) topic.findViewById(R.id.grid)).getOriginalAdapter();
    }

    /** A comment's cell as the grid shows it. */
    private static View topicCell(TopicActivity topic, int position) {
        GridViewWithHeaderAndFooter grid = topic.findViewById(R.id.grid);
        // A null convertView makes the adapter build a fresh cell bound to its data, so that cell
        // reflects clicks made on it.
        return topicComments(topic).getView(position, null, grid);
    }

    @Test
    public void aTopicListsItsCommentsALikeCountsOnceANewCommentIsListedAndItShares() throws Exception {
        // Logged in only so the app holds the user; the intent of the next screen is not used.
        logInSeedUser();
        final TopicActivity topic = openTopic(101);
        assertEquals("异地恋能坚持多久？", ((TextView) topic.findViewById(R.id.topic_title)).getText().toString());
        assertEquals(2, topicComments(topic).getCount());
        View cell = topicCell(topic, 0);
        assertEquals("坚持的关键是有共同的目标。", text(cell, R.id.message));
        assertEquals("阿杰", text(cell, R.id.name));
        assertEquals("3", text(cell, R.id.like));
        assertEquals("12", text(topicCell(topic, 1), R.id.like));

        View like = cell.findViewById(R.id.like);
        // Two taps, each after the previous one's debouncing: the count goes from 3 to 4, not 5,
        // and the button stays selected.
        click(like);
        click(like);
        assertEquals("4", text(cell, R.id.like));
        assertTrue(like.isSelected());

        click(topic.findViewById(R.id.addcomment));
        Intent add = next(topic);
        assertEquals(TopicAddCommentActivity.class.getName(), add.getComponent().getClassName());
        // The test builds the comment screen itself from the intent the topic screen started.
        final TopicAddCommentActivity comment = screen(TopicAddCommentActivity.class, add);
        type(comment, R.id.content, "我们也异地两年了");
        // The tip counts the characters typed out of 40: the eight characters typed give 8/40.
        assertEquals("8/40", text(comment.getWindow().getDecorView(), R.id.tip));
        click(comment.findViewById(R.id.btn));
        // The screen finishes once the server takes the comment; the topic still open lists it
        // first, so the count goes from 2 to 3, with the logged-in user as author.
        waitUntil(comment::isFinishing);
        assertEquals(3, topicComments(topic).getCount());
        assertEquals("我们也异地两年了", topicComment(topic, 0).getContent());
        assertEquals("小雨", topicComment(topic, 0).getNickname());

        // The server holds the one like and the comment.
        TopicActivity again = openTopic(101);
        assertEquals("我们也异地两年了", topicComment(again, 0).getContent());
        // The new comment at position 0 pushes the liked one to position 1, where it still has 4
        // likes and a selected button, read back from the server.
        View liked = topicCell(again, 1);
        assertEquals("坚持的关键是有共同的目标。", text(liked, R.id.message));
        assertEquals("4", text(liked, R.id.like));
        assertTrue(liked.findViewById(R.id.like).isSelected());

        // Share through the sheet to WeChat.
        ShareAction.getShared().clear();
        // The recorded shares were cleared first, so index 0 is this share.
        click(again.findViewById(R.id.iv_share));
        // The share sheet is a popup added to the window manager, so the view added last is taken
        // as the sheet.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(again.getWindowManager())).getViews();
        View sheet = windows.get(windows.size() - 1);
        click(sheet.findViewById(R.id.share_pop_wechat));
        ShareAction shared = ShareAction.getShared().get(0);
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        assertEquals("异地恋能坚持多久？", shared.getTitle());
        assertEquals("https://apis.topics.example/app/review/101", shared.getTargetUrl());
    }

    private ContributionActivity openContribution(int id) throws Exception {
        ContributionActivity contribution = screen(ContributionActivity.class, ContributionActivity.getIntent(host(), id));
        final ListView list = contribution.findViewById(R.id.list);
        // The list only turns visible once the contribution has loaded.
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        return contribution;
    }

    /** The comments of the contribution's list, its head and footer left out. */
    private static List<ContributionData.ContributionComment> contributionComments(ContributionActivity contribution) {
        ListView list = contribution.findViewById(R.id.list);
        List<ContributionData.ContributionComment> comments = new ArrayList<>();
        // getItemAtPosition goes through the list's whole adapter, head and footer included; only
        // comment items are kept, so index 0 is the first comment.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ContributionData.ContributionComment) {
                comments.add((ContributionData.ContributionComment) item);
            }
        }
        return comments;
    }

    /** A comment's row as the list shows it (position 0 is the head). */
    private static View contributionRow(ContributionActivity contribution, int index) {
        ListView list = contribution.findViewById(R.id.list);
        // Adds 1 to skip the head row: comment index 1 is adapter position 2.
        return list.getAdapter().getView(index + 1, null, list);
    }

    @Test
    public void aContributionListsItsCommentsALikeCountsOnceAndANewCommentIsListed() throws Exception {
        logInSeedUser();
        final ContributionActivity contribution = openContribution(201);
        assertEquals("我们的第一次旅行", text(contribution.getWindow().getDecorView(), R.id.title));
        assertEquals("旅行,投稿", text(contribution.getWindow().getDecorView(), R.id.tag));
        assertEquals(2, contributionComments(contribution).size());
        View row = contributionRow(contribution, 1);
        assertEquals("好羡慕，我也想去海边。", text(row, R.id.message));
        assertEquals("2", text(row, R.id.praise));

        View like = row.findViewById(R.id.praise);
        // As with the topic, two taps raise the count once, from 2 to 3.
        click(like);
        click(like);
        assertEquals("3", text(row, R.id.praise));

        click(contribution.findViewById(R.id.addcomment));
        final ContributionCommentActivity comment = screen(ContributionCommentActivity.class, next(contribution));
        type(comment, R.id.content, "日落真美");
        click(comment.findViewById(R.id.btn));
        waitUntil(comment::isFinishing);
        // The comment screen finishes once the server takes the comment; the contribution screen
        // then lists it first, so the count goes from 2 to 3.
        assertEquals(3, contributionComments(contribution).size());
        assertEquals("日落真美", contributionComments(contribution).get(0).getContent());

        // The like went to the contribution's comment and counts once; the comment is stored.
        ContributionActivity again = openContribution(201);
        assertEquals("日落真美", contributionComments(again).get(0).getContent());
        // The new comment at index 0 pushes the liked one from index 1 to 2.
        View liked = contributionRow(again, 2);
        assertEquals("3", text(liked, R.id.praise));
        assertTrue(liked.findViewById(R.id.praise).isSelected());
    }

    @Test
    public void anEmptyCommentIsRefusedAndABlankOneIsRefusedByTheServer() throws Exception {
        logInSeedUser();
        TopicAddCommentActivity topicComment =
                screen(TopicAddCommentActivity.class, TopicAddCommentActivity.getIntent(host(), 101));
        // An empty comment is refused on the device with a toast, before any request, and the
        // screen stays open.
        click(topicComment.findViewById(R.id.btn));
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(topicComment.isFinishing());

        ContributionCommentActivity comment =
                screen(ContributionCommentActivity.class, ContributionCommentActivity.getIntent(host(), 201));
        // Clears the earlier toast, so the latest toast read next can only come from this click.
        ShadowToast.reset();
        click(comment.findViewById(R.id.btn));
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        // Three spaces pass the device's empty check and go to the server, whose refusal comes
        // back on the main looper with a different message, hence the wait.
        type(comment, R.id.content, "   ");
        ShadowToast.reset();
        click(comment.findViewById(R.id.btn));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());

        // Neither refused comment was stored: both counts are still 2.
        assertEquals(2, topicComments(openTopic(101)).getCount());
        assertEquals(2, contributionComments(openContribution(201)).size());
    }
}
