/*
 * Drives the old classroom screens under Robolectric. Helpers sign a user in on the test server,
 * open screens, read any list as rows of text, tap rows and open the screen each tap starts. The
 * tests chain these helpers: createClassroom and postHomework fill a form, answer the speech and
 * picture requests, and wait for the form to finish. They then hand its result back to the screen
 * that started it, which reloads from the server. Row checks rebuild every adapter row on each
 * call, so the waits poll until the server's data reaches the list.
 */
package com.ixmelor.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.ixmelor.ixmelor.activity.CRClassRoomDetailActivity;
import com.ixmelor.ixmelor.activity.CRClassRoomTypeDetailActivity;
import com.ixmelor.ixmelor.activity.CRCreateClassRoomActivity;
import com.ixmelor.ixmelor.activity.CRDoHomeworkActivity;
import com.ixmelor.ixmelor.activity.CRHomeWorkDetailActivity;
import com.ixmelor.ixmelor.activity.CRWebActivity;
import com.ixmelor.ixmelor.activity.CreateClassActivity;
import com.ixmelor.ixmelor.activity.DMCreateOrJoinActivity;
import com.ixmelor.ixmelor.fragment.DMCreateClassRoomFragment;
import com.ixmelor.ixmelor.activity.DMReleaseOrCollectActivity;
import com.ixmelor.ixmelor.activity.HomeworkActivity;
import com.ixmelor.ixmelor.activity.HomeworkDetailActivity;
import com.ixmelor.ixmelor.activity.MMMainActivity;
import com.ixmelor.ixmelor.activity.MainActivity;
import com.ixmelor.ixmelor.activity.MyCalssActivity;
import com.ixmelor.ixmelor.activity.MyHomeworkActivity;
import com.ixmelor.ixmelor.activity.SMGoodsDetailActivity;
import com.ixmelor.ixmelor.activity.SMGoodsTypeDetailsActivity;
import com.ixmelor.ixmelor.third.selectphotos.SelectPhotosActivity;
import com.ixmelor.standin.OldApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Classrooms of the old screens: by category, created, subscribed, and the feed. */
public class OldClassroomTest extends AppTestBase {

    /** A user of the old API, stored in the app as the old log-in stores it. */
    static OldApi.User signIn(String phone, String name) {
        // The account is added to the server with a fixed password and then passed to oldUser.
        // Tests read the returned user's id for "Userid" extras and change its follows list
        // directly.
        return oldUser(server.old().addUser(phone, "123456", name));
    }

