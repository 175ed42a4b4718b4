/*
 * Checks that each old-generation screen opens from the intent its caller builds for a logged-in
 * user, and that both old home screens show the right fragment for each bottom tab, including
 * after the screen is recreated. The first test stores a user through SPUtils, lets three screens
 * record intents through their own static start methods, and passes the full intent list to
 * eachOpens. The tab tests tap the five tabs in order and count the visible fragments in the
 * content container, which must be exactly one, of the class listed for that tab.
 */
package com.ixmelor.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ixmelor.ixmelor.activity.AnswerActivity;
import com.ixmelor.ixmelor.activity.CRClassRoomDetailActivity;
import com.ixmelor.ixmelor.activity.CRClassRoomTypeDetailActivity;
import com.ixmelor.ixmelor.activity.CRComment2DetailsActivity;
import com.ixmelor.ixmelor.activity.CRCommentDetailsActivity;
import com.ixmelor.ixmelor.activity.CRCreateClassRoomActivity;
import com.ixmelor.ixmelor.activity.CRDoHomeworkActivity;
import com.ixmelor.ixmelor.activity.CRHomeWorkDetailActivity;
import com.ixmelor.ixmelor.activity.CRHomeWorkReply2ReplayActivity;
import com.ixmelor.ixmelor.activity.CRHomeWorkReplyActivity;
import com.ixmelor.ixmelor.activity.CRSelectContactsActivity;
import com.ixmelor.ixmelor.activity.CRWebActivity;
import com.ixmelor.ixmelor.activity.CreateClassActivity;
import com.ixmelor.ixmelor.activity.DMCreateOrJoinActivity;
import com.ixmelor.ixmelor.activity.DMReleaseOrCollectActivity;
import com.ixmelor.ixmelor.activity.DoHomeworkActivity;
import com.ixmelor.ixmelor.activity.DoubleDeckActivity;
import com.ixmelor.ixmelor.activity.HomeworkActivity;
import com.ixmelor.ixmelor.activity.HomeworkDetailActivity;
import com.ixmelor.ixmelor.activity.HomeworkReplyActivity;
import com.ixmelor.ixmelor.activity.MMMainActivity;
import com.ixmelor.ixmelor.activity.MainActivity;
import com.ixmelor.ixmelor.activity.MyCalssActivity;
import com.ixmelor.ixmelor.activity.MyHomeworkActivity;
import com.ixmelor.ixmelor.activity.ShowImageActivity;
import com.ixmelor.ixmelor.fragment.CMClassmatesFragment;
import com.ixmelor.ixmelor.fragment.CRClassroomFragment;
import com.ixmelor.ixmelor.fragment.ClassroomFragment;
import com.ixmelor.ixmelor.fragment.DMDormitoryFragment;
import com.ixmelor.ixmelor.fragment.MeFragment;
import com.ixmelor.ixmelor.fragment.PlaygroundFragment;
import com.ixmelor.ixmelor.fragment.SCSearchFragment;
import com.ixmelor.ixmelor.fragment.SMSupermarketFragment;
import com.ixmelor.ixmelor.fragment.SearchFragment;
import com.ixmelor.ixmelor.fragment.SupermarketFragment;
import com.ixmelor.ixmelor.pojo.HomeworkDetailReturn;
import com.ixmelor.ixmelor.pojo.MemberRulesReturn;
import com.ixmelor.ixmelor.pojo.UserInfoReturn;
import com.ixmelor.ixmelor.third.share.ShareActivity;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;


import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The old generation's two home screens with their tabs, its classrooms, homework, replies and
 * comments: each screen opens from the intent its callers send, for a logged-in user.
 */
public class OldClassroomScreensTest extends AppTestBase {

    /**
     * Used both as the user's head image and as picture URLs in the parsed reply and the image
     * viewer's extras.
     */
    private static final String IMAGE = "http://api.example/Public/getUserHeadimg/Userid/7";

