/*
 * Tests replies on the old classroom and homework screens: a student's reply to a teacher's
 * homework, replies to a reply (a floor) in the comment details, and the refusal of empty replies.
 * Each test builds its data through the app with classroomWithHomework. It then switches users
 * with signIn and reopens screens through homework or floor, so each check reads what the server
 * returns at that point. send types into the reply box and clears toasts before tapping send, so a
 * later toast check sees only that send's result. Screens are chained by the intents they start,
 * through next, and results are delivered by hand with receiveResult.
 */
package com.ixmelor.ixmelor;

import static com.ixmelor.ixmelor.OldClassroomTest.classroom;
import static com.ixmelor.ixmelor.OldClassroomTest.createClassroom;
import static com.ixmelor.ixmelor.OldClassroomTest.list;
import static com.ixmelor.ixmelor.OldClassroomTest.next;
import static com.ixmelor.ixmelor.OldClassroomTest.pickPhotos;
import static com.ixmelor.ixmelor.OldClassroomTest.pictures;
import static com.ixmelor.ixmelor.OldClassroomTest.postHomework;
import static com.ixmelor.ixmelor.OldClassroomTest.row;
import static com.ixmelor.ixmelor.OldClassroomTest.rows;
import static com.ixmelor.ixmelor.OldClassroomTest.signIn;
import static com.ixmelor.ixmelor.OldClassroomTest.tap;
import static com.ixmelor.ixmelor.OldClassroomTest.type;
import static com.ixmelor.ixmelor.OldHomeworkTest.homework;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.ixmelor.ixmelor.activity.CRClassRoomDetailActivity;
import com.ixmelor.ixmelor.activity.CRComment2DetailsActivity;
import com.ixmelor.ixmelor.activity.CRCommentDetailsActivity;
import com.ixmelor.ixmelor.activity.CRHomeWorkDetailActivity;
import com.ixmelor.ixmelor.activity.HomeworkActivity;
import com.ixmelor.ixmelor.activity.HomeworkDetailActivity;
import com.ixmelor.ixmelor.activity.HomeworkReplyActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Replies of the old screens: to homework, to a reply, and the comment details. */
public class OldReplyTest extends AppTestBase {

    /** A classroom with one homework by its teacher; the classroom's screen. */
    private static CRClassRoomDetailActivity classroomWithHomework() throws Exception {
        // The teacher signs in first, so the classroom and homework belong to the teacher; tests
        // sign in students after this returns.
        signIn("13900002501", "王老师");
        createClassroom("2", "数学课", "每天一道题");
        CRClassRoomDetailActivity classroom = classroom("2", "数学课");
        // The homework is posted with one picture; its title is the text later tests look rows up
        // by.
        postHomework(classroom, "第一题", "一加一等于几", pictures("a.png"));
        return classroom;
    }

    /** Taps the floor of the homework that shows the text; its comment details open. */
    private static CRCommentDetailsActivity floor(CRHomeWorkDetailActivity detail, String text) throws Exception {
        // The floors are the replies listed under the homework.
        View floors = detail.findViewById(R.id.xlv_homeworkdetail);
        // row returns -1 until a row shows the text, so this waits for the floor to load.
        waitUntil(() -> row(floors, text) >= 0);
        AdapterView<?> list = list(floors);
        // Clicks the view the adapter builds for that row, which is expected to start the comment
        // details that next then picks up.
        click(list.getAdapter().getView(row(floors, text), null, list));
        return next(detail, CRCommentDetailsActivity.class);
    }

    /** Types into the reply box on the screen and sends it. */
    static void send(Activity screen, int send, String text) {
        // Each screen here has the same reply box id; only the send button's id differs, hence the
        // parameter.
        type(screen, R.id.edt_homework_reply_content, text);
        // Cleared so a toast from an earlier send cannot be mistaken for this one's.
        ShadowToast.reset();
        click(screen.findViewById(send));
    }