    /** The list of a view: the view itself, or the first list inside it (a pull-to-refresh list's). */
    static AdapterView<?> list(View view) {
        // The view itself is checked first, so a list nested inside another list is never returned
        // in its place.
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        // The loop condition also covers leaves: for a view that is not a ViewGroup the loop never
        // runs and the search falls through to null. Children are searched depth-first in order,
        // and the first list found wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The texts of each row of the list in the view (headers included), each row's joined by "|". */
    static List<String> rows(View view) {
        AdapterView<?> list = list(view);
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // A list with no adapter yet reads as no rows rather than failing, so the waits simply
        // poll again.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each position gets a freshly inflated view (no convertView). Rows scrolled off
            // screen are read too, and the text always reflects the adapter's current data.
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** The texts shown in a view and its children (a list's: its rows), joined by "|". */
    static String texts(View view) {
        // A list inside a row, such as a grid of cells, is flattened into that row's text with the
        // same separator.
        if (view instanceof AdapterView) {
            return TextUtils.join("|", rows(view));
        }
        if (view instanceof TextView) {
            // A hidden or gone label counts as empty, and empty parts are skipped below, so hidden
            // labels add no separators. EditText is a TextView, so typed text counts too.
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                // The separator goes only between non-empty parts; for example, child texts "A",
                // "" and "B" give "A|B".
                texts.append(texts.length() == 0 ? "" : "|").append(text);
            }
        }
        return texts.toString();
    }

    /** The index of the first row whose texts hold the text, or -1. */
    static int row(View list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            // Matching is by substring, so a name that is a prefix of another matches both rows.
            // The first test adds "|" to a category's name to find that category's own row.
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Waits until a row shows the text; taps it. */
    static void tap(final View view, final String text) throws Exception {
        // The rows are read again after the wait, because the list may have changed between polls.
        waitUntil(() -> row(view, text) >= 0);
        int position = row(view, text);
        AdapterView<?> list = list(view);
        // Posted main-thread work, such as adapter updates and listener setup, runs before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        // The row index counts headers, so listeners receive the same position a real tap would
        // give; the id argument is always 0.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    /** The screen that the last one started, opened; it must be of the type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric removes the intent from the started list, so each started screen can be
        // taken once. If nothing was started, getComponent fails on null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is opened with the caller's own intent, so it sees every extra the caller put
        // in.
        return open(type, intent);
    }

    /**
     * Sets the text directly, with no key events. The id must name an EditText, or the cast fails.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Chooses a picture from the album for the screen that asked for one. */
    static void choosePicture(Activity screen, String name) throws Exception {
        Intent album = shadowOf(screen).getNextStartedActivity();
        // This fails unless the screen's last start was an album request.
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File picture = OnboardingTest.png(new File(screen.getCacheDir(), name));
        // The result reaches the screen's onActivityResult under the album intent's request code,
        // with a file Uri as its data.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /**
     * Creates a classroom of the category tid on its screen, the description spoken; the screen
     * closes with RESULT_OK.
     */
    static CRCreateClassRoomActivity createClassroom(String tid, String name, String description) throws Exception {
        // The create screen reads the category from "Typeid", while the category screen below uses
        // "tid".
        CRCreateClassRoomActivity create = open(CRCreateClassRoomActivity.class,
                new Intent(host(), CRCreateClassRoomActivity.class).putExtra("Typeid", tid));
        return createClassroom(create, name, description);
    }

    private static CRCreateClassRoomActivity createClassroom(final CRCreateClassRoomActivity create, String name,
            String description) throws Exception {
        type(create, R.id.edt_createclass_sub, name);
        // Focus moves to the content field before the voice tap. The assert after the tap checks
        // that the heard text landed there, not in the subject.
        create.findViewById(R.id.edt_createclass_content).requestFocus();
        SpeechRecognizer.hear(description);
        click(create.findViewById(R.id.tv_createclass_voice));
        assertEquals(description, ((EditText) create.findViewById(R.id.edt_createclass_content)).getText().toString());
        // Tapping the cover area starts the album request that choosePicture then answers.
        click(create.findViewById(R.id.rlyt_createclass_add));
        choosePicture(create, "cover.png");
        click(create.findViewById(R.id.tv_createclass_create));
        // Creation waits on the server, so the code polls until the screen closes itself rather
        // than checking at once.
        waitUntil(create::isFinishing);
        // RESULT_OK is what the callers pass on to make the starting screen reload.
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        return create;
    }

    /** Pictures in the phone's album (MediaStore), each a PNG where the album keeps it. */
    static File[] pictures(String... names) throws Exception {
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, names[i]);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // The insert only makes a MediaStore row. Its DATA column gives the path where the
            // album expects the file, which is then written below.
            Uri uri = host().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (Cursor cursor = host().getContentResolver().query(uri,
                    new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
                cursor.moveToFirst();
                files[i] = new File(cursor.getString(0));
            }
            // Parent folders are created first so the PNG can be written at that path.
            files[i].getParentFile().mkdirs();
            OnboardingTest.png(files[i]);
        }
        return files;
    }

    /**
     * From the screen's picture grid (the photo adapter's "add" cell), picks the pictures in the
     * album's photo picker, in that order, and hands them back to the screen.
     */
    static void pickPhotos(Activity screen, int grid, File... pictures) {
        // The add cell is taken to be the last cell of the grid.
        AdapterView<?> cells = list(screen.findViewById(grid));
        View add = cells.getAdapter().getView(cells.getAdapter().getCount() - 1, null, cells);
        click(add.findViewById(R.id.rlyt_selectimg_add));
        // The latest dialog is the source chooser, and its album entry starts the picker.
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_album).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        SelectPhotosActivity picker = open(SelectPhotosActivity.class, pick);
        AdapterView<?> photos = list(picker.findViewById(R.id.gv_select_photos));
        for (File picture : pictures) {
            for (int i = 0; i < photos.getAdapter().getCount(); i++) {
                // The picker's items are compared with file names, so pictures must have names
                // that differ. The outer loop sets the pick order.
                if (picture.getName().equals(photos.getAdapter().getItem(i))) {
                    photos.getAdapter().getView(i, null, photos).findViewById(R.id.id_item_image).performClick();
                }
            }
        }
        click(picker.findViewById(R.id.tv_select_photos_done));
        // Only the picker's result code is handed back, with null data.
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), null);
    }

