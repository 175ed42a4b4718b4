/*
 * Tests the me tab of the new main screen against the test server, starting each test by logging
 * the seed user in. tap clicks an entry, asserts which screen class its intent names and opens
 * that screen with the intent; web does the same for entries that open the web screen and returns
 * their address. Server-side effects are read back through serverUser, a direct authenticated
 * request, and through the test server's feedback store, while ShareAction's static record of
 * shares is cleared before and after the invite test. Nickname, avatar and feedback tests check
 * both the screens and the server.
 */
package com.ixmelor.ixmelor;

import static com.ixmelor.ixmelor.AccountTest.logIn;
import static com.ixmelor.ixmelor.AccountTest.type;
import static com.ixmelor.ixmelor.OnboardingTest.choosePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixmelor.ixmelor.data.local.AuthorizationPreference;
import com.ixmelor.ixmelor.data.local.UserPreference;
import com.ixmelor.ixmelor.ui.add_friend.AddFriendActivity;
import com.ixmelor.ixmelor.ui.login.LoginActivity;
import com.ixmelor.ixmelor.ui.main.MainActivity;
import com.ixmelor.ixmelor.ui.personal_group.FeedbackActivity;
import com.ixmelor.ixmelor.ui.personal_group.ModifyNickNameActivity;
import com.ixmelor.ixmelor.ui.personal_group.PersonalActivity;
import com.ixmelor.ixmelor.ui.setup.AboutActivity;
import com.ixmelor.ixmelor.ui.setup.SetupActivity;
import com.ixmelor.ixmelor.ui.web.WebActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The me tab: profile and avatar, feedback, invite friends, about. */
public class ProfileTest extends AppTestBase {

    /** Logs the seed user 13800000001 in and opens the me tab of the main screen it leads to. */
    private static MainActivity meTab() throws Exception {
        // The seed user's phone and password.
        final LoginActivity login = logIn("13800000001", "123456");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The main screen is opened with the intent the login started, once the wait above has
        // seen one queued.
        MainActivity main = open(MainActivity.class, shadowOf(login).getNextStartedActivity());
        main.findViewById(R.id.main_me_rb).performClick();
        // Draining the looper lets the tab switch finish before the radio button's checked state
        // is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) main.findViewById(R.id.main_me_rb)).isChecked());
        return main;
    }

