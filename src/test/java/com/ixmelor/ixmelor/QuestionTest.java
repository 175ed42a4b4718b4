/*
 * Checks the three question lists and the ask screen against the HTTP server at the ixmelor.server
 * address. The static helpers call that server directly, as a second client would. They seed
 * questions, follow them and read back what the server holds. Each screen assertion then compares
 * the app's rows, in order, with the server's own list. scrollThrough pages a list to its end by
 * selecting its last row until the footer reports no more, and inserted completes each picture
 * insert the app starts in the editor.
 */
package com.ixmelor.ixmelor;

import static com.ixmelor.ixmelor.AccountTest.logIn;
import static com.ixmelor.ixmelor.AccountTest.type;
import static com.ixmelor.ixmelor.OnboardingTest.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmelor.ixmelor.data.local.AuthorizationPreference;
import com.ixmelor.ixmelor.data.local.UserPreference;
import com.ixmelor.ixmelor.data.type.AuthorizationData;
import com.ixmelor.ixmelor.ui.ask_question.AskQuestionActivity;
import com.ixmelor.ixmelor.ui.emotional.EmotionalQuestionActivity;
import com.ixmelor.ixmelor.ui.web.WebActivity;
import com.ixmelor.ixmelor.widget.RichEditor;
import com.suke.widget.SwitchButton;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The question lists: all, mine, followed, and asking a question. */
public class QuestionTest extends AppTestBase {