    /** The classroom of the category tid with that name, opened from the category's list. */
    static CRClassRoomDetailActivity classroom(String tid, String name) throws Exception {
        CRClassRoomTypeDetailActivity category = open(CRClassRoomTypeDetailActivity.class,
                new Intent(host(), CRClassRoomTypeDetailActivity.class).putExtra("tid", tid));
        // The tap waits until the category's list has loaded the classroom.
        tap(category.findViewById(R.id.xlv_classroomtypedetail), name);
        final CRClassRoomDetailActivity classroom = next(category, CRClassRoomDetailActivity.class);
        // Waiting on the header's name shows the detail has loaded from the server before the
        // caller uses it.
        waitUntil(() -> name.equals(text(classroom, R.id.tv_header_classroomdetail_sub)));
        return classroom;
    }

    /** Posts homework with the pictures from the classroom's screen; the classroom lists it. */
    static void postHomework(final CRClassRoomDetailActivity classroom, String subject, String message,
            File... pictures) throws Exception {
        click(classroom.findViewById(R.id.iv_classroomdetail_createclass));
        final CRDoHomeworkActivity post = next(classroom, CRDoHomeworkActivity.class);
        type(post, R.id.edt_dohomework_sub, subject);
        type(post, R.id.edt_dohomework_content, message);
        pickPhotos(post, R.id.gv_do_homework_images, pictures);
        click(post.findViewById(R.id.tv_dohomework_sure));
        waitUntil(post::isFinishing);
        // Feeding the post screen's result back makes the classroom reload its list, which the
        // next line waits on.
        shadowOf(classroom).receiveResult(post.getIntent(), shadowOf(post).getResultCode(), null);
        waitUntil(() -> row(classroom.findViewById(R.id.xlv_classroomdetail), subject) >= 0);
    }