    @Test
    public void aReplyAppearsUnderItsHomeworkAndRaisesTheReplyCount() throws Exception {
        CRClassRoomDetailActivity classroom = classroomWithHomework();
        signIn("13900002502", "小明");
        // The list is opened with the same "fid" extra the classroom screen carries.
        final HomeworkActivity list = open(HomeworkActivity.class, new Intent(host(), HomeworkActivity.class)
                .putExtra("fid", classroom.getIntent().getStringExtra("fid")));
        tap(list.findViewById(R.id.xlv_homework), "第一题");
        final HomeworkDetailActivity detail = next(list, HomeworkDetailActivity.class);
        // The reply count reads 0 before anything is sent.
        waitUntil(() -> row(detail.findViewById(R.id.xlv_homework_detail), "学生评论(0)") >= 0);
        click(detail.findViewById(R.id.iv_homework_detail_comment));
        final HomeworkReplyActivity reply = next(detail, HomeworkReplyActivity.class);
        // The reply is given by voice: the recognizer is told what it will hear before the voice
        // button is tapped, and nothing is typed.
        SpeechRecognizer.hear("等于二");
        click(reply.findViewById(R.id.iv_homework_reply_voice));
        click(reply.findViewById(R.id.tv_homework_reply_sure));
        // The reply screen closes itself after a successful send.
        waitUntil(reply::isFinishing);
        assertEquals("回复成功！", ShadowToast.getTextOfLatestToast());
        // Results are passed by hand along the chain, reply to detail and then detail to list
        // after back, so the list refreshes the homework's counts.
        shadowOf(detail).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), null);
        detail.onBackPressed();
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The homework's row counts the reply: 0 likes, 1 reply.
        View rows = list.findViewById(R.id.xlv_homework);
        // Each row's joined text ends with its counts separated by '|', so the reply count is the
        // last field.
        assertTrue(rows(rows).get(row(rows, "第一题")).endsWith("|0|1"));
        // A fresh detail screen from the same intent must now count one reply and list the
        // student's name.
        final HomeworkDetailActivity again = open(HomeworkDetailActivity.class, detail.getIntent());
        waitUntil(() -> row(again.findViewById(R.id.xlv_homework_detail), "学生评论(1)") >= 0);
        assertTrue(row(again.findViewById(R.id.xlv_homework_detail), "小明|") >= 0);

        // Layer B: the reply box under the homework, with a photo from the album and one taken with
        // the camera, which writes it where asked and gives no data back; the detail shows the reply.
        CRHomeWorkDetailActivity detailB = homework(classroom("2", "数学课"), "第一题");
        click(detailB.findViewById(R.id.iv_homeworkdetail_comment));
        // pickPhotos fills the grid with one album picture; the camera is then used from the
        // second cell, index 1, whose add button follows that picture.
        pickPhotos(detailB, R.id.gv_homework_relpy_images, pictures("b.png"));
        // The camera path needs mounted external storage, so it is set before the add button is
        // tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AdapterView<?> cells = list(detailB.findViewById(R.id.gv_homework_relpy_images));
        click(cells.getAdapter().getView(1, null, cells).findViewById(R.id.rlyt_selectimg_add));
        // The dialog's photo entry starts the camera intent read on the next line.
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_photo).performClick();
        Intent camera = shadowOf(detailB).getNextStartedActivity();
        // A PNG is written to the camera intent's output Uri, then the result is delivered with no
        // data, as a camera app does.
        OnboardingTest.png(new File(((Uri) camera.getParcelableExtra("output")).getPath()));
        shadowOf(detailB).receiveResult(camera, Activity.RESULT_OK, null);
        send(detailB, R.id.tv_homework_reply_sure, "我也算出来了");
        final View floors = detailB.findViewById(R.id.xlv_homeworkdetail);
        waitUntil(() -> row(floors, "我也算出来了") >= 0);
        AdapterView<?> floorRows = list(floors);
        View floor = floorRows.getAdapter().getView(row(floors, "我也算出来了"), null, floorRows);
        // The earlier reply is the first floor, so this one is numbered "2楼" and carries both
        // pictures, from the album and from the camera.
        assertTrue(OldClassroomTest.texts(floor).contains("2楼"));
        assertEquals(2, ((ViewGroup) floor.findViewById(R.id.llyt_item_homeworkreply_imgs)).getChildCount());
        assertEquals("学生评论(2)", OldClassroomTest.text(detailB, R.id.tv_homework_detail_replies));
    }

    @Test
    public void aReplyToAReplyAppearsInTheCommentDetails() throws Exception {
        CRClassRoomDetailActivity classroom = classroomWithHomework();
        CRHomeWorkDetailActivity detail = homework(classroom, "第一题");
        click(detail.findViewById(R.id.iv_homeworkdetail_comment));
        // The teacher answers their own homework first, making the floor the students answer.
        send(detail, R.id.tv_homework_reply_sure, "答案是二");
        signIn("13900002502", "小明");
        // The homework screen is reopened after each sign-in so it loads as the new user.
        detail = homework(classroom("2", "数学课"), "第一题");
        // The comment details open with the box to answer the floor.
        final CRCommentDetailsActivity comments = floor(detail, "答案是二");
        assertEquals(View.VISIBLE, comments.findViewById(R.id.replay_view).getVisibility());
        send(comments, R.id.tv_homework_reply2replay_sure, "为什么");
        // The reply box hides once the reply to the floor is sent.
        waitUntil(() -> comments.findViewById(R.id.replay_view).getVisibility() == View.GONE);

        signIn("13900002503", "小红");
        detail = homework(classroom("2", "数学课"), "第一题");
        // The floor now shows the nested reply as name:text, and the third user opens the details
        // from it.
        final CRCommentDetailsActivity again = floor(detail, "小明:为什么");
        View replies = again.findViewById(R.id.lv_item_homeworkreply2replay);
        // Tapping a nested reply aims the reply box at that reply's author.
        tap(replies, "小明:为什么");
        send(again, R.id.tv_homework_reply2replay_sure, "一加一");
        // Index 1: the new reply follows 小明's, in the form replier "回复" replied-to:text.
        waitUntil(() -> row(replies, "小红 回复 小明:一加一") == 1);
    }

    @Test
    public void aReplyInTheDetailsOfAReplyAppearsThere() throws Exception {
        CRClassRoomDetailActivity classroom = classroomWithHomework();
        CRHomeWorkDetailActivity detail = homework(classroom, "第一题");
        click(detail.findViewById(R.id.iv_homeworkdetail_comment));
        send(detail, R.id.tv_homework_reply_sure, "答案是二");
        CRCommentDetailsActivity floor = floor(homework(classroom("2", "数学课"), "第一题"), "答案是二");
        // The teacher also answers in the floor's details, so 小明 has a reply to answer.
        send(floor, R.id.tv_homework_reply2replay_sure, "为什么");
        signIn("13900002502", "小明");
        // As the replies-to-me list opens them: the floor, without its number.
        final CRComment2DetailsActivity comments = open(CRComment2DetailsActivity.class,
                new Intent(host(), CRComment2DetailsActivity.class)
                        .putExtra("PID", floor.getIntent().getStringExtra("PID")).putExtra("MESSAGE", "答案是二"));
        View replies = comments.findViewById(R.id.lv_item_homeworkreply2replay);
        // The reply tapped is the teacher's, so the answer is addressed to "王老师".
        tap(replies, "为什么");
        send(comments, R.id.tv_homework_reply2replay_sure, "一加一");
        waitUntil(() -> row(replies, "小明 回复 王老师:一加一") == 1);
        // A reply is answered to its author, not to the one it answered.
        tap(replies, "一加一");
        // The hint names the user the reply will go to.
        assertEquals("回复:小明", ((EditText) comments.findViewById(R.id.edt_homework_reply_content)).getHint().toString());
    }

    @Test
    public void theReplyBoxOpensEmptyForTheNextReplyAfterOneIsSent() throws Exception {
        CRHomeWorkDetailActivity detail = homework(classroomWithHomework(), "第一题");
        click(detail.findViewById(R.id.iv_homeworkdetail_comment));
        send(detail, R.id.tv_homework_reply_sure, "答案是二");
        final CRCommentDetailsActivity floor = floor(homework(classroom("2", "数学课"), "第一题"), "答案是二");
        send(floor, R.id.tv_homework_reply2replay_sure, "为什么");
        // The box hides after the send, and tapping a reply below shows it again.
        waitUntil(() -> floor.findViewById(R.id.replay_view).getVisibility() == View.GONE);
        tap(floor.findViewById(R.id.lv_item_homeworkreply2replay), "为什么");
        assertEquals(View.VISIBLE, floor.findViewById(R.id.replay_view).getVisibility());
        // The reopened box must be empty, not holding the text just sent.
        assertEquals("", ((EditText) floor.findViewById(R.id.edt_homework_reply_content)).getText().toString());
    }

    @Test
    public void theFirstReplyOnAFloorShowsInItsDetails() throws Exception {
        CRHomeWorkDetailActivity detail = homework(classroomWithHomework(), "第一题");
        click(detail.findViewById(R.id.iv_homeworkdetail_comment));
        send(detail, R.id.tv_homework_reply_sure, "答案是二");
        CRCommentDetailsActivity floor = floor(homework(classroom("2", "数学课"), "第一题"), "答案是二");
        // The floor's replies, none yet, have come.
        OldShopTest.settle();
        // The first reply must show in the list that has already loaded empty.
        send(floor, R.id.tv_homework_reply2replay_sure, "为什么");
        View replies = floor.findViewById(R.id.lv_item_homeworkreply2replay);
        waitUntil(() -> row(replies, "为什么") >= 0);
    }

    @Test
    public void anEmptyReplyIsRefused() throws Exception {
        CRHomeWorkDetailActivity detail = homework(classroomWithHomework(), "第一题");
        click(detail.findViewById(R.id.iv_homeworkdetail_comment));
        // A single space counts as empty: the refusal toast shows and the box stays visible.
        send(detail, R.id.tv_homework_reply_sure, " ");
        assertEquals("回复内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.replay_view).getVisibility());

        send(detail, R.id.tv_homework_reply_sure, "答案是二");
        CRCommentDetailsActivity comments = floor(homework(classroom("2", "数学课"), "第一题"), "答案是二");
        send(comments, R.id.tv_homework_reply2replay_sure, "");
        assertEquals("回复内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, comments.findViewById(R.id.replay_view).getVisibility());

        // The standalone reply screen, opened with the homework's "tid" extra, also refuses an
        // empty reply and stays open.
        HomeworkReplyActivity reply = open(HomeworkReplyActivity.class,
                new Intent(host(), HomeworkReplyActivity.class).putExtra("tid", detail.getIntent().getStringExtra("tid")));
        send(reply, R.id.tv_homework_reply_sure, "");
        assertEquals("回复内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(!reply.isFinishing());
    }

    @Test
    public void moreOpensTheRepliesOfItsOwnFloor() throws Exception {
        CRClassRoomDetailActivity classroom = classroomWithHomework();
        CRHomeWorkDetailActivity detail = homework(classroom, "第一题");
        click(detail.findViewById(R.id.iv_homeworkdetail_comment));
        send(detail, R.id.tv_homework_reply_sure, "答案是二");
        click(detail.findViewById(R.id.iv_homeworkdetail_comment));
        send(detail, R.id.tv_homework_reply_sure, "答案是三");
        // Six replies under the first floor, seven under the second.
        for (int floor = 0; floor < 2; floor++) {
            final CRCommentDetailsActivity comments = floor(homework(classroom("2", "数学课"), "第一题"), floor == 0 ? "答案是二" : "答案是三");
            OldShopTest.settle();
            // 6 + floor gives six replies on floor 0 and seven on floor 1.
            for (int i = 0; i < 6 + floor; i++) {
                final String text = "第" + floor + "层" + i;
                send(comments, R.id.tv_homework_reply2replay_sure, text);
                // Each reply is waited for before the next is sent, so they arrive in order.
                waitUntil(() -> row(comments.findViewById(R.id.lv_item_homeworkreply2replay), text) >= 0);
            }
        }
        detail = homework(classroom("2", "数学课"), "第一题");
        View floors = detail.findViewById(R.id.xlv_homeworkdetail);
        waitUntil(() -> row(floors, "答案是三") >= 0);
        AdapterView<?> list = list(floors);
        // Each row is built from the adapter, so each has its own "more" label and nested list.
        View first = list.getAdapter().getView(row(floors, "答案是二"), null, list);
        View second = list.getAdapter().getView(row(floors, "答案是三"), null, list);
        TextView firstMore = first.findViewById(R.id.tv_item_homeworkreply2replay_more);
        TextView secondMore = second.findViewById(R.id.tv_item_homeworkreply2replay_more);
        click(firstMore);
        // Advancing the looper by a second lets work delayed after the click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After "more" the label counts 0 further replies, so all of this floor's replies are
        // shown.
        assertEquals("查看更多0个回复", firstMore.getText().toString());
        // The second floor's "more" opens its own replies, to its own height, and no details.
        click(secondMore);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("查看更多0个回复", secondMore.getText().toString());
        // The nested lists' heights are read from their layout params, where expanding sets them.
        int firstHeight = first.findViewById(R.id.lv_item_homeworkreply2replay).getLayoutParams().height;
        int secondHeight = second.findViewById(R.id.lv_item_homeworkreply2replay).getLayoutParams().height;
        // Floor 1 has one more reply, so its expanded list must be taller; the message shows both
        // heights if not.
        assertTrue(firstHeight + " < " + secondHeight, firstHeight < secondHeight);
    }
}
