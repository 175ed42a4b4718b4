/*
 * Drives the homework screens of both old layers: posting with voice, an @ friend and album
 * photos, the detail and its served images, saving a picture, sharing, liking, favouriting,
 * reporting, and the refusals of the post form. Each test signs in, creates a classroom and posts
 * through the UI using OldClassroomTest's helpers. It then opens screens fresh to check what the
 * server kept. The signed-in user id and signcode are read from the app's shared preferences, and
 * tests rewrite them to make the server refuse a request.
 */
package com.ixmelor.ixmelor;

import static com.ixmelor.ixmelor.OldClassroomTest.classroom;
import static com.ixmelor.ixmelor.OldClassroomTest.createClassroom;
import static com.ixmelor.ixmelor.OldClassroomTest.next;
import static com.ixmelor.ixmelor.OldClassroomTest.pickPhotos;
import static com.ixmelor.ixmelor.OldClassroomTest.pictures;
import static com.ixmelor.ixmelor.OldClassroomTest.postHomework;
import static com.ixmelor.ixmelor.OldClassroomTest.row;
import static com.ixmelor.ixmelor.OldClassroomTest.signIn;
import static com.ixmelor.ixmelor.OldClassroomTest.tap;
import static com.ixmelor.ixmelor.OldClassroomTest.text;
import static com.ixmelor.ixmelor.OldClassroomTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.ixmelor.ixmelor.activity.CRClassRoomDetailActivity;
import com.ixmelor.ixmelor.activity.CRDoHomeworkActivity;
import com.ixmelor.ixmelor.activity.CRHomeWorkDetailActivity;
import com.ixmelor.ixmelor.activity.CRSelectContactsActivity;
import com.ixmelor.ixmelor.activity.DMReleaseOrCollectActivity;
import com.ixmelor.ixmelor.activity.DoHomeworkActivity;
import com.ixmelor.ixmelor.activity.HomeworkActivity;
import com.ixmelor.ixmelor.activity.HomeworkDetailActivity;
import com.ixmelor.ixmelor.activity.ShowImageActivity;
import com.ixmelor.ixmelor.third.share.ShareActivity;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.standin.OldApi;
import com.umeng.socialize.ShareAction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Homework of the old screens: posted with photos and @friends, read, liked, kept, reported, shared. */
public class OldHomeworkTest extends AppTestBase {

    /** The homework of the classroom, opened from its list. */
    static CRHomeWorkDetailActivity homework(CRClassRoomDetailActivity classroom, String subject) throws Exception {
        tap(classroom.findViewById(R.id.xlv_classroomdetail), subject);
        final CRHomeWorkDetailActivity detail = next(classroom, CRHomeWorkDetailActivity.class);
        // Waiting on the subject shows the detail has loaded from the server.
        waitUntil(() -> subject.equals(text(detail, R.id.tv_homework_detail_subject)));
        return detail;
    }