    /**
     * Unlike texts, this ignores visibility and reads the label as is.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aCreatedClassroomIsListedInItsCategoryAndInMyClasses() throws Exception {
        OldApi.User me = signIn("13900002301", "王老师");
        MMMainActivity home = open(MMMainActivity.class, null);
        // Switching to the classroom tab loads the category list that the next lines read.
        click(home.findViewById(R.id.rlyt_main_bottom_tab_classroom));
        final View types = home.findViewById(R.id.ptrpslv_classroomtype);
        tap(types, "数学");
        CRClassRoomTypeDetailActivity math = next(home, CRClassRoomTypeDetailActivity.class);
        click(math.findViewById(R.id.rlyt_classroomtypedetail_create));
        CRCreateClassRoomActivity create = next(math, CRCreateClassRoomActivity.class);
        createClassroom(create, "数学课", "每天一道题");
        // The create screen's result goes to the category screen, which then finishes. Its own
        // result code is passed on to the home screen, which reloads the categories.
        shadowOf(math).receiveResult(create.getIntent(), Activity.RESULT_OK, null);
        math.finish();
        shadowOf(home).receiveResult(math.getIntent(), shadowOf(math).getResultCode(), null);
        // The categories come again: the new classroom under its own.
        waitUntil(() -> row(types, "数学课") > row(types, "数学|"));
        // Being above another category's row places the new classroom under its own category.
        assertTrue(row(types, "数学课") < row(types, "英语"));

        tap(types, "数学");
        // A second tap starts a fresh category screen, which must load the classroom from the
        // server.
        final CRClassRoomTypeDetailActivity again = next(home, CRClassRoomTypeDetailActivity.class);
        final View listed = again.findViewById(R.id.xlv_classroomtypedetail);
        waitUntil(() -> row(listed, "数学课") >= 0);

        // Layer A: created from the classroom tab, listed there; my classes hold both.
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.rlyt_main_bottom_tab_classroom));
        // Lets the tab switch's posted work run, so the add button exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(main.findViewById(R.id.tv_item_classtype_add));
        final CreateClassActivity createA = next(main, CreateClassActivity.class);
        type(createA, R.id.edt_create_class_sub, "语文课");
        type(createA, R.id.edt_create_class_content, "读一首诗");
        click(createA.findViewById(R.id.rlyt_create_class_bg));
        choosePicture(createA, "cover.png");
        // The cover button is hidden once a picture is taken, so this waits for the chosen picture
        // to load.
        waitUntil(() -> createA.findViewById(R.id.rlyt_create_class_bg).getVisibility() == View.GONE);
        click(createA.findViewById(R.id.tv_create_class_create));
        waitUntil(createA::isFinishing);
        shadowOf(main).receiveResult(createA.getIntent(), shadowOf(createA).getResultCode(), null);
        final View grid = main.findViewById(R.id.gv_classtype);
        waitUntil(() -> row(grid, "语文课") >= 0);

        MyCalssActivity mine = open(MyCalssActivity.class, null);
        final View myGrid = mine.findViewById(R.id.gv_myclass);
        // My classes lists the classrooms from both layers together.
        waitUntil(() -> row(myGrid, "数学课") >= 0 && row(myGrid, "语文课") >= 0);
        DMCreateOrJoinActivity created = open(DMCreateOrJoinActivity.class,
                new Intent(host(), DMCreateOrJoinActivity.class).putExtra("Userid", String.valueOf(me.id)));
        // The first page of the pager holds the classrooms the user created.
        final View createdList = ((ViewGroup) created.findViewById(R.id.vp_createorjoin_content)).getChildAt(0);
        waitUntil(() -> row(createdList, "数学课") >= 0);
    }

    @Test
    public void theFirstClassroomOfACategoryShowsOnItsScreen() throws Exception {
        signIn("13900002306", "王老师");
        CRClassRoomTypeDetailActivity math = open(CRClassRoomTypeDetailActivity.class,
                new Intent(host(), CRClassRoomTypeDetailActivity.class).putExtra("tid", "2"));
        // The category's classrooms, none yet, have come.
        OldShopTest.settle();
        click(math.findViewById(R.id.rlyt_classroomtypedetail_create));
        CRCreateClassRoomActivity create = next(math, CRCreateClassRoomActivity.class);
        createClassroom(create, "数学课", "每天一道题");
        // The result goes straight to the category screen, which lists the first classroom once it
        // reloads.
        shadowOf(math).receiveResult(create.getIntent(), Activity.RESULT_OK, null);
        final View listed = math.findViewById(R.id.xlv_classroomtypedetail);
        waitUntil(() -> row(listed, "数学课") >= 0);
    }

    @Test
    public void anEmptyClassroomNameIsRefused() throws Exception {
        signIn("13900002302", "王老师");
        CRCreateClassRoomActivity create = open(CRCreateClassRoomActivity.class,
                new Intent(host(), CRCreateClassRoomActivity.class).putExtra("Typeid", "1"));
        type(create, R.id.edt_createclass_content, "每天一道题");
        click(create.findViewById(R.id.rlyt_createclass_add));
        choosePicture(create, "cover.png");
        click(create.findViewById(R.id.tv_createclass_create));
        // The toast is checked at once, with no wait, so the empty name is refused before any
        // request.
        assertEquals("请输入课堂标题！", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
    }

    @Test
    public void subscribingAddsTheClassroomToJoinedOnesAndUnsubscribingRemovesIt() throws Exception {
        signIn("13900002303", "王老师");
        createClassroom("2", "数学课", "每天一道题");
        createClassroom("2", "几何课", "画图");
        // Signing in again replaces the stored user, so everything after this acts as the second
        // account.
        OldApi.User student = signIn("13900002304", "小明");
        for (String name : new String[] {"数学课", "几何课"}) {
            CRClassRoomDetailActivity classroom = classroom("2", name);
            assertFalse(classroom.findViewById(R.id.riv_header_classroomdetail_subscribe).isSelected());
            // The toast is cleared so an earlier toast cannot satisfy the wait.
            ShadowToast.reset();
            click(classroom.findViewById(R.id.riv_header_classroomdetail_subscribe));
            waitUntil(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(classroom.findViewById(R.id.riv_header_classroomdetail_subscribe).isSelected());
        }
        // joined waits for one classroom to show and then checks the whole list, so both
        // subscriptions are checked.
        assertTrue(joined(student, "数学课").contains("几何课"));

        final CRClassRoomDetailActivity math = classroom("2", "数学课");
        assertTrue(math.findViewById(R.id.riv_header_classroomdetail_subscribe).isSelected());
        click(math.findViewById(R.id.riv_header_classroomdetail_subscribe));
        waitUntil(() -> "已取消订阅".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(math.findViewById(R.id.riv_header_classroomdetail_subscribe).isSelected());
        assertFalse(joined(student, "几何课").contains("数学课"));
        // A freshly opened detail reads its subscription from the server, so the change persisted.
        assertFalse(classroom("2", "数学课").findViewById(R.id.riv_header_classroomdetail_subscribe).isSelected());

        // Taking back the last one empties the shown list at its next pull-down.
        final View list = joinedList(student, "几何课");
        ShadowToast.reset();
        click(classroom("2", "几何课").findViewById(R.id.riv_header_classroomdetail_subscribe));
        waitUntil(() -> "已取消订阅".equals(ShadowToast.getTextOfLatestToast()));
        // The list's context is its activity. Its fragments are searched for the one whose root
        // view is this list.
        for (Fragment page : ((FragmentActivity) list.getContext()).getSupportFragmentManager().getFragments()) {
            if (page.getView() == list) {
                // What a pull-down asks.
                ((DMCreateClassRoomFragment) page).loadData(true, "0");
            }
        }
        waitUntil(() -> row(list, "几何课") < 0);
    }

    /** The texts of the user's joined classrooms, once one shows the name. */
    private static String joined(OldApi.User user, String name) throws Exception {
        // The rows are returned as one string such as "[a, b]", so contains can check any row.
        return rows(joinedList(user, name)).toString();
    }