    /** Taps an entry and opens the screen it starts. */
    private static <T extends Activity> T tap(Activity from, int id, Class<T> type) {
        click(from.findViewById(id));
        Intent next = shadowOf(from).getNextStartedActivity();
        // Asserting the class first means a wrong entry fails here instead of opening some other
        // screen.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /** Taps an entry that opens the web screen; returns the address it is given. */
    private static String web(Activity from, int id) {
        click(from.findViewById(id));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The address is carried in the "data" extra.
        return next.getStringExtra("data");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The logged-in user as the server holds it (auth/user). */
    private JsonObject serverUser() throws Exception {
        // Each call sends a new request with the token stored in preferences, so it reads the
        // server's current state.
        HttpURLConnection user = (HttpURLConnection) new URL(System.getProperty("ixmelor.server") + "/api/auth/user").openConnection();
        user.setRequestProperty("Authorization", "Bearer " + AuthorizationPreference.getAuthorization(app));
        return new Gson().fromJson(new InputStreamReader(user.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
    }

    private ModifyNickNameActivity nicknameScreen(MainActivity main) {
        // Reaches the nickname editor the same way a user does: edit icon on the me tab, then the
        // nickname row.
        PersonalActivity personal = tap(main, R.id.userinfo_edit_iv, PersonalActivity.class);
        return tap(personal, R.id.nickname_ll, ModifyNickNameActivity.class);
    }

    @Test
    public void aNewNicknameIsSavedOnTheServerAndShownOnTheMeTab() throws Exception {
        MainActivity main = meTab();
        assertEquals("小雨", text(main, R.id.name_tv));
        PersonalActivity personal = tap(main, R.id.userinfo_edit_iv, PersonalActivity.class);
        // The personal screen shows the seed user's nickname and sex before anything is changed.
        assertEquals("小雨", text(personal, R.id.nickname));
        assertEquals(app.getString(R.string.female), text(personal, R.id.sex));
        final ModifyNickNameActivity modify = tap(personal, R.id.nickname_ll, ModifyNickNameActivity.class);
        assertEquals("小雨", text(modify, R.id.edt_nickname_new));

        type(modify, R.id.edt_nickname_new, "小雪");
        click(modify.findViewById(R.id.save));
        // The save finishes the editor; only then are the server and the screens checked.
        waitUntil(modify::isFinishing);
        assertEquals("小雪", serverUser().get("nickname").getAsString());
        // The server's sex field stays 2, so saving the nickname leaves the other fields as they
        // were.
        assertEquals(2, serverUser().get("sex").getAsInt());
        // Both the personal screen and the me tab, still open underneath, show the new nickname.
        assertEquals("小雪", text(personal, R.id.nickname));
        assertEquals("小雪", text(main, R.id.name_tv));
    }

    @Test
    public void anEmptyNicknameIsRefusedAndNothingIsSent() throws Exception {
        MainActivity main = meTab();
        ModifyNickNameActivity modify = nicknameScreen(main);
        type(modify, R.id.edt_nickname_new, "");
        // Cleared so the assertion reads the toast from this click only.
        ShadowToast.reset();
        click(modify.findViewById(R.id.save));

        assertEquals("名字不能没有呢", ShadowToast.getTextOfLatestToast());
        // Idling one second lets any posted or delayed work run before the test checks that
        // nothing changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(modify.isFinishing());
        assertEquals("小雨", serverUser().get("nickname").getAsString());
        assertEquals("小雨", text(main, R.id.name_tv));
    }

    @Test
    public void aCroppedPhotoBecomesTheAvatarOnTheServerAndTheMeTab() throws Exception {
        MainActivity main = meTab();
        final ImageView head = main.findViewById(R.id.head_iv);
        PersonalActivity personal = tap(main, R.id.userinfo_edit_iv, PersonalActivity.class);
        ShadowToast.reset();
        // OnboardingTest's helper chooses and crops a photo on the personal screen.
        choosePhoto(personal);

        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.msg_moify_head_success), ShadowToast.getTextOfLatestToast());
        String avatar = serverUser().get("avatar").getAsString();
        // The server keeps the avatar as a URL under its own /files/ path, and the same URL is
        // stored locally.
        assertTrue(avatar.startsWith(System.getProperty("ixmelor.server") + "/files/"));
        assertEquals(avatar, UserPreference.getHead(app));
        // Nickname and sex on the server are unchanged by the avatar upload.
        assertEquals("小雨", serverUser().get("nickname").getAsString());
        assertEquals(2, serverUser().get("sex").getAsInt());
        // The me tab's head image ends up as a rounded bitmap drawable once the new avatar is
        // loaded.
        waitUntil(() -> head.getDrawable() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void feedbackIsStoredWithItsTextAndContactAndAnEmptyOneIsRefused() throws Exception {
        final FeedbackActivity feedback = tap(meTab(), R.id.feedback_tv, FeedbackActivity.class);
        type(feedback, R.id.feedback_contact, "qq 10001");
        // A contact alone is refused for the missing content, then content alone for the missing
        // contact.
        click(feedback.findViewById(R.id.sure));
        assertEquals("内容没有填", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feedback_content, "希望多一些文章");
        type(feedback, R.id.feedback_contact, "");
        click(feedback.findViewById(R.id.sure));
        assertEquals("联系方式没有填", ShadowToast.getTextOfLatestToast());
        // After idling, the server has stored nothing for 1, so neither refused form reached it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, server.feedback(1).size());

        type(feedback, R.id.feedback_contact, "qq 10001");
        click(feedback.findViewById(R.id.sure));
        waitUntil(feedback::isFinishing);
        List<Map<String, String>> stored = server.feedback(1);
        assertEquals(1, stored.size());
        assertEquals("希望多一些文章", stored.get(0).get("content"));
        // The contact is stored under the "title" key.
        assertEquals("qq 10001", stored.get(0).get("title"));
    }

    @Test
    public void eachShareTargetGetsTheAppsInvitation() throws Exception {
        AddFriendActivity invite = tap(meTab(), R.id.invate_tv, AddFriendActivity.class);
        // getShared is a static list; clearing it here and at the end keeps other tests' shares
        // out of these counts.
        ShareAction.getShared().clear();
        int[] buttons = {R.id.app_share_wx, R.id.app_share_wx_circle, R.id.app_share_qq, R.id.app_share_qzone};
        for (int button : buttons) {
            click(invite.findViewById(button));
            // Each button's toast names the platform of the share it just recorded, the last entry
            // in the list.
            assertEquals(ShareAction.getShared().get(ShareAction.getShared().size() - 1).getPlatform() + " 分享成功啦",
                    ShadowToast.getTextOfLatestToast());
        }

        List<ShareAction> shared = ShareAction.getShared();
        assertEquals(4, shared.size());
        SHARE_MEDIA[] platforms = new SHARE_MEDIA[4];
        // All four shares carry the same title, text, target address and image, and their
        // platforms follow the button order.
        for (int i = 0; i < 4; i++) {
            ShareAction share = shared.get(i);
            platforms[i] = share.getPlatform();
            assertEquals("美娘，原来情趣不是羞羞的事儿！", share.getTitle());
            assertEquals("听说你身边的人也在偷偷玩这个app", share.getText());
            assertEquals("http://www.app.example/appdown.htm", share.getTargetUrl());
            assertEquals("http://share.example/Uploads/webpublic/images/mainlogo.png", share.getMedia().asUrl());
        }
        assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE),
                Arrays.asList(platforms));
        shared.clear();
    }

    @Test
    public void theOtherMeTabEntriesOpenTheirScreens() throws Exception {
        MainActivity main = meTab();
        tap(main, R.id.setup_tv, SetupActivity.class);
        // Both entries open the web screen with their own address.
        assertEquals("https://api.service.example/webapp/arch", web(main, R.id.doc_tv));
        assertEquals("https://api.service.example/help", web(main, R.id.helpe_tv));
    }

    @Test
    public void aboutShowsTheManifestsVersionName() throws Exception {
        AboutActivity about = tap(meTab(), R.id.about_tv, AboutActivity.class);
        // The manifest's version name is asserted first, so the about screen's text is checked
        // against that value formatted through the string resource.
        assertEquals("1.0", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        assertEquals(app.getString(R.string.str_about_version, "1.0"), text(about, R.id.version_code));
    }
}
