package com.ixmelor.ixmelor;

import static com.ixmelor.ixmelor.OldClassmatesTest.fragment;
import static com.ixmelor.ixmelor.OldClassmatesTest.logIn;
import static com.ixmelor.ixmelor.OldClassmatesTest.rows;
import static com.ixmelor.ixmelor.OldClassroomTest.classroom;
import static com.ixmelor.ixmelor.OldClassroomTest.createClassroom;
import static com.ixmelor.ixmelor.OldClassroomTest.pictures;
import static com.ixmelor.ixmelor.OldClassroomTest.postHomework;
import static com.ixmelor.ixmelor.OldClassroomTest.signIn;
import static com.ixmelor.ixmelor.OldHomeworkTest.homework;
import static com.ixmelor.ixmelor.OldReplyTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.ixmelor.ixmelor.activity.CRComment2DetailsActivity;
import com.ixmelor.ixmelor.activity.CRHomeWorkDetailActivity;
import com.ixmelor.ixmelor.activity.DMMessageDetailsActivity;
import com.ixmelor.ixmelor.fragment.DMAtReplayFragment;
import com.ixmelor.ixmelor.fragment.DMCommentReplayFragment;
import com.ixmelor.ixmelor.fragment.DMPrivateLetterFragment;
import com.ixmelor.ixmelor.third.huanxin.activity.ChatActivity;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.standin.OldApi;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

/** The messages screen: replies to me, @s of me, private letters, and how many of each. */
public class OldMessagesTest extends AppTestBase {

    /**
     * Logging out after every test keeps a chat session from carrying over into the next test.
     */
    @After
    public void signOutOfChat() {
        EMChatManager.getInstance().logout();
    }

    private static String text(DMMessageDetailsActivity screen, int id) {
        TextView label = (TextView) screen.findViewById(id);
        // A hidden label reads as the empty string, so a count that is hidden compares as ""
        // whatever text it still holds.
        return label.getVisibility() == View.VISIBLE ? label.getText().toString() : "";
    }

    @Test
    public void aReplyByAnotherUserShowsInRepliesToMe() throws Exception {
        // He replies to my homework from its page; she writes to him, and @s me.
        OldApi.User me = signIn("13800000001", "小美");
        createClassroom("2", "数学课", "每天一道题");
        postHomework(classroom("2", "数学课"), "三角函数", "求 sin 30°", pictures("a.png"));
        // signIn makes him the current user, so the reply below is sent in his name.
        OldApi.User him = signIn("13800000002", "小明");
        CRHomeWorkDetailActivity homework = homework(classroom("2", "数学课"), "三角函数");
        click(homework.findViewById(R.id.iv_homeworkdetail_comment));
        send(homework, R.id.tv_homework_reply_sure, "第二题错了");
        // The reply panel closing is the sign that the reply was sent, which must happen before
        // the users are switched again.
        waitUntil(() -> homework.findViewById(R.id.replay_view).getVisibility() == View.GONE);
        OldApi.User her = server.old().addUser("13800000003", "123456", "小红");
        server.old().notice(new OldApi.Notice(her, him, false, "5", "三角函数", "10", "不是我"));
        // Only this notice, the one to me made with true, is expected in my @ list; the one to him
        // is not.
        server.old().notice(new OldApi.Notice(her, me, true, "5", "三角函数", "11", "一起看看"));
        // Switching back to me makes the messages screen list what was sent to me.
        logIn(me);

        DMMessageDetailsActivity screen = open(DMMessageDetailsActivity.class, null);
        View replies = fragment(screen, DMCommentReplayFragment.class, null).getView().findViewById(R.id.xlv_private_letter);
        waitUntil(() -> rows(replies, R.id.tv_comment_tome).equals(Collections.singletonList("第二题错了")));
        // The reply row names him as its author.
        assertEquals(Arrays.asList("小明"), rows(replies, R.id.tv_comment_tome_ater));
        View ats = fragment(screen, DMAtReplayFragment.class, null).getView().findViewById(R.id.xlv_private_letter);
        waitUntil(() -> rows(ats, R.id.tv_atme_atto).equals(Collections.singletonList("@小美: 一起看看")));

        // A row opens its floor with the replies in it.
        ((AbsListView) ((PullToRefreshBase<?>) replies).getRefreshableView()).performItemClick(null, 1, 1);
        Intent floor = shadowOf(screen).getNextStartedActivity();
        assertEquals(CRComment2DetailsActivity.class.getName(), floor.getComponent().getClassName());
        // Only the form of the floor's id is checked, since the test does not fix its value.
        assertTrue(floor.getStringExtra("PID").matches("\\d+"));
        assertEquals("小明", floor.getStringExtra("AUTHOR"));

        // A private letter arrives while the letters are shown: each tab shows how many it holds,
        // the letters list the chat.
        click(((ViewGroup) screen.findViewById(R.id.llyt_messagedetails_tab)).getChildAt(1));
        // A chat message from his user id arrives while the letters tab (child 1 of the tab bar)
        // is shown.
        EMChatManager.getInstance().receive(new EMMessage(EMConversation.EMConversationType.Chat,
                String.valueOf(him.id), "在吗"));
        // The letter count is written with spaces inside the brackets and the other two counts
        // without, so each is compared exactly.
        assertEquals("( 1 )", text(screen, R.id.tv_private_letter_count));
        assertEquals("(1)", text(screen, R.id.tv_comment_reply_count));
        assertEquals("(1)", text(screen, R.id.tv_at_me_count));
        View letters = fragment(screen, DMPrivateLetterFragment.class, null).getView().findViewById(R.id.xlv_private_letter);
        waitUntil(() -> rows(letters, R.id.tv_letter_message).equals(Collections.singletonList("在吗")));
        // The letter row counts the one unread message from him.
        assertEquals(Arrays.asList("1"), rows(letters, R.id.tv_letter_count));
        ((AbsListView) ((PullToRefreshBase<?>) letters).getRefreshableView()).performItemClick(null, 1, 1);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with his id as the user to talk to.
        assertEquals(String.valueOf(him.id), chat.getStringExtra("userId"));
    }
}
