/*
 * Tests searching from the search tab of the two home screens, MainActivity and MMMainActivity,
 * against data created through the app plus the server's seeded goods. search types a keyword and
 * taps search; searchTab opens a home on that tab. The tests cover paging and opening results in
 * the first home, and retrying after the server was stopped. They also cover the four result lists
 * of the second home, searching after recreation, and hot words counted from searches in both
 * homes.
 */
package com.ixmelor.ixmelor;

import static com.ixmelor.ixmelor.OldClassroomTest.classroom;
import static com.ixmelor.ixmelor.OldClassroomTest.createClassroom;
import static com.ixmelor.ixmelor.OldClassroomTest.list;
import static com.ixmelor.ixmelor.OldClassroomTest.next;
import static com.ixmelor.ixmelor.OldClassroomTest.pictures;
import static com.ixmelor.ixmelor.OldClassroomTest.postHomework;
import static com.ixmelor.ixmelor.OldClassroomTest.row;
import static com.ixmelor.ixmelor.OldClassroomTest.signIn;
import static com.ixmelor.ixmelor.OldClassroomTest.tap;
import static com.ixmelor.ixmelor.OldClassroomTest.text;
import static com.ixmelor.ixmelor.OldClassroomTest.type;
import static com.ixmelor.ixmelor.OldShopTest.column;
import static com.ixmelor.ixmelor.OldShopTest.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.ixmelor.ixmelor.activity.CMUserInfoActivity;
import com.ixmelor.ixmelor.activity.CRClassRoomDetailActivity;
import com.ixmelor.ixmelor.activity.CRHomeWorkDetailActivity;
import com.ixmelor.ixmelor.activity.GoodsDetailActivity;
import com.ixmelor.ixmelor.activity.HomeworkDetailActivity;
import com.ixmelor.ixmelor.activity.MMMainActivity;
import com.ixmelor.ixmelor.activity.MainActivity;
import com.ixmelor.ixmelor.activity.SMGoodsDetailActivity;
import com.ixmelor.standin.StandinServer;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Searching the old screens: homework and goods in the first home, four kinds and hot words in the second. */
public class OldSearchTest extends AppTestBase {

    /** The names of the goods the seed holds with "丝" in them. */
    private static final String[] SILK = {"丝质睡裙", "蕾丝吊带睡衣", "丝绒眼罩"};

    /** In the search tab, a keyword typed and searched. */
    private static void search(Activity home, String keyword) {
        // Both homes use the same ids for the keyword box and the search button, so one helper
        // serves both.
        type(home, R.id.edt_search_keyword, keyword);
        click(home.findViewById(R.id.iv_search_search));
    }

    /** The home opened on its search tab. */
    private static <T extends Activity> T searchTab(Class<T> type) {
        T home = open(type, null);
        click(home.findViewById(R.id.rlyt_main_bottom_tab_search));
        // Idling lets the tab switch finish before the caller reads the tab's views.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void theFirstHomeFindsHomeworkPageAfterPageAndGoodsAndOpensThem() throws Exception {
        signIn("13900002701", "王老师");
        createClassroom("2", "数学课", "每天一道题");
        CRClassRoomDetailActivity classroom = classroom("2", "数学课");
        File[] picture = pictures("a.png");
        // Eleven matching posts are more than the first page shows, so the oldest appears only
        // after the next page loads.
        for (int i = 1; i <= 11; i++) {
            postHomework(classroom, "丝线第" + i + "根", "量一量", picture);
        }
        // Posted last, so it is the newest and is listed before any keyword.
        postHomework(classroom, "画图", "画一个圆", picture);

        MainActivity home = searchTab(MainActivity.class);
        View homework = home.findViewById(R.id.xlv_homework);
        AdapterView<?> goods = list(home.findViewById(R.id.gv_sgoods));
        // Before a keyword: the newest of all.
        waitUntil(() -> row(homework, "画图") >= 0 && goods.getAdapter().getCount() == 10);

        search(home, "丝");
        waitUntil(() -> row(homework, "丝线第11根") >= 0 && row(homework, "画图") < 0
                && Arrays.asList(SILK).equals(column(goods, R.id.tv_item_goodclss3_name)));
        assertEquals(-1, row(homework, "丝线第1根"));
        AdapterView<?> rows = list(homework);
        // Clicking the last row the adapter builds loads the next page.
        click(rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows));
        // Newest first: the next page puts the older post below "丝线第2根".
        waitUntil(() -> row(homework, "丝线第1根") > row(homework, "丝线第2根"));