    @Test
    public void homeworkWithTextAndTwoPhotosShowsThemInItsDetail() throws Exception {
        signIn("13900002401", "王老师");
        createClassroom("2", "数学课", "每天一道题");
        OldApi.User friend = server.old().addUser("13900002402", "123456", "小红");
        // The friend is added to the user's follows directly, which puts the friend in the
        // contacts list that @ opens.
        signIn("13900002403", "小明").follows.add(friend.id);
        CRClassRoomDetailActivity classroom = classroom("2", "数学课");
        click(classroom.findViewById(R.id.iv_classroomdetail_createclass));
        final CRDoHomeworkActivity post = next(classroom, CRDoHomeworkActivity.class);
        type(post, R.id.edt_dohomework_sub, "第一题");
        EditText message = post.findViewById(R.id.edt_dohomework_content);
        // The message is focused so the heard text goes into it.
        message.requestFocus();
        SpeechRecognizer.hear("一加一等于二");
        click(post.findViewById(R.id.tv_dohomework_voice));
        // @ opens the friends to choose from: the users followed. (The chosen name is drawn into
        // the message as a picture, which Robolectric's graphics cannot measure on every machine.)
        message.append("@");
        CRSelectContactsActivity contacts = next(post, CRSelectContactsActivity.class);
        tap(contacts.findViewById(R.id.ptrlv_select_contacts), "小红");
        // The chosen friend comes back as the id followed by a space.
        assertEquals(friend.id + " ", shadowOf(contacts).getResultIntent().getStringExtra("cid"));
        // No result is delivered to the post screen, so the message still ends with the typed @.
        // Deleting it leaves only the spoken text, which the detail shows later.
        message.getText().delete(message.length() - 1, message.length());
        File[] photos = pictures("a.png", "b.png");
        pickPhotos(post, R.id.gv_do_homework_images, photos);
        click(post.findViewById(R.id.tv_dohomework_sure));
        waitUntil(post::isFinishing);
        shadowOf(classroom).receiveResult(post.getIntent(), shadowOf(post).getResultCode(), null);

        CRHomeWorkDetailActivity detail = homework(classroom, "第一题");
        assertEquals("一加一等于二", text(detail, R.id.tv_homework_detail_msg));
        ViewGroup images = detail.findViewById(R.id.llyt_homework_detail_imgs);
        assertEquals(2, images.getChildCount());
        // Tapping the second picture opens the viewer at position 1 with every picture's URL.
        click(images.getChildAt(1));
        Intent shown = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(1, shown.getIntExtra("position", 0));
        String[] urls = shown.getStringExtra("image_urls").split(",");
        assertEquals(2, urls.length);
        for (int i = 0; i < 2; i++) {
            ByteArrayOutputStream served = new ByteArrayOutputStream();
            // Each served image is read in full and compared byte for byte with the uploaded file,
            // in pick order.
            try (InputStream in = new URL(urls[i]).openStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    served.write(buffer, 0, n);
                }
            }
            assertArrayEquals(Files.readAllBytes(photos[i].toPath()), served.toByteArray());
        }
        ShowImageActivity viewer = open(ShowImageActivity.class, shown);
        // A slow drag over the picture saves nothing; a press held in place for half a second does.
        View picture = viewer.findViewById(R.id.image);
        ShadowToast.reset();
        // Held with a move of 200 no toast appears, while a move of 1 counts as held in place.
        hold(picture, 200);
        assertNull(ShadowToast.getLatestToast());
        hold(picture, 1);
        assertNotNull(ShadowToast.getLatestToast());