    @Test
    public void everyScreenOpensFromItsCallersIntent() throws Exception {
        Activity a = host();
        // Screens read the current user from SPUtils, so a user parsed from JSON is stored before
        // any intent is opened.
        SPUtils.putUserInfo(a, JsonUtils.parseJson(UserInfoReturn.UserInfo.class,
                "{\"userid\":\"7\",\"username\":\"小明\",\"signcode\":\"abc\"}"));
        // A homework floor with one picture and one nested reply, enough for
        // DoubleDeckActivity.start to build its intent.
        HomeworkDetailReturn.HomeworkReply floor = JsonUtils.parseJson(HomeworkDetailReturn.HomeworkReply.class,
                "{\"pid\":\"3\",\"author\":\"小红\",\"authorid\":\"8\",\"dateline\":\"1分钟前\",\"message\":\"答案\","
                        + "\"mum\":\"2\",\"piclist\":[\"" + IMAGE + "\"],\"reply_count\":\"1\",\"replies\":[{\"rid\":\"4\","
                        + "\"author\":\"小明\",\"authorid\":\"7\",\"message\":\"好\",\"addtime\":\"刚刚\"}]}");
        // These start methods build their own intents and start them on the host. The three
        // getNextStartedActivity calls in the list take them back in the same order: DoubleDeck,
        // Answer, then CRWeb.
        DoubleDeckActivity.start(a, floor, null);
        AnswerActivity.start(a, JsonUtils.parseJson(MemberRulesReturn.MemberRules.class,
                "{\"question\":\"怎样升级？\",\"answer\":\"多交作业\"}"));
        CRWebActivity.start(a, "http://www.app-site.example/Tems.html");
        // The extras keys and values here are the ones each screen reads on creation;
        // Arrays.asList evaluates its arguments left to right, which keeps the three captured
        // intents in start order.
        List<Intent> intents = Arrays.asList(
                new Intent(a, MainActivity.class),
                new Intent(a, MMMainActivity.class),
                new Intent(a, HomeworkActivity.class).putExtra("fid", "1"),
                new Intent(a, HomeworkDetailActivity.class).putExtra("tid", "2"),
                new Intent(a, HomeworkReplyActivity.class).putExtra("tid", "2"),
                new Intent(a, DoHomeworkActivity.class).putExtra("fid", "1"),
                new Intent(a, CreateClassActivity.class),
                new Intent(a, MyCalssActivity.class),
                new Intent(a, MyHomeworkActivity.class),
                new Intent(a, ShowImageActivity.class).putExtra("image_urls", IMAGE + "," + IMAGE)
                        .putExtra("position", 1).putExtra("type", "1"),
                new Intent(a, CRClassRoomTypeDetailActivity.class).putExtra("tid", "5").putExtra("ename", "Art")
                        .putExtra("name", "艺术").putExtra("timage", IMAGE),
                new Intent(a, CRClassRoomDetailActivity.class).putExtra("fid", "1"),
                new Intent(a, CRCreateClassRoomActivity.class).putExtra("Typeid", "5"),
                new Intent(a, CRDoHomeworkActivity.class).putExtra("fid", "1"),
                new Intent(a, CRHomeWorkDetailActivity.class).putExtra("tid", "2"),
                new Intent(a, CRHomeWorkReplyActivity.class).putExtra("tid", "2"),
                new Intent(a, CRCommentDetailsActivity.class).putExtra("PID", "3").putExtra("AUTHORID", "8")
                        .putExtra("AUTHOR", "小红").putExtra("DATALINE", "1分钟前").putExtra("MESSAGE", "答案")
                        .putExtra("MUM", "2"),
                new Intent(a, CRComment2DetailsActivity.class).putExtra("PID", "3").putExtra("AUTHORID", "8")
                        .putExtra("AUTHOR", "小红").putExtra("DATALINE", "1分钟前").putExtra("MESSAGE", "答案"),
                new Intent(a, CRHomeWorkReply2ReplayActivity.class).putExtra("mPid", "3").putExtra("author", "小明")
                        .putExtra("quote", "小红").putExtra("position", 0).putExtra("rid", "4"),
                new Intent(a, CRSelectContactsActivity.class),
                shadowOf(a).getNextStartedActivity(),
                shadowOf(a).getNextStartedActivity(),
                shadowOf(a).getNextStartedActivity(),
                new Intent(a, DMCreateOrJoinActivity.class).putExtra("Userid", "7"),
                new Intent(a, DMReleaseOrCollectActivity.class).putExtra("Userid", "7"),
                new Intent(a, ShareActivity.class).putExtra("id", "8").putExtra("sub", "作业")
                        .putExtra("message", "答案").putExtra("tid", "2"));
        eachOpens(intents);
    }