    /** The user's joined classrooms, once one shows the name. */
    private static View joinedList(OldApi.User user, String name) throws Exception {
        DMCreateOrJoinActivity classes = open(DMCreateOrJoinActivity.class,
                new Intent(host(), DMCreateOrJoinActivity.class).putExtra("Userid", String.valueOf(user.id)));
        // The second tab and the second pager page hold the joined classrooms.
        click(((ViewGroup) classes.findViewById(R.id.llyt_createorjion_tab)).getChildAt(1));
        final View list = ((ViewGroup) classes.findViewById(R.id.vp_createorjoin_content)).getChildAt(1);
        waitUntil(() -> row(list, name) >= 0);
        return list;
    }

    @Test
    public void theFeedsEntriesAndTheClassroomsOpenTheirScreens() throws Exception {
        signIn("13900002305", "王老师");
        createClassroom("2", "数学课", "每天一道题");
        postHomework(classroom("2", "数学课"), "第一题", "1+1=?", pictures("a.png"));

        MainActivity main = open(MainActivity.class, null);
        // The first layer's feed shows the homework just posted.
        tap(main.findViewById(R.id.xlv_playground), "第一题");
        final HomeworkDetailActivity detail = next(main, HomeworkDetailActivity.class);
        waitUntil(() -> row(detail.findViewById(R.id.xlv_homework_detail), "1+1=?") >= 0);

        MMMainActivity home = open(MMMainActivity.class, null);
        click(home.findViewById(R.id.rlyt_main_bottom_tab_classroom));
        shadowOf(Looper.getMainLooper()).idle();
        // The other home screen's feed is reached through its classroom tab.
        tap(home.findViewById(R.id.ptrlv_playground), "第一题");
        final CRHomeWorkDetailActivity detailB = next(home, CRHomeWorkDetailActivity.class);
        waitUntil(() -> "1+1=?".equals(text(detailB, R.id.tv_homework_detail_msg)));

        click(main.findViewById(R.id.rlyt_main_bottom_tab_classroom));
        shadowOf(Looper.getMainLooper()).idle();
        final View grid = main.findViewById(R.id.gv_classtype);
        waitUntil(() -> row(grid, "数学课") >= 0);
        AdapterView<?> classes = list(grid);
        // The click goes to the classroom cell inside the grid row, not to the row itself.
        classes.getAdapter().getView(row(grid, "数学课"), null, classes).findViewById(R.id.rlyt_item_classtype_class)
                .performClick();
        HomeworkActivity classroom = next(main, HomeworkActivity.class);
        tap(classroom.findViewById(R.id.xlv_homework), "第一题");
        final HomeworkDetailActivity detailA = next(classroom, HomeworkDetailActivity.class);
        waitUntil(() -> row(detailA.findViewById(R.id.xlv_homework_detail), "1+1=?") >= 0);
    }