        click(detail.findViewById(R.id.iv_homeworkdetail_share));
        ShareActivity share = next(detail, ShareActivity.class);
        // Earlier shares are cleared, so index 0 is the one this tap records.
        ShareAction.getShared().clear();
        click(share.findViewById(R.id.share_pop_wechat));
        ShareAction shared = ShareAction.getShared().get(0);
        assertEquals("第一题", shared.getTitle());
        assertEquals("一加一等于二", shared.getText());
        assertTrue(shared.getTargetUrl().endsWith("?tid=" + detail.getIntent().getStringExtra("tid")));
    }

    @Test
    public void likeAndFavouriteToggleOncePerUser() throws Exception {
        signIn("13900002404", "王老师");
        createClassroom("2", "数学课", "每天一道题");
        postHomework(classroom("2", "数学课"), "第一题", "二", pictures("a.png"));
        CRHomeWorkDetailActivity detail = homework(classroom("2", "数学课"), "第一题");
        // The count goes 0, 1, 0, 1 because each tap by the same user toggles that user's like.
        assertEquals("0", text(detail, R.id.tv_homework_detail_likes));
        like(detail, "1");
        like(detail, "0");
        like(detail, "1");

        OldApi.User student = signIn("13900002405", "小明");
        detail = homework(classroom("2", "数学课"), "第一题");
        assertEquals("1", text(detail, R.id.tv_homework_detail_likes));
        // The second user sees a count of 1 but an unselected mark, so the mark is per user.
        assertFalse(detail.findViewById(R.id.iv__homework_detail_islike).isSelected());
        like(detail, "2");
        // The first screens: the like shows there and toggles back.
        final HomeworkDetailActivity detailA = open(HomeworkDetailActivity.class,
                new Intent(host(), HomeworkDetailActivity.class).putExtra("tid", detail.getIntent().getStringExtra("tid")));
        waitUntil(() -> row(detailA.findViewById(R.id.xlv_homework_detail), "第一题") >= 0);
        // The mark is selected because the second user's like was saved.
        assertTrue(detailA.findViewById(R.id.iv_homework_detail_like).isSelected());
        click(detailA.findViewById(R.id.iv_homework_detail_like));
        waitUntil(() -> !detailA.findViewById(R.id.iv_homework_detail_like).isSelected());
        detailA.onBackPressed();
        // Going back reports -1, the change in likes made on this screen.
        assertEquals(-1, shadowOf(detailA).getResultIntent().getIntExtra("like", 0));

        favourite(detail, "收藏成功", true);
        final View collected = collected(student);
        waitUntil(() -> row(collected, "第一题") >= 0);
        favourite(detail, "已取消收藏", false);
        // A favourite the server refuses (a user it doesn't know) leaves the mark as it was.
        host().getSharedPreferences(SPUtils.FILE_NAME, Activity.MODE_PRIVATE).edit().putString("user_id", "999999").commit();
        favourite(detail, "用户不存在", false);
        // The real id is restored before the detail is read again.
        host().getSharedPreferences(SPUtils.FILE_NAME, Activity.MODE_PRIVATE).edit().putString("user_id", String.valueOf(student.id)).commit();
        detail = homework(classroom("2", "数学课"), "第一题");
        // The count is 1: it was 2 after the second user's like, and the first screens took that
        // like back.
        assertEquals("1", text(detail, R.id.tv_homework_detail_likes));
        assertFalse(detail.findViewById(R.id.iv_homeworkdetail_like).isSelected());

        click(detail.findViewById(R.id.iv_homeworkdetail_report));
        ShadowToast.reset();
        // The report tap opens a confirm dialog, and its OK button sends the report.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_ok).performClick();
        waitUntil(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLikeTakenBackLeavesTheListsCount() throws Exception {
        signIn("13900002407", "王老师");
        createClassroom("2", "数学课", "每天一道题");
        CRClassRoomDetailActivity classroom = classroom("2", "数学课");
        postHomework(classroom, "第一题", "二", pictures("a.png"));
        HomeworkActivity list = open(HomeworkActivity.class, new Intent(host(), HomeworkActivity.class)
                .putExtra("fid", classroom.getIntent().getStringExtra("fid")));
        View rows = list.findViewById(R.id.xlv_homework);
        tap(rows, "第一题");
        final HomeworkDetailActivity detail = next(list, HomeworkDetailActivity.class);
        waitUntil(() -> row(detail.findViewById(R.id.xlv_homework_detail), "第一题") >= 0);
        final View like = detail.findViewById(R.id.iv_homework_detail_like);
        click(like);
        waitUntil(like::isSelected);
        click(like);
        waitUntil(() -> !like.isSelected());
        detail.onBackPressed();
        // The result intent carries the like change, which the list applies to its row.
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AdapterView<?> homework = OldClassroomTest.list(rows);
        View row = homework.getAdapter().getView(row(rows, "第一题"), null, homework);
        // One like and its removal net to zero, so the row still shows 0.
        assertEquals("0", ((TextView) row.findViewById(R.id.tv_homework_item_zan)).getText().toString());
    }

    /** Presses the picture and, 0.6 s later, moves the finger by dx and lifts it. */
    private static void hold(View picture, float dx) throws InterruptedException {
        // Presses at (10, 10). The wait below is real time, and the event times give the move and
        // lift 600 ms after the press.
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(600);
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
    }

    /** Taps the like; waits until the count shows likes. */
    private static void like(final CRHomeWorkDetailActivity detail, final String likes) throws Exception {
        // The expected mark after the tap is the opposite of the current one.
        final boolean liked = !detail.findViewById(R.id.iv__homework_detail_islike).isSelected();
        click(detail.findViewById(R.id.iv__homework_detail_islike));
        waitUntil(() -> likes.equals(text(detail, R.id.tv_homework_detail_likes)));
        assertEquals(liked, detail.findViewById(R.id.iv__homework_detail_islike).isSelected());
    }

    private static void favourite(CRHomeWorkDetailActivity detail, final String toast, boolean kept) throws Exception {
        ShadowToast.reset();
        // The favourite mark is the view iv_homeworkdetail_like; the like count has its own mark,
        // used by like.
        click(detail.findViewById(R.id.iv_homeworkdetail_like));
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(kept, detail.findViewById(R.id.iv_homeworkdetail_like).isSelected());
    }

    /** The user's collected homework (the second tab of released and collected). */
    private static View collected(OldApi.User user) {
        DMReleaseOrCollectActivity lists = open(DMReleaseOrCollectActivity.class,
                new Intent(host(), DMReleaseOrCollectActivity.class).putExtra("Userid", String.valueOf(user.id)));
        // The pager's second page holds the collected homework.
        return ((ViewGroup) lists.findViewById(R.id.vp_releaseorcollect_content)).getChildAt(1);
    }

    /** Layer A's post screen for the classroom, with a title and a photo. */
    private static DoHomeworkActivity post(HomeworkActivity classroom) throws Exception {
        // The right header button of the list opens the post screen.
        click(classroom.findViewById(R.id.iv_right));
        DoHomeworkActivity post = next(classroom, DoHomeworkActivity.class);
        type(post, R.id.edt_do_homework_sub, "第一题");
        pickPhotos(post, R.id.gv_do_homework_images, pictures("a.png"));
        return post;
    }

    private static HomeworkActivity homeworkList() throws Exception {
        signIn("13900002406", "王老师");
        createClassroom("2", "数学课", "每天一道题");
        // The list screen is opened with the same fid extra the classroom detail was started with.
        return open(HomeworkActivity.class, new Intent(host(), HomeworkActivity.class)
                .putExtra("fid", classroom("2", "数学课").getIntent().getStringExtra("fid")));
    }

    @Test
    public void homeworkWithAnEmptyMessageIsRefused() throws Exception {
        DoHomeworkActivity post = post(homeworkList());
        // A message of spaces alone is refused, as an empty one would be.
        type(post, R.id.edt_do_homework_content, "  ");
        click(post.findViewById(R.id.tv_do_homework_sure));
        // The toast is checked at once, so the refusal happens before any request.
        assertEquals("作业内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
    }

    @Test
    public void homeworkSignedWithAWrongSigncodeIsRefused() throws Exception {
        final HomeworkActivity classroom = homeworkList();
        // The real signcode is saved so it can be restored for the retry.
        String signcode = SPUtils.getSignCode(host());
        host().getSharedPreferences(SPUtils.FILE_NAME, Activity.MODE_PRIVATE).edit().putString("signcode", "wrong").commit();
        final DoHomeworkActivity post = post(classroom);
        SpeechRecognizer.hear("一加一等于二");
        click(post.findViewById(R.id.iv_homework_docontent_voice));
        click(post.findViewById(R.id.tv_do_homework_sure));
        // The server refuses the wrong signcode, and the screen stays open for another try.
        waitUntil(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(post.isFinishing());

        host().getSharedPreferences(SPUtils.FILE_NAME, Activity.MODE_PRIVATE).edit().putString("signcode", signcode).commit();
        // The same screen is retried with the restored signcode, keeping what was typed and
        // picked.
        click(post.findViewById(R.id.tv_do_homework_sure));
        waitUntil(post::isFinishing);
        assertEquals("创建成功！", ShadowToast.getTextOfLatestToast());
        // A fresh list opened with the classroom's own intent shows the new post.
        final HomeworkActivity again = open(HomeworkActivity.class, classroom.getIntent());
        waitUntil(() -> row(again.findViewById(R.id.xlv_homework), "第一题") >= 0);
    }
}