    @Test
    public void eachTabOfTheOldHomesShowsItsFragment() {
        // The tab ids are in the same order as the fragment classes passed with them, so tabs[i]
        // pairs with fragments[i].
        int[] tabs = {R.id.rlyt_main_bottom_tab_playground, R.id.rlyt_main_bottom_tab_classroom,
                R.id.rlyt_main_bottom_tab_search, R.id.rlyt_main_bottom_tab_supermarket, R.id.rlyt_main_bottom_tab_me};
        assertTabs(open(MainActivity.class, null), tabs, PlaygroundFragment.class, ClassroomFragment.class,
                SearchFragment.class, SupermarketFragment.class, MeFragment.class);
        assertTabs(open(MMMainActivity.class, null), tabs, CMClassmatesFragment.class, CRClassroomFragment.class,
                SCSearchFragment.class, SMSupermarketFragment.class, DMDormitoryFragment.class);
    }

    @Test
    public void eachTabOfTheOldHomesShowsOneFragmentAfterTheScreenTurns() {
        int[] tabs = {R.id.rlyt_main_bottom_tab_playground, R.id.rlyt_main_bottom_tab_classroom,
                R.id.rlyt_main_bottom_tab_search, R.id.rlyt_main_bottom_tab_supermarket, R.id.rlyt_main_bottom_tab_me};
        assertTabsBeforeAndAfterATurn(MainActivity.class, tabs, PlaygroundFragment.class, ClassroomFragment.class,
                SearchFragment.class, SupermarketFragment.class, MeFragment.class);
        assertTabsBeforeAndAfterATurn(MMMainActivity.class, tabs, CMClassmatesFragment.class, CRClassroomFragment.class,
                SCSearchFragment.class, SMSupermarketFragment.class, DMDormitoryFragment.class);
    }

    /** assertTabs on a new home, then again on the same home recreated as on turning the device. */
    private static void assertTabsBeforeAndAfterATurn(Class<? extends FragmentActivity> type, int[] tabs,
            Class<?>... fragments) {
        // setup() runs the home through its lifecycle to resumed. The finally block tears it down
        // even when an assertion fails.
        ActivityController<? extends FragmentActivity> home = Robolectric.buildActivity(type).setup();
        try {
            assertTabs(home.get(), tabs, fragments);
            // recreate() restores the home from saved state as a device turn would, so fragments
            // added before the turn come back alongside any the home adds again.
            home.recreate();
            assertTabs(home.get(), tabs, fragments);
        } finally {
            home.pause().stop().destroy();
        }
    }

    /** Taps each tab in turn: the one fragment shown in the home's content is that tab's. */
    private static void assertTabs(FragmentActivity home, int[] tabs, Class<?>... fragments) {
        // The fragments array must be at least as long as tabs, or indexing it throws.
        for (int i = 0; i < tabs.length; i++) {
            click(home.findViewById(tabs[i]));
            // Idling commits the tab's fragment transaction before the fragments are counted.
            shadowOf(Looper.getMainLooper()).idle();
            int shown = 0;
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                // Only visible fragments in the content container count, so tabs kept added but
                // hidden are ignored. For example, after recreation a restored fragment and a
                // newly added one both showing would make the count two and fail.
                if (fragment.getId() == R.id.flyt_main_content && fragment.isVisible()) {
                    shown++;
                    assertEquals(fragments[i], fragment.getClass());
                }
            }
            assertEquals(1, shown);
        }
    }
}
