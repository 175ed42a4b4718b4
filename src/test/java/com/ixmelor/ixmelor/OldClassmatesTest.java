/*
 * Tests the old classmates features against the test server: the nearby grid sorted by distance
 * and split into sex tabs, another user's page (follow, black list, chat), the black list screen,
 * and the photo album. Users are created on server.old() and placed by posting straight to the
 * server's updatePos endpoint. Tests switch the acting user with logIn, which stores the user and
 * starts a chat session. rows reads texts from a pull-to-refresh list's adapter, fragment finds a
 * screen's fragment (also one level into child fragments), and waitUntil polls because every
 * screen loads over the network. The chat session is ended after each test.
 */
package com.ixmelor.ixmelor;

import static com.ixmelor.ixmelor.OldShopTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.ixmelor.ixmelor.activity.BlackNameAppActivity;
import com.ixmelor.ixmelor.activity.CMUserInfoActivity;
import com.ixmelor.ixmelor.activity.MMMainActivity;
import com.ixmelor.ixmelor.activity.ShowImageActivity;
import com.ixmelor.ixmelor.fragment.CMShowClassmatesFragment;
import com.ixmelor.ixmelor.fragment.DMFansFragment;
import com.ixmelor.ixmelor.fragment.DMFriendFragment;
import com.ixmelor.ixmelor.fragment.DMPhotoFragment;
import com.ixmelor.ixmelor.third.huanxin.activity.ChatActivity;
import com.ixmelor.ixmelor.third.huanxin.integrated.HXInstance;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.standin.OldApi;
import com.ixmelor.standin.StandinServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Classmates nearby, another user's page (follow, black list, chat), the black list and the album. */
public class OldClassmatesTest extends AppTestBase {

    /** Where the location stand-in puts the user: the centre of Beijing. */
    private static final double LNG = 116.3975;
    /**
     * One degree of latitude is about 111 km, so the offsets used below come out as the asserted
     * labels: 0.00045 gives about 50 m, 0.0027 gives about 300 m and 0.018 gives about 2.0 km.
     */
    private static final double LAT = 39.9087;

    @After
    public void signOutOfChat() {
        // logIn signs in to chat, so each test's session is ended here to keep it from reaching
        // the next test.
        EMChatManager.getInstance().logout();
    }

    /** Stores the user in the app as the old log-in does, and signs in to the chat as it does. */
    static void logIn(OldApi.User user) {
        // Calling this again with another user changes who the app acts as. The album test relies
        // on this to view one user's photos as another user and then switch back.
        oldUser(user);
        HXInstance.instence(RuntimeEnvironment.getApplication());
    }