    /** A request to the stand-in server as another client makes it; answers the body. */
    private static String call(String method, String path, String token, String form) throws Exception {
        // The address is the ixmelor.server property, then /api/, then the path. A path may carry
        // its own query string, which held relies on.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("ixmelor.server") + "/api/" + path).openConnection();
        c.setRequestMethod(method);
        // A null token sends no Authorization header, as the login call needs.
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        // With a form, the body is sent as URL-encoded text, so the caller must encode values
        // itself. ask encodes its title and content, while token sends the phone digits as they
        // are.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The \A delimiter makes next() return the whole body as one token. getInputStream throws
        // an IOException for an error status, so a failed request fails the test instead of
        // yielding an error body.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /**
     * Logs in over HTTP with the shared password and takes the token from the JSON answer. The
     * app's stored login is left alone, so a second account can act while the app stays logged in
     * as the first.
     */
    private static String token(String phone) throws Exception {
        return new Gson().fromJson(call("POST", "auth/login", null, "name=" + phone + "&password=123456"),
                AuthorizationData.class).getAuthorization();
    }

    /**
     * The body is the title wrapped in a paragraph. The list test treats type 1 as private and
     * type 2 as public.
     */
    private static void ask(String token, String title, int type) throws Exception {
        call("POST", "consult", token, "title=" + URLEncoder.encode(title, "UTF-8")
                + "&content=" + URLEncoder.encode("<p>" + title + "</p>", "UTF-8") + "&type=" + type);
    }

    /** The whole list the server holds at that path for the token's user, in one page. */
    private static List<Map<String, Object>> held(String path, String token) throws Exception {
        // The joiner depends on whether the path already has a query. consult?index=0 becomes
        // consult?index=0&page=1&limit=1000, and my/consult becomes my/consult?page=1&limit=1000.
        // A limit of 1000 is far above any list here, so page one is the whole list in the
        // server's order.
        Map<String, Object>[] questions = new Gson().fromJson(
                call("GET", path + (path.contains("?") ? "&" : "?") + "page=1&limit=1000", token, null), Map[].class);
        return Arrays.asList(questions);
    }

    private static List<String> titles(List<Map<String, Object>> questions) {
        List<String> titles = new ArrayList<>();
        for (Map<String, Object> question : questions) {
            titles.add((String) question.get("title"));
        }
        return titles;
    }

    /**
     * Logs in through the app's own screens and waits for the stored login. It returns the token
     * the app saved, which the HTTP helpers use to read this user's lists.
     */
    private String logInAsXiaoyu() throws Exception {
        logIn("13800000001", "123456");
        waitUntil(() -> UserPreference.isUserLogin(app));
        return AuthorizationPreference.getAuthorization(app);
    }

    private static EmotionalQuestionActivity openList(int type) {
        return open(EmotionalQuestionActivity.class, EmotionalQuestionActivity.getIntent(host(), type));
    }

    /**
     * Leaves out the load-more footer, so only question rows are counted.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    /**
     * The footer hint shows the widget_dx_footer_nomore string once no further page exists.
     */
    private static boolean noMore(ListView list) {
        TextView footer = list.findViewById(R.id.xlistview_footer_hint_textview);
        return list.getContext().getString(R.string.widget_dx_footer_nomore).equals(footer.getText().toString());
    }

    /** Scrolls to the last row again and again, as a user reads on, until the list has no more. */
    private static List<String> scrollThrough(Activity screen) throws Exception {
        final ListView list = screen.findViewById(R.id.list);
        // Waits for the first page, since selecting the last row of an empty list has nothing to
        // scroll to.
        waitUntil(() -> rows(list) > 0);
        while (!noMore(list)) {
            // The count is taken before scrolling, so the wait below ends only when a further page
            // has added rows or the footer says there are no more.
            final int shown = rows(list);
            list.setSelection(shown - 1);
            waitUntil(() -> rows(list) > shown || noMore(list));
        }
        return shownTitles(list);
    }

    private static List<String> shownTitles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            // Rows are built from the adapter instead of read from the list's children, because
            // only rows on screen exist as children. A fresh view per position yields every title.
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void eachListShowsWhatTheServerHoldsForTheUserPageByPage() throws Exception {
        // The app is logged in as the first account. The second account's token comes straight
        // from the server and is never stored in the app.
        String xiaoyu = logInAsXiaoyu();
        String ajie = token("13800000002");
        // Questions with i a multiple of 3 (3, 6, …, 42, fourteen of them) are sent as type 1.
        // That leaves 28 public, which with 4 seeded and the second account's 41 gives 73.
        for (int i = 1; i <= 42; i++) {
            ask(xiaoyu, "小雨的问题" + i, i % 3 == 0 ? 1 : 2);
        }
        for (int i = 1; i <= 41; i++) {
            ask(ajie, "阿杰的问题" + i, 2);
            // Right after each ask, the second account's newest question is item 0 of its own
            // list. Following it adds one to the logged-in user's followed list: 2 seeded plus 41
            // gives 43.
            server.follow(1, ((Number) held("my/consult", ajie).get(0).get("id")).intValue());
        }

        // Everyone's public questions (4 seeded, 28 of 小雨's, 41 of 阿杰's): four pages.
        List<String> all = scrollThrough(openList(EmotionalQuestionActivity.TYPE_LIST));
        assertEquals(73, all.size());
        assertEquals(titles(held("consult?index=0", xiaoyu)), all);
        // 小雨's own, the private ones too (3 seeded, 42 asked): three pages.
        List<String> mine = scrollThrough(openList(EmotionalQuestionActivity.TYPE_MYLIST));
        assertEquals(45, mine.size());
        assertEquals(titles(held("my/consult", xiaoyu)), mine);
        // Question 3 was sent as type 1, so it is in the user's own list but not in everyone's.
        assertTrue(mine.contains("小雨的问题3") && !all.contains("小雨的问题3"));
        // What 小雨 follows (2 seeded, 41 new): three pages.
        EmotionalQuestionActivity followedScreen = openList(EmotionalQuestionActivity.TYPE_ATTATIONLIST);
        List<String> followed = scrollThrough(followedScreen);
        assertEquals(43, followed.size());
        assertEquals(titles(held("my/follow/consult", xiaoyu)), followed);

        // A row opens the question's web page.
        ListView list = followedScreen.findViewById(R.id.list);
        // Position 1 is the second followed question. The started page's URL must end with that
        // question's id as the server lists it.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent page = shadowOf(followedScreen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("data").endsWith("/answer/question/"
                + ((Number) held("my/follow/consult", xiaoyu).get(1).get("id")).intValue()));
    }

    /**
     * The editor page's part, whose script does not run here: it reports its body to the app through
     * the editor's callback URL, as it does after each change.
     */
    private static void editorHolds(RichEditor editor, String html) {
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://" + Uri.encode(html));
    }

    private static RichEditor loadedEditor(AskQuestionActivity ask) {
        RichEditor editor = ask.findViewById(R.id.editor);
        // Reporting the page finished with the URL the editor last loaded marks it ready. The main
        // looper then runs 200 ms of posted work before the editor is used.
        shadowOf(editor).getWebViewClient().onPageFinished(editor, shadowOf(editor).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return editor;
    }

    /**
     * Waits until the app has the uploaded image inserted (after the one before, if any), checks
     * that it is on the server, and has the page add it to the body as its insertImage does;
     * answers its URL.
     */
    private static String inserted(RichEditor editor, String before) throws Exception {
        // Group 1 is the image URL and group 2 the alt text, the two quoted arguments of the
        // insertImage call.
        final Pattern insert = Pattern.compile("RE\\.insertImage\\('([^']*)', '([^']*)'\\);");
        waitUntil(() -> {
            String js = String.valueOf(shadowOf(editor).getLastEvaluatedJavascript());
            // When an earlier URL is given, a script still naming it belongs to the earlier
            // insert. This keeps the wait from ending on the previous picture.
            return js.contains("insertImage") && (before == null || !js.contains(before));
        });
        Matcher matcher = insert.matcher(shadowOf(editor).getLastEvaluatedJavascript());
        assertTrue(matcher.find());
        String url = matcher.group(1);
        // The URL must sit under the server's /files/ path and answer 200, which shows the upload
        // reached the server.
        assertTrue(url, url.startsWith(System.getProperty("ixmelor.server") + "/files/"));
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        // Reporting the current HTML plus an img tag makes getHtml, and so the submitted content,
        // hold the picture.
        editorHolds(editor, editor.getHtml() + "<img src=\"" + url + "\" alt=\"" + matcher.group(2) + "\">");
        return url;
    }

    @Test
    public void aQuestionAskedWithPicturesIsListedInMyQuestionsAndForEveryone() throws Exception {
        String xiaoyu = logInAsXiaoyu();
        EmotionalQuestionActivity myQuestions = openList(EmotionalQuestionActivity.TYPE_MYLIST);
        final ListView list = myQuestions.findViewById(R.id.list);
        // The user has 3 seeded questions. The later wait for 4 rows shows the list reloaded with
        // the new one.
        waitUntil(() -> rows(list) == 3);
        click(myQuestions.findViewById(R.id.askquestion));
        final AskQuestionActivity ask = open(AskQuestionActivity.class, shadowOf(myQuestions).getNextStartedActivity());

        type(ask, R.id.title, "第一次约会穿什么");
        RichEditor editor = loadedEditor(ask);
        // The insert buttons wait for a tap into the page, which gives the editor focus (the web
        // engine's part, which does not run here).
        assertFalse(ask.findViewById(R.id.action_insert_image).isEnabled());
        editor.getOnFocusChangeListener().onFocusChange(editor, true);
        editorHolds(editor, "<p>想穿得自然一点</p>");
        // With storage access already granted, the image button goes straight to the picker. The
        // prompt test below covers the case where it asks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // From the gallery.
        assertTrue(ask.findViewById(R.id.action_insert_image).isEnabled());
        click(ask.findViewById(R.id.action_insert_image));
        Intent album = shadowOf(ask).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File photo = png(new File(ask.getCacheDir(), "photo.png"));
        shadowOf(ask).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        String fromGallery = inserted(editor, null);
        // From the camera, which writes where the app asks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The button with id action_insert_link is the one that starts the camera.
        click(ask.findViewById(R.id.action_insert_link));
        Intent camera = shadowOf(ask).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's target is the file path the app put in EXTRA_OUTPUT. The test writes the
        // picture there and returns RESULT_OK with no data, as a camera does after saving to the
        // given output.
        png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(ask).receiveResult(camera, Activity.RESULT_OK, null);
        // Passing the gallery URL makes the wait skip the first insert's script.
        String fromCamera = inserted(editor, fromGallery);

        click(ask.findViewById(R.id.btn));
        waitUntil(ask::isFinishing);
        // My questions reload with the new one first.
        waitUntil(() -> rows(list) == 4);
        assertEquals("第一次约会穿什么", shownTitles(list).get(0));
        Map<String, Object> held = held("my/consult", xiaoyu).get(0);
        assertEquals("第一次约会穿什么", held.get("title"));
        // The stored content is the body followed by both images in insertion order, each with its
        // URL also as alt text.
        assertEquals("<p>想穿得自然一点</p><img src=\"" + fromGallery + "\" alt=\"" + fromGallery + "\">"
                + "<img src=\"" + fromCamera + "\" alt=\"" + fromCamera + "\">", held.get("content"));
        // The switch was on: the question is public.
        assertEquals("第一次约会穿什么", scrollThrough(openList(EmotionalQuestionActivity.TYPE_LIST)).get(0));
    }

    @Test
    public void aStoragePromptClosedWithoutAnAnswerLeavesTheQuestionOpen() throws Exception {
        logInAsXiaoyu();
        AskQuestionActivity ask = open(AskQuestionActivity.class, AskQuestionActivity.getIntent(host()));
        type(ask, R.id.title, "第一次约会穿什么");
        RichEditor editor = loadedEditor(ask);
        editor.getOnFocusChangeListener().onFocusChange(editor, true);
        click(ask.findViewById(R.id.action_insert_image));
        // No permission was granted in this test, so the image button asks for storage access. The
        // request code is kept to answer that request.
        ShadowActivity.PermissionsRequest prompt = shadowOf(ask).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, prompt.requestedPermissions[0]);
        // A prompt that is closed without an answer (the request was interrupted) reports no results.
        ShadowToast.reset();
        // Empty permission and result arrays are what an interrupted request delivers. The screen
        // must show the storage message and keep the typed title instead of finishing.
        ask.onRequestPermissionsResult(prompt.requestCode, new String[0], new int[0]);
        assertEquals("请设置手机存储权限", ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isFinishing());
        assertEquals("第一次约会穿什么", ((TextView) ask.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void anEmptyTitleOrBodyIsRefusedAndAPrivateQuestionIsOnlyInMyQuestions() throws Exception {
        String xiaoyu = logInAsXiaoyu();
        final AskQuestionActivity ask = open(AskQuestionActivity.class, AskQuestionActivity.getIntent(host()));
        RichEditor editor = loadedEditor(ask);
        editorHolds(editor, "<p>只想自己记下来</p>");
        click(ask.findViewById(R.id.btn));
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        type(ask, R.id.title, "今天有点难过");
        editorHolds(editor, "");
        click(ask.findViewById(R.id.btn));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // A second of main-looper time passes so that any delayed finish would have happened. The
        // server still holding only the 3 seeded questions shows neither attempt was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ask.isFinishing());
        assertEquals(3, held("my/consult", xiaoyu).size());

        editorHolds(editor, "<p>只想自己记下来</p>");
        ((SwitchButton) ask.findViewById(R.id.switch_button)).toggle();
        // The switch, toggled from its default on, makes this question private: it heads the
        // user's own list and is absent from everyone's.
        click(ask.findViewById(R.id.btn));
        waitUntil(ask::isFinishing);
        assertEquals("今天有点难过", scrollThrough(openList(EmotionalQuestionActivity.TYPE_MYLIST)).get(0));
        assertFalse(scrollThrough(openList(EmotionalQuestionActivity.TYPE_LIST)).contains("今天有点难过"));
    }
}
