/*
 * Drives the account screens of a logged-in user and checks each change twice: on screen and in
 * the server's user record that loggedIn returns. The name, sex and city tests share
 * changedInSettings. It opens the settings screen and follows the intent its row starts into the
 * change screen. A lambda makes the change there, and the change screen's result is then fed back
 * so the settings row refreshes. The password, avatar and feedback tests check toasts, whether the
 * screen finishes, and the strings or bytes the server holds. The last test checks that the web
 * screen loads its url extra and that the answer screen shows a question and answer parsed from
 * JSON.
 */
package com.ixmelor.ixmelor;

import static com.ixmelor.ixmelor.AccountTest.type;
import static com.ixmelor.ixmelor.OldAccountTest.loggedIn;
import static com.ixmelor.ixmelor.OldAccountTest.toastAfter;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmelor.ixmelor.activity.AnswerActivity;
import com.ixmelor.ixmelor.activity.DMAccountSettingsActivity;
import com.ixmelor.ixmelor.activity.DMCityChangeActivity;
import com.ixmelor.ixmelor.activity.DMNickNameChangeActivity;
import com.ixmelor.ixmelor.activity.DMPwdChangeActivity;
import com.ixmelor.ixmelor.activity.DMSexChangeActivity;
import com.ixmelor.ixmelor.activity.FeedbackActivity;
import com.ixmelor.ixmelor.activity.MainActivity;
import com.ixmelor.ixmelor.activity.PwdChangeActivity;
import com.ixmelor.ixmelor.activity.WebActivity;
import com.ixmelor.ixmelor.data.remote.Api;
import com.ixmelor.ixmelor.golbal.Const;
import com.ixmelor.ixmelor.pojo.MemberRulesReturn;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.standin.OldApi;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The old user's own page and settings: avatar, name, sex, city, password; feedback; web and answer pages. */
public class OldProfileTest extends AppTestBase {

    /**
     * One step a test performs on the change screen once it is open; it may assert and may throw,
     * and the exception passes out through changedInSettings to fail the test.
     */
    private interface Change {
        void make(Activity screen) throws Exception;
    }

    /**
     * Opens the change screen from its row of the account settings, where the user makes the
     * change; once it closes, the settings hear of it and show the value under id.
     */
    private static String changedInSettings(Class<? extends Activity> type, int row, Change change, int id)
            throws Exception {
        // The settings screen stays open through the whole change, so its row can still be read
        // after the change screen has finished.
        DMAccountSettingsActivity settings = open(DMAccountSettingsActivity.class, null);
        click(settings.findViewById(row));
        // The click only records an intent; the change screen is built from that same intent, so
        // it gets whatever extras the settings put in it.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        Activity screen = open(type, intent);
        change.make(screen);
        // The lambda must close the change screen by itself; the name screen's save does this,
        // while the sex lambda presses back.
        waitUntil(screen::isFinishing);
        final TextView shown = settings.findViewById(id);
        // The old text is captured before the result is delivered, so the wait below can tell the
        // refreshed value from the old one; a change that leaves the value as it was would keep
        // that wait from being met.
        final String before = shown.getText().toString();
        // Robolectric does not deliver the result on its own; the settings get the change screen's
        // result code with no data intent, so the value they show cannot come from result extras.
        shadowOf(settings).receiveResult(intent, shadowOf(screen).getResultCode(), null);
        // Polled because the settings may refresh the row asynchronously after the result.
        waitUntil(() -> !before.equals(shown.getText().toString()));
        return shown.getText().toString();
    }