        tap(homework, "丝线第11根");
        HomeworkDetailActivity detail = next(home, HomeworkDetailActivity.class);
        waitUntil(() -> row(detail.findViewById(R.id.xlv_homework_detail), "量一量") >= 0);
        // The cell at index 2 is the third name in SILK, which the goods detail must show.
        OldShopTest.row(goods, 2).performClick();
        GoodsDetailActivity item = next(home, GoodsDetailActivity.class);
        waitUntil(() -> "丝绒眼罩".equals(text(item, R.id.tv_goodsdetail_name)));

        search(home, "钢琴");
        // A keyword matching nothing: settle lets the answers arrive, since the empty checks below
        // cannot be polled for.
        settle();
        assertEquals(-1, row(homework, "丝线"));
        assertEquals(0, goods.getAdapter().getCount());
    }

    @Test
    public void theFirstHomeRetriesAFailedSearchWithItsKeyword() throws Exception {
        MainActivity home = searchTab(MainActivity.class);
        AdapterView<?> goods = list(home.findViewById(R.id.gv_sgoods));
        // The retry button sits in the goods grid's parent, not in the grid.
        View retry = ((View) home.findViewById(R.id.gv_sgoods).getParent()).findViewById(R.id.bt_load_again);
        // Settle first so the initial load has finished before the server goes away.
        settle();
        // The port is read from the server address property so the server can start again on the
        // same port.
        int port = URI.create(System.getProperty("ixmelor.server")).getPort();
        server.stop();
        try {
            search(home, "丝");
            waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        } finally {
            // Restarted in finally, so the server is back even if the wait fails.
            server = StandinServer.start(port);
        }

        // The box is not typed again, so the retry must reuse the failed search's keyword.
        click(retry);
        waitUntil(() -> Arrays.asList(SILK).equals(column(goods, R.id.tv_item_goodclss3_name)));
    }

    @Test
    public void theSecondHomeFindsClassroomsHomeworkClassmatesAndGoodsAndOpensThem() throws Exception {
        signIn("13900002702", "王老师");
        // With the teacher this makes two users, the count the unfiltered classmates grid must
        // show.
        server.old().addUser("13900002703", "123456", "丝丝");
        createClassroom("2", "丝绸之路", "一段历史");
        createClassroom("2", "数学课", "每天一道题");
        CRClassRoomDetailActivity classroom = classroom("2", "数学课");
        File[] picture = pictures("a.png");
        postHomework(classroom, "丝线的长度", "量一量", picture);
        postHomework(classroom, "画图", "画一个圆", picture);

        MMMainActivity home = searchTab(MMMainActivity.class);
        View classrooms = home.findViewById(R.id.ptrlv_search_classroom);
        View homework = home.findViewById(R.id.ptrlv_search_homework);
        AdapterView<?> classmates = list(home.findViewById(R.id.ptrgv_search_classmats));
        AdapterView<?> goods = list(home.findViewById(R.id.ptrgv_search_goods));
        // Before a keyword each of the four lists shows unfiltered results.
        waitUntil(() -> row(classrooms, "数学课") >= 0 && row(homework, "画图") >= 0
                && classmates.getAdapter().getCount() == 2 && goods.getAdapter().getCount() == 10);

        search(home, "丝");
        waitUntil(() -> row(classrooms, "丝绸之路") >= 0 && row(homework, "丝线的长度") >= 0
                && classmates.getAdapter().getCount() > 0 && goods.getAdapter().getCount() > 0);
        // Settle after the wait so the negative checks below see the final lists.
        settle();
        assertEquals(-1, row(classrooms, "数学课"));
        assertEquals(-1, row(homework, "画图"));
        // In a classmates cell the user's name is in the view with id distance.
        assertEquals(Collections.singletonList("丝丝"), column(classmates, R.id.distance));
        assertEquals(Arrays.asList(SILK), column(goods, R.id.tv_item_goodsname));

        // Each kind of result is opened from its own list, and the screen started is checked by
        // what it shows.
        OldShopTest.row(list(classrooms), row(classrooms, "丝绸之路")).performClick();
        CRClassRoomDetailActivity found = next(home, CRClassRoomDetailActivity.class);
        waitUntil(() -> "丝绸之路".equals(text(found, R.id.tv_header_classroomdetail_sub)));
        tap(homework, "丝线的长度");
        CRHomeWorkDetailActivity detail = next(home, CRHomeWorkDetailActivity.class);
        waitUntil(() -> "量一量".equals(text(detail, R.id.tv_homework_detail_msg)));
        // The classmate's picture, not the whole cell, opens the user info screen.
        OldShopTest.row(classmates, 0).findViewById(R.id.iv_classmates).performClick();
        CMUserInfoActivity user = next(home, CMUserInfoActivity.class);
        waitUntil(() -> "丝丝".equals(text(user, R.id.tv_user)));
        OldShopTest.row(goods, 0).performClick();
        SMGoodsDetailActivity item = next(home, SMGoodsDetailActivity.class);
        waitUntil(() -> "丝质睡裙".equals(OldShopTest.text(item, R.id.tv_goodsdetail_name)));

        search(home, "钢琴");
        settle();
        // No cell of the last search stays drawn.
        for (AdapterView<?> shown : Arrays.asList(list(classrooms), list(homework), classmates, goods)) {
            for (int i = 0; i < shown.getChildCount(); i++) {
                // texts joins all text in the cell; -1 means the old keyword is gone from every
                // drawn cell.
                assertEquals(-1, OldClassroomTest.texts(shown.getChildAt(i)).indexOf("丝"));
            }
        }
    }

    @Test
    public void bothHomesStillSearchAfterTheScreenIsRecreated() throws Exception {
        ActivityController<MainActivity> first = recreatedOnItsSearchTab(MainActivity.class);
        search(first.get(), "丝");
        AdapterView<?> firstGoods = list(first.get().findViewById(R.id.gv_sgoods));
        waitUntil(() -> Arrays.asList(SILK).equals(column(firstGoods, R.id.tv_item_goodclss3_name)));
        // The first home is destroyed before the second is built.
        first.pause().stop().destroy();

        ActivityController<MMMainActivity> second = recreatedOnItsSearchTab(MMMainActivity.class);
        search(second.get(), "丝");
        AdapterView<?> secondGoods = list(second.get().findViewById(R.id.ptrgv_search_goods));
        waitUntil(() -> Arrays.asList(SILK).equals(column(secondGoods, R.id.tv_item_goodsname)));
        second.pause().stop().destroy();
    }

    /** The home with its search tab shown, recreated as on turning the device, on its search tab again. */
    private static <T extends Activity> ActivityController<T> recreatedOnItsSearchTab(Class<T> type) throws Exception {
        // setup runs the activity through create, start and resume, giving a controller that
        // recreate can act on.
        ActivityController<T> screen = Robolectric.buildActivity(type).setup();
        click(screen.get().findViewById(R.id.rlyt_main_bottom_tab_search));
        settle();
        // recreate tears the activity down and builds a new instance as a configuration change
        // would, and get() then returns the new one.
        screen.recreate();
        settle();
        // The tab is chosen again on the new instance, so the search uses the rebuilt views.
        click(screen.get().findViewById(R.id.rlyt_main_bottom_tab_search));
        settle();
        return screen;
    }

    @Test
    public void hotWordsAreTheKeywordsSearchedMostInBothHomesAndSearchWhenTapped() throws Exception {
        MMMainActivity home = searchTab(MMMainActivity.class);
        // 丝 is searched twice here and 数学 three times in the first home, so 数学 ranks first.
        search(home, "丝");
        search(home, "丝");
        MainActivity first = searchTab(MainActivity.class);
        for (int i = 0; i < 3; i++) {
            search(first, "数学");
        }
        // Settle so every search has been counted before the hot words are read.
        settle();

        // Tapping the keyword box brings up the hot words.
        click(home.findViewById(R.id.edt_search_keyword));
        AdapterView<?> words = (AdapterView<?>) home.findViewById(R.id.gv_search_hotword);
        waitUntil(() -> words.getAdapter().getCount() > 0);
        // Each search counts once, though the second home asks for four lists; the lists shown before any is none.
        assertEquals(Arrays.asList("数学", "丝"), column(words, R.id.text));
        assertEquals(View.VISIBLE, home.findViewById(R.id.llyt_search_hotword).getVisibility());

        // Tapping index 1, the second word "丝", fills the box and searches with it.
        words.performItemClick(words.getAdapter().getView(1, null, words), 1, 1);
        AdapterView<?> goods = list(home.findViewById(R.id.ptrgv_search_goods));
        waitUntil(() -> column(goods, R.id.tv_item_goodsname).equals(Arrays.asList(SILK)));
        assertEquals("丝", text(home, R.id.edt_search_keyword));
    }
}
