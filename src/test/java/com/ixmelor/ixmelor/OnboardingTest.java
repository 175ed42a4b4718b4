/*
 * Covers the steps after sign-up: completing the profile with a photo, choosing a state, and where
 * the welcome screen sends a stored session. choosePhoto plays the album and crop screens by
 * answering their results with files written to the cache. selectState signs up a new phone number
 * and waits for the state tags to load before the tests tap them. routeOfWelcome stores a token
 * and a user, runs the welcome screen, and reports the first screen it starts.
 */
package com.ixmelor.ixmelor;

import static com.ixmelor.ixmelor.AccountTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.ixmelor.data.local.AuthorizationPreference;
import com.ixmelor.ixmelor.data.local.UserPreference;
import com.ixmelor.ixmelor.data.type.UserInfo;
import com.ixmelor.ixmelor.ui.complete.CompleteActivity;
import com.ixmelor.ixmelor.ui.main.MainActivity;
import com.ixmelor.ixmelor.ui.selectstate.SelectStateActivity;
import com.ixmelor.ixmelor.ui.welcome.WelcomeActivity;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Complete the profile after sign-up, choose a state, and the start's routes. */
public class OnboardingTest extends AppTestBase {

    private static String className(Intent intent) {
        // A null intent, meaning nothing was started, gives null instead of failing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A small PNG photo written to the file. */
    static File png(File file) throws Exception {
        // The image is a 64×64 bitmap filled with one opaque colour. PNG is lossless, so the
        // quality argument of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc3366);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * On a screen whose `head` asks for a photo (dialog_photo): chooses one from the album and
     * crops it, answering the two screens as they would.
     */
    static void choosePhoto(Activity screen) throws Exception {
        // Storage permission is granted first, so the photo dialog goes on to the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(screen.findViewById(R.id.head));
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_album).performClick();
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File photo = png(new File(screen.getCacheDir(), "photo.png"));
        // The album's answer points at the PNG file just written.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = shadowOf(screen).getNextStartedActivity();
        // The crop answer carries no data, so the cropped image exists only as this file in the
        // cache directory.
        png(new File(screen.getCacheDir(), "cropped"));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void completingTheProfileStoresItOnTheServerAndOpensStateSelection() throws Exception {
        final CompleteActivity complete = open(CompleteActivity.class, signUp("13900000011"));
        choosePhoto(complete);
        ((EditText) complete.findViewById(R.id.nickname_ed)).setText("小雨");
        complete.findViewById(R.id.male).performClick();
        click(complete.findViewById(R.id.complete));

        // The screen starts the next activity only after the server calls finish, so the test
        // waits by peeking before consuming.
        waitUntil(() -> shadowOf(complete).peekNextStartedActivity() != null);
        assertEquals(SelectStateActivity.class.getName(), className(shadowOf(complete).getNextStartedActivity()));
        // What the app read back from auth/user after saving.
        assertEquals("小雨", UserPreference.getUserName(app));
        assertEquals(1, UserPreference.getSex(app));
        // The head URL must point under the server's /files/ path, which shows the photo was
        // uploaded.
        assertTrue(UserPreference.getHead(app).startsWith(System.getProperty("ixmelor.server") + "/files/"));
    }

    @Test
    public void anEmptyNicknameIsRefusedAndNothingIsSaved() throws Exception {
        final CompleteActivity complete = open(CompleteActivity.class, signUp("13900000012"));
        choosePhoto(complete);
        // Clearing earlier toasts makes the wait below react only to the one this tap shows.
        ShadowToast.reset();
        click(complete.findViewById(R.id.complete));

        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.msg_forget_nickname), ShadowToast.getTextOfLatestToast());
        // The upload's progress dialog is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Idling a second lets any delayed posts run, so no started screen or save is missed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(complete).getNextStartedActivity());
        assertEquals("", UserPreference.getUserName(app));
    }

    private SelectStateActivity selectState() throws Exception {
        final SelectStateActivity select = open(SelectStateActivity.class, signUpAndComplete());
        final ViewGroup tags = select.findViewById(R.id.auto_layout);
        waitUntil(() -> tags.getChildCount() > 0);
        return select;
    }

    private Intent signUpAndComplete() throws Exception {
        // The phone number differs from the other tests' numbers, so sign-up creates a fresh user.
        signUp("13900000013");
        return SelectStateActivity.getIntent(host());
    }

    @Test
    public void theChosenStateIsRecordedAndTheMainScreenOpens() throws Exception {
        final SelectStateActivity select = selectState();
        ViewGroup tags = select.findViewById(R.id.auto_layout);
        // The tags load from the server; of the three, child 1 is "单身".
        assertEquals(3, tags.getChildCount());
        TextView second = tags.getChildAt(1).findViewById(R.id.text);
        assertEquals("单身", second.getText().toString());
        tags.getChildAt(1).performClick();
        click(select.findViewById(R.id.right));

        waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null);
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), className(next));
        assertTrue(UserPreference.isUserTestCharacter(app));

        // The home tab shows the banner of 单身, the one chosen.
        MainActivity main = open(MainActivity.class, next);
        final RecyclerView banner = MainScreenTest.findRecycler(main.findViewById(R.id.banner));
        waitUntil(() -> banner.getAdapter() != null && banner.getAdapter().getItemCount() > 0);
        // Only the banner for the chosen state is shown, so there is exactly one item.
        assertEquals(1, banner.getAdapter().getItemCount());
    }

    @Test
    public void confirmingWithNoStateChosenOnlyAsks() throws Exception {
        final SelectStateActivity select = selectState();
        click(select.findViewById(R.id.right));
        // The toast appears at once, so the test checks it without waiting.
        assertEquals("请完成测试题再提交", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(select).getNextStartedActivity());
        assertFalse(UserPreference.isUserTestCharacter(app));
    }

    @Test
    public void theSplashShowsItsImageAcrossTheBottom() {
        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        ImageView image = welcome.findViewById(R.id.imageView);
        assertNotNull(image.getDrawable());
        // The height is the screen width scaled by 620/750 with integer division. For example, a
        // width of 320 gives 198400 / 750 = 264.
        assertEquals(welcome.getResources().getDisplayMetrics().widthPixels * 620 / 750, image.getHeight());
    }

    private String routeOfWelcome(String userJson) {
        AuthorizationPreference.setAuthorization(app, "token");
        UserPreference.putUserInfo(app, new Gson().fromJson(userJson, UserInfo.class));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Three seconds of idle time let any delayed routing run before the started screen is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return className(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void aStoredSessionIsRoutedByTheUsersProgress() {
        // An empty nickname routes to profile completion. With a nickname, is_test_character 1
        // goes to the main screen and 0 goes to state selection.
        assertEquals(CompleteActivity.class.getName(), routeOfWelcome("{id:5,nickname:''}"));
        assertEquals(MainActivity.class.getName(), routeOfWelcome("{id:5,nickname:'a',is_test_character:1}"));
        assertEquals(SelectStateActivity.class.getName(), routeOfWelcome("{id:5,nickname:'a',is_test_character:0}"));
    }
}