    @Test
    public void theFeedsOtherKindsOpenAClassroomTheShopGoodsAndAWebPage() throws Exception {
        signIn("13900002307", "王老师");
        createClassroom("2", "数学课", "每天一道题");
        MMMainActivity home = open(MMMainActivity.class, null);
        click(home.findViewById(R.id.rlyt_main_bottom_tab_classroom));
        shadowOf(Looper.getMainLooper()).idle();
        View feed = home.findViewById(R.id.ptrlv_playground);

        tap(feed, "数学课");
        final CRClassRoomDetailActivity classroom = next(home, CRClassRoomDetailActivity.class);
        waitUntil(() -> "数学课".equals(text(classroom, R.id.tv_header_classroomdetail_sub)));
        tap(feed, "本周特价");
        final SMGoodsTypeDetailsActivity onSale = next(home, SMGoodsTypeDetailsActivity.class);
        waitUntil(() -> row(onSale.findViewById(R.id.ptrgv_goodstype_details), "蕾丝吊带睡衣") >= 0);
        tap(feed, "丝质睡裙上新");
        final SMGoodsDetailActivity goods = next(home, SMGoodsDetailActivity.class);
        waitUntil(() -> "丝质睡裙".equals(text(goods, R.id.tv_goodsdetail_name)));
        tap(feed, "课堂使用指南");
        WebView page = next(home, CRWebActivity.class).findViewById(R.id.wv_webwork);
        // The web entry loads its page in the web screen's WebView.
        assertEquals("https://www.app.example/feed/4.html", shadowOf(page).getLastLoadedUrl());
        tap(feed, "逛逛超市");
        // This kind starts no screen; it switches the home screen's bottom tab.
        assertTrue(home.findViewById(R.id.rlyt_main_bottom_tab_supermarket).isSelected());
    }

    @Test
    public void myHomeworkListsWhatIPostedPageAfterPage() throws Exception {
        OldApi.User me = signIn("13900002306", "小明");
        createClassroom("3", "英语课", "背单词");
        CRClassRoomDetailActivity classroom = classroom("3", "英语课");
        File[] picture = pictures("a.png");
        // Eleven posts are more than the first page holds, as the assert after the wait shows.
        for (int i = 1; i <= 11; i++) {
            postHomework(classroom, "第" + i + "题", "答案", picture);
        }
        MyHomeworkActivity mine = open(MyHomeworkActivity.class, null);
        final View list = mine.findViewById(R.id.xlv_homework);
        waitUntil(() -> row(list, "第11题") >= 0);
        // The newest post comes first, so the oldest is not on the first page.
        assertEquals(-1, row(list, "第1题"));
        AdapterView<?> rows = list(list);
        // The last row is the load-more footer; clicking it fetches the next page.
        click(rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows));
        // After the load the oldest post sits below the second oldest, so the order stays newest
        // first across pages.
        waitUntil(() -> row(list, "第1题") > row(list, "第2题"));

        DMReleaseOrCollectActivity released = open(DMReleaseOrCollectActivity.class,
                new Intent(host(), DMReleaseOrCollectActivity.class).putExtra("Userid", String.valueOf(me.id)));
        // The first page of the pager holds what the user released.
        final View releasedList = ((ViewGroup) released.findViewById(R.id.vp_releaseorcollect_content)).getChildAt(0);
        waitUntil(() -> row(releasedList, "第11题") >= 0);
    }
}