    /** The user's own app reports where the user is. */
    private static void place(OldApi.User user, double lng, double lat) throws Exception {
        // Reports the position as that user's own phone would, straight to the server named by the
        // ixmelor.server property. This lets the app under test see other users placed without
        // acting as them.
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("ixmelor.server")
                + "/Playground/updatePos").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(("Userid=" + user.id + "&Lng=" + lng + "&Lat=" + lat).getBytes(StandardCharsets.UTF_8));
        }
        // A failed placement fails here instead of showing up later as a missing classmate.
        assertEquals(200, post.getResponseCode());
    }

    /** The texts with that id in each row that the list's adapter makes. */
    static List<String> rows(View list, int id) {
        // The view passed in is the pull-to-refresh wrapper; the rows come from the adapter of its
        // inner AbsListView.
        Adapter adapter = ((AbsListView) ((PullToRefreshBase<?>) list).getRefreshableView()).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh, with no convert view and the list as parent. The texts
            // therefore come from the adapter's current data, not from what happens to be laid
            // out.
            View row = adapter.getView(i, null, (ViewGroup) list);
            // Rows without that id are skipped, so the result holds one text per row that has the
            // view, in adapter order.
            if (row.findViewById(id) != null) {
                texts.add(((TextView) row.findViewById(id)).getText().toString());
            }
        }
        return texts;
    }

    /** The screen's fragment of that type (of that sex when one is given), or one in its fragments. */
    static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type, String sex) {
        // Idling first commits pending fragment transactions, such as the one a tab tap starts,
        // before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // The first pass looks at top-level fragments and accepts subclasses. A null sex
            // matches any fragment, while "" matches only a fragment whose sex argument is "" (the
            // all-sexes tab).
            if (type.isInstance(fragment) && (sex == null || sex.equals(fragment.getArguments().getString("sex")))) {
                return type.cast(fragment);
            }
        }
        for (Fragment parent : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
                // The second pass looks one level into each top-level fragment's children and
                // requires the exact class.
                if (type == fragment.getClass() && (sex == null || sex.equals(fragment.getArguments().getString("sex")))) {
                    return type.cast(fragment);
                }
            }
        }
        throw new AssertionError(type.getName());
    }

    private static List<String> classmates(MMMainActivity home, String sex, int count) throws Exception {
        // Looks up the tab's grid and polls until it holds exactly count distance labels, so a
        // partly loaded grid is not returned. The labels come back in adapter order, which is the
        // sort the tests check.
        View grid = fragment(home, CMShowClassmatesFragment.class, sex).getView().findViewById(R.id.ptrgv_classmates);
        waitUntil(() -> rows(grid, R.id.distance).size() == count);
        return rows(grid, R.id.distance);
    }

    private static void toast(String text) throws Exception {
        // Waits for this exact text, then resets, so a later call cannot match the same toast
        // again.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    private OldApi.User user(String phone, String name, String sex) {
        // Every user shares one password. The sex is set on the record that addUser returned, not
        // passed to addUser.
        OldApi.User user = server.old().addUser(phone, "123456", name);
        user.sex = sex;
        return user;
    }

    @Test
    public void nearerClassmatesComeFirstAndEachTabHoldsItsSex() throws Exception {
        // The fifth user is never placed and the logged-in user is not placed either, so neither
        // should show up as nearby.
        OldApi.User me = user("13800000001", "小美", "女");
        OldApi.User far = user("13800000002", "小红", "女");
        OldApi.User boy = user("13800000003", "小明", "男");
        OldApi.User near = user("13800000004", "小丽", "女");
        user("13800000005", "小刚", "男");
        place(far, LNG, LAT + 0.018);
        place(boy, LNG, LAT + 0.0027);
        place(near, LNG, LAT + 0.00045);
        logIn(me);

        MMMainActivity home = open(MMMainActivity.class, null);
        click(home.findViewById(R.id.rlyt_main_bottom_tab_playground));
        // The female tab lists the nearer user first (50m, then 2.0km). The male tab holds only
        // the placed boy, at 300m.
        assertEquals(Arrays.asList("50m", "2.0km"), classmates(home, "女", 2));
        assertEquals(Arrays.asList("300m"), classmates(home, "男", 1));
        // The third header entry is the tab whose fragment has sex "", listing all three in
        // distance order.
        click(((LinearLayout) home.findViewById(R.id.llyt_header_classmates)).getChildAt(2));
        // The user who never reported a position is not nearby, nor is the user himself.
        assertEquals(Arrays.asList("50m", "300m", "2.0km"), classmates(home, "", 3));

        View grid = fragment(home, CMShowClassmatesFragment.class, "").getView().findViewById(R.id.ptrgv_classmates);
        Adapter adapter = ((AbsListView) ((PullToRefreshBase<?>) grid).getRefreshableView()).getAdapter();
        // Index 1 in the all tab is the 300m row, the boy's. Tapping its avatar must open his page
        // with his id as the Userid extra.
        adapter.getView(1, null, (ViewGroup) grid).findViewById(R.id.iv_classmates).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(CMUserInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(String.valueOf(boy.id), page.getStringExtra("Userid"));
    }

    private CMUserInfoActivity page(OldApi.User user) throws Exception {
        // The page counts as loaded once tv_user shows the user's name, which comes from the
        // server profile.
        CMUserInfoActivity page = open(CMUserInfoActivity.class,
                new Intent(host(), CMUserInfoActivity.class).putExtra("Userid", String.valueOf(user.id)));
        waitUntil(() -> user.username.equals(((TextView) page.findViewById(R.id.tv_user)).getText().toString()));
        return page;
    }

    private static String fans(Activity page) {
        return ((TextView) page.findViewById(R.id.fans_tv)).getText().toString();
    }

    @Test
    public void withNobodyNearbyTheClassmatesTabIsEmptyWithoutAnError() throws Exception {
        logIn(user("13800000001", "小美", "女"));
        MMMainActivity home = open(MMMainActivity.class, null);
        ShadowToast.reset();
        click(home.findViewById(R.id.rlyt_main_bottom_tab_playground));
        fragment(home, CMShowClassmatesFragment.class, "女");
        // settle lets pending requests finish, so an empty grid is the final answer and not one
        // still loading. The server-error toast is then checked as never shown.
        OldShopTest.settle();
        assertEquals(Arrays.asList(), classmates(home, "女", 0));
        assertFalse(ShadowToast.showedToast(home.getString(R.string.msg_server_err)));
    }

    @Test
    public void followAndBlackListChangeTheOtherUsersPageAsTheServerReportsIt() throws Exception {
        OldApi.User me = user("13800000001", "小美", "女");
        OldApi.User him = user("13800000002", "小明", "男");
        logIn(me);

        CMUserInfoActivity first = page(him);
        assertEquals("0", fans(first));
        click(first.findViewById(R.id.ws_userinfo_follow));
        toast("关注成功");
        // A new page is opened so that the fan count and follow state are read as the server
        // reports them on load.
        CMUserInfoActivity page = page(him);
        waitUntil(() -> "1".equals(fans(page)));
        assertTrue(page.findViewById(R.id.ws_userinfo_follow).isSelected());
        View fansList = fragment(page, DMFansFragment.class, null).getView().findViewById(R.id.ptrlv_friend);
        waitUntil(() -> rows(fansList, R.id.tv_friend_name).equals(Arrays.asList("小美")));

        // The message icon opens chat with the other user's id as the userId extra.
        click(page.findViewById(R.id.iv_userinfo_message));
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(him.id), chat.getStringExtra("userId"));

        // He follows her back: the me tab's follows page lists him, its header counts a follow and a fan.
        him.follows.add(me.id);
        // Adding to his follows on the server record makes the follow mutual without a second
        // log-in. The me tab then shows one follow and one fan.
        MMMainActivity home = open(MMMainActivity.class, null);
        click(home.findViewById(R.id.rlyt_main_bottom_tab_me));
        View friends = fragment(home, DMFriendFragment.class, null).getView();
        View follows = friends.findViewById(R.id.ptrlv_friend);
        waitUntil(() -> rows(follows, R.id.tv_friend_name).equals(Arrays.asList("小明")));
        waitUntil(() -> "1".equals(fans(home)));
        assertEquals("1", ((TextView) home.findViewById(R.id.friend_tv)).getText().toString());
        assertEquals("共 1 人", ((TextView) friends.findViewById(R.id.tv_friend_num)).getText().toString());

        // Black-listing him ends the follow.
        click(page.findViewById(R.id.join_blackname));
        toast("已加入黑名单");
        CMUserInfoActivity after = page(him);
        waitUntil(() -> "0".equals(fans(after)));
        assertTrue(after.findViewById(R.id.join_blackname).isSelected());
        assertFalse(after.findViewById(R.id.ws_userinfo_follow).isSelected());

        // On the black list, his page takes him off it.
        BlackNameAppActivity blackList = open(BlackNameAppActivity.class, null);
        View list = blackList.findViewById(R.id.ptrlv_frident);
        waitUntil(() -> rows(list, R.id.tv_friend_name).equals(Arrays.asList("小明")));
        AbsListView rows = (AbsListView) ((PullToRefreshBase<?>) list).getRefreshableView();
        // Clicks position 1 with id 1 of the black list. The intent this starts is captured and
        // opened by hand.
        rows.performItemClick(null, 1, 1);
        Intent toPage = shadowOf(blackList).getNextStartedActivity();
        CMUserInfoActivity hisPage = open(CMUserInfoActivity.class, toPage);
        waitUntil(() -> hisPage.findViewById(R.id.join_blackname).isSelected());
        click(hisPage.findViewById(R.id.join_blackname));
        toast("已移出黑名单");
        // Going back sets his page's result code. Passing it to the black list by hand stands in
        // for the framework's return, and the list must then reload without him.
        hisPage.onBackPressed();
        shadowOf(blackList).receiveResult(toPage, shadowOf(hisPage).getResultCode(), null);
        waitUntil(() -> rows(list, R.id.tv_friend_name).isEmpty());
    }

    @Test
    public void theMessageIconOfAPageWhoseProfileDidNotLoadAsksForItAgain() throws Exception {
        OldApi.User me = user("13800000001", "小美", "女");
        OldApi.User him = user("13800000002", "小明", "男");
        logIn(me);
        // The port is read before stopping, so the finally block restarts the server on the same
        // port that the ixmelor.server property names for later tests.
        int port = URI.create(System.getProperty("ixmelor.server")).getPort();
        server.stop();
        try {
            CMUserInfoActivity page = open(CMUserInfoActivity.class,
                    new Intent(host(), CMUserInfoActivity.class).putExtra("Userid", String.valueOf(him.id)));
            // settle lets the failed profile load finish before the tap, so the tap meets a page
            // with no profile.
            settle();
            ShadowToast.reset();
            click(page.findViewById(R.id.iv_userinfo_message));
            // No chat is started. The tap instead asks for the profile again and, with the server
            // down, shows the network error toast.
            assertNull(shadowOf(page).getNextStartedActivity());
            waitUntil(() -> ShadowToast.showedToast("网络异常,请稍后再试！"));
        } finally {
            // Assigns the restarted server back to the shared field, so later tests and any
            // teardown use the live one.
            server = StandinServer.start(port);
        }
    }

    @Test
    public void aPhotoAddedToOnesAlbumIsListedAndCanBeDeleted() throws Exception {
        OldApi.User me = user("13800000001", "小美", "女");
        logIn(me);
        MMMainActivity home = open(MMMainActivity.class, null);
        click(home.findViewById(R.id.rlyt_main_bottom_tab_me));
        DMPhotoFragment album = fragment(home, DMPhotoFragment.class, null);
        View grid = album.getView().findViewById(R.id.prgv_photo);
        Adapter adapter = ((AbsListView) ((PullToRefreshBase<?>) grid).getRefreshableView()).getAdapter();

        // The last cell adds a photo from the phone's album.
        adapter.getView(0, null, (ViewGroup) grid).findViewById(R.id.rlyt_selectimg_add).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_album).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = OnboardingTest.png(new File(home.getCacheDir(), "photo.png"));
        // The picked file is returned as the pick's result with a file URI, as the system picker
        // would return it.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        toast("美图上传成功！");
        // Two cells means the uploaded photo plus the add cell.
        waitUntil(() -> adapter.getCount() == 2);

        // Another user sees it on her page, without the add cell.
        OldApi.User other = user("13800000002", "小明", "男");
        logIn(other);
        CMUserInfoActivity page = page(me);
        View hers = fragment(page, DMPhotoFragment.class, null).getView().findViewById(R.id.prgv_photo);
        Adapter herAdapter = ((AbsListView) ((PullToRefreshBase<?>) hers).getRefreshableView()).getAdapter();
        waitUntil(() -> herAdapter.getCount() == 2);
        // On another user's view of the album the second cell's add view is gone, so only the
        // owner can add.
        assertEquals(View.GONE, herAdapter.getView(1, null, (ViewGroup) hers).findViewById(R.id.rlyt_selectimg_add).getVisibility());

        // Her own album's viewer deletes it.
        logIn(me);
        // The owner is logged in again and her original home's grid is used. Cell 0 is now the
        // photo, and its viewer opens with type "2".
        AbsListView cells = (AbsListView) ((PullToRefreshBase<?>) grid).getRefreshableView();
        cells.performItemClick(null, 0, 0);
        Intent show = shadowOf(home).getNextStartedActivity();
        assertEquals("2", show.getStringExtra("type"));
        ShowImageActivity viewer = open(ShowImageActivity.class, show);
        click(viewer.findViewById(R.id.tv_delete));
        waitUntil(viewer::isFinishing);
        // The viewer's result is forwarded to the home by hand. The album must then drop back to
        // the single add cell.
        shadowOf(home).receiveResult(show, shadowOf(viewer).getResultCode(), null);
        waitUntil(() -> adapter.getCount() == 1);
    }
}