    @Test
    public void aNewNameIsSavedOnTheServerAndShownInTheSettings() throws Exception {
        // loggedIn returns the server's record of the user, so later assertions on its fields
        // check what the server stored.
        OldApi.User user = loggedIn(app);
        assertEquals("新名字", changedInSettings(DMNickNameChangeActivity.class, R.id.rlyt_accountsetting_nickname,
                screen -> {
                    type(screen, R.id.edt_nickname_new, "新名字");
                    // toastAfter taps save and returns the toast text; the locally stored user
                    // info is checked along with the server.
                    assertEquals("昵称修改成功！", toastAfter(screen, R.id.tv__nicknamechange_save));
                    assertEquals("新名字", SPUtils.getUserInfo(app).getUsername());
                }, R.id.tv_nickname));
        assertEquals("新名字", user.username);
    }

    @Test
    public void aNewSexIsSavedOnTheServerAndShownInTheSettings() throws Exception {
        OldApi.User user = loggedIn(app);
        assertEquals("男", changedInSettings(DMSexChangeActivity.class, R.id.rlyt_accountsetting_sexchange,
                screen -> {
                    // Toasts are cleared first so the wait below cannot be met by a toast left
                    // from an earlier step.
                    ShadowToast.reset();
                    // The second child of the selector is the choice expected to be saved as "男".
                    click(((ViewGroup) screen.findViewById(R.id.llyt_sex_selector)).getChildAt(1));
                    waitUntil(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
                    // Selecting saves at once, so back is what closes this screen for
                    // changedInSettings.
                    screen.onBackPressed();
                }, R.id.tv_msex));
        assertEquals("男", user.sex);
    }

    @Test
    public void aCityFromTheListIsSavedOnTheServerAndShownInTheSettings() throws Exception {
        OldApi.User user = loggedIn(app);
        // A one-element array lets the lambda pass the chosen text out, since a lambda can only
        // capture effectively final locals.
        final String[] chosen = new String[1];
        String shown = changedInSettings(DMCityChangeActivity.class, R.id.rlyt_accountsetting_citychange, screen -> {
            View city = cityRow(screen.getWindow().getDecorView());
            chosen[0] = ((TextView) city).getText().toString();
            click(city);
        }, R.id.tv_city);
        // The row's text is the full saved value, prefix included, so it must equal both the
        // settings text and the server's city.
        assertTrue(chosen[0].startsWith("中国 "));
        assertEquals(chosen[0], shown);
        assertEquals(chosen[0], user.city);
    }

    /** The first row of a city in the list (not of a province). */
    private static View cityRow(View view) {
        // Depth-first in child order, checking each view before its children, so the first match
        // in layout order is returned.
        if (view.getId() == R.id.tv_cities) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = cityRow(((ViewGroup) view).getChildAt(i));
                if (row != null) {
                    return row;
                }
            }
        }
        // Null when nothing below this view has the id; the caller then fails when it casts and
        // reads the text.
        return null;
    }

    @Test
    public void thePasswordChangesWithTheRightOldOneAndAWrongOldOneIsRefused() throws Exception {
        OldApi.User user = loggedIn(app);
        // The plain change screen with a wrong old password: it must stay open and leave the
        // server's password as it was.
        PwdChangeActivity first = open(PwdChangeActivity.class, null);
        type(first, R.id.edt_pwd_change_pwd_old, "wrong");
        type(first, R.id.edt_pwd_change_pwd, "newpass");
        type(first, R.id.edt_pwd_change_pwd_again, "newpass");
        assertEquals("原密码错误", toastAfter(first, R.id.tv_pwd_change_save));
        assertFalse(first.isFinishing());
        assertEquals("secret1", user.password);

        // The other change screen class gets the right old password, so both screens' save paths
        // run in one test; success closes it and the server takes the new password.
        DMPwdChangeActivity second = open(DMPwdChangeActivity.class, null);
        type(second, R.id.edt_pwd_change_pwd_old, "secret1");
        type(second, R.id.edt_pwd_change_pwd, "newpass");
        type(second, R.id.edt_pwd_change_pwd_again, "newpass");
        assertEquals("密码修改成功！", toastAfter(second, R.id.tv_pwd_change_save));
        assertTrue(second.isFinishing());
        assertEquals("newpass", user.password);
    }

    @Test
    public void theAvatarChosenOnTheMePageIsStoredAndServed() throws Exception {
        OldApi.User user = loggedIn(app);
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.rlyt_main_bottom_tab_me));
        // Idling the main looper lets the tab switch settle before the avatar view is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(main.findViewById(R.id.iv_me_icon));
        // The avatar tap opens a dialog; its album entry starts the picker that chooseAndCrop then
        // answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        ShadowToast.reset();
        // chooseAndCrop returns the cropped file the app uploads, and its bytes are what the
        // server must hold.
        File cropped = PhotoScoreTest.chooseAndCrop(main, 0xffcc3366, true);
        waitUntil(() -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        byte[] avatar = Files.readAllBytes(cropped.toPath());
        assertArrayEquals(avatar, user.headimg);
        // Files.copy below is given no replace option, so it throws if this file already exists.
        File served = new File(main.getCacheDir(), "served");
        // The avatar is also fetched over HTTP from the icon path plus the user id, so the bytes
        // served are checked as well as the bytes stored.
        try (InputStream in = new URL(Api.serverUrl(Const.ICON_PATH + user.id)).openStream()) {
            Files.copy(in, served.toPath());
        }
        assertArrayEquals(avatar, Files.readAllBytes(served.toPath()));
    }

    @Test
    public void theMeTabShowsTheUsersAvatar() throws Exception {
        OldApi.User user = loggedIn(app);
        // The server's avatar is set before the main screen opens, so the image shown can only
        // come from the server; the photo is generated in the colour 0xffcc3366, the colour the
        // pixel check below looks for.
        user.headimg = Files.readAllBytes(PhotoScoreTest.photo(new File(app.getCacheDir(), "head.png"), 0xffcc3366).toPath());
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.rlyt_main_bottom_tab_me));
        shadowOf(Looper.getMainLooper()).idle();
        ImageView icon = main.findViewById(R.id.iv_me_icon);
        // Polled because the image arrives asynchronously; a drawable that is not a bitmap, or a
        // bitmap of another colour, keeps the wait going.
        waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) == 0xffcc3366);
    }

    @Test
    public void feedbackIsSentWithTheContactAndTheScreenCloses() throws Exception {
        FeedbackActivity feedback = open(FeedbackActivity.class, null);
        type(feedback, R.id.feedback_content, "希望多一些课程");
        type(feedback, R.id.feedback_contact, "13900000009");
        assertEquals("感谢您的反馈！", toastAfter(feedback, R.id.tv_sure));
        assertTrue(feedback.isFinishing());
        // The server keeps each feedback as content then contact, and index 0 is the first one
        // recorded.
        assertArrayEquals(new String[]{"希望多一些课程", "13900000009"}, server.old().accounts.feedback().get(0));
    }

    @Test
    public void theWebPageShowsItsAddressAndAnAnswerItsQuestionAndText() {
        String url = "http://www.app-site.example/Tems.html";
        // The address reaches the screen as the "url" extra; Robolectric's WebView shadow records
        // the last url loaded rather than fetching it.
        WebActivity web = open(WebActivity.class, new Intent(host(), WebActivity.class).putExtra("url", url));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wv_webwork)).getLastLoadedUrl());
        click(web.findViewById(R.id.iv_back));
        assertTrue(web.isFinishing());

        Activity host = host();
        // AnswerActivity.start builds its intent from the parsed rule and starts it from host; the
        // screen is then opened from that recorded intent.
        AnswerActivity.start(host, new Gson().fromJson("{\"question\":\"怎样升级\",\"answer\":\"多交作业\"}",
                MemberRulesReturn.MemberRules.class));
        AnswerActivity answer = open(AnswerActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals("怎样升级", ((TextView) answer.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("多交作业", ((TextView) answer.findViewById(R.id.answer)).getText().toString());
    }
}
