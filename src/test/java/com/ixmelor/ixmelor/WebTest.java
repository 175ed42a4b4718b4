/*
 * Robolectric tests that drive the web screen and the main screen through their views. A page is
 * opened as a WebActivity intent and its WebView is dug out of the layout, so a test can read the
 * URL last loaded. App links are handed straight to the page's WebViewClient, as if the user had
 * followed them. Logged-in tests sign in with the shared login helper and open the main screen
 * from the intent that login started. The app's preferences, the list of shares and the latest
 * toast are shared, so each assertion reads state left by the steps before it in the same test.
 */
package com.ixmelor.ixmelor;

import static com.ixmelor.ixmelor.AccountTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.ixmelor.ixmelor.data.local.AuthorizationPreference;
import com.ixmelor.ixmelor.data.local.LocalPreference;
import com.ixmelor.ixmelor.ui.login.LoginActivity;
import com.ixmelor.ixmelor.ui.main.MainActivity;
import com.ixmelor.ixmelor.ui.topic.TopicActivity;
import com.ixmelor.ixmelor.ui.web.WebActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

/** Web pages and the page bridge, the message dot. */
public class WebTest extends AppTestBase {

    /**
     * Depth-first search: the view itself when it is a WebView, otherwise the first WebView among
     * its children in order, or null when there is none. The loop tests instanceof before the
     * cast, so a leaf that is not a WebView ends the loop at once.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static WebView page(String url) {
        // Opens the web screen for url with the test host and searches only the container view for
        // the page.
        return webView(open(WebActivity.class, WebActivity.getIntent(host(), url)).findViewById(R.id.container));
    }

    /** What the page's link does when the user follows it. */
    private static void follow(WebView page, String link) {
        // The client must answer true, so that the app handles the link and the page does not
        // navigate to it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
    }

    @Test
    public void aPageLoadsItsUrlWithTheTokenOnlyOnTheAppsOwnHosts() {
        // The token is stored before any page opens, since the URLs checked are the ones loaded
        // when each page opens.
        AuthorizationPreference.setAuthorization(app, "tok");
        WebView own = page("https://m.webhost-one.example/a?x=1");
        // An own-host URL that already has a query gets "&token=tok" appended, and one without a
        // query gets "?token=tok". A host name that appears only in the path of another host
        // leaves the URL unchanged.
        assertEquals("https://m.webhost-one.example/a?x=1&token=tok", shadowOf(own).getLastLoadedUrl());
        assertTrue(own.getSettings().getUserAgentString().endsWith(" mygirlweb"));
        assertEquals("https://webhost-two.example/b?token=tok",
                shadowOf(page("https://webhost-two.example/b")).getLastLoadedUrl());
        assertEquals("https://other.example/webhost-one.example",
                shadowOf(page("https://other.example/webhost-one.example")).getLastLoadedUrl());
    }

    @Test
    public void thePagesAppLinksOpenTopicsToastStoreTheTokenAndShare() {
        WebView page = page("https://other.example/");
        // The page's context is its screen, which is needed to read the started intents and the
        // window manager.
        WebActivity web = (WebActivity) page.getContext();

        follow(page, "mygirlapp://?action=topic&id=5");
        Intent topic = shadowOf(web).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        // The topic id from the link reaches the topic screen as an int extra named "data".
        assertEquals(5, topic.getIntExtra("data", 0));

        // The message is percent-encoded in the link, and the toast shows it decoded.
        follow(page, "mygirlapp://?action=toast&msg=%E4%BD%A0%E5%A5%BD");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        // An outside page can't hand the app a login token; the app's own pages can.
        AuthorizationPreference.setAuthorization(app, "tok");
        follow(page, "mygirlapp://?action=reloadtoken&token=fresh");
        // This page was opened on an outside host, so the stored token stays "tok".
        assertEquals("tok", AuthorizationPreference.getAuthorization(app));
        follow(page("https://webhost-one.example/"), "mygirlapp://?action=reloadtoken&token=fresh");
        assertEquals("fresh", AuthorizationPreference.getAuthorization(app));

        // Clears the recorded shares so that index 0 below is this test's share.
        ShareAction.getShared().clear();
        follow(page, "mygirlapp://?action=share&title=T&desc=D&image=https%3A%2F%2Fi.example%2F1.png"
                + "&targetUrl=https%3A%2F%2Ft.example%2F");
        // The share sheet is the window shown last.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(web.getWindowManager())).getViews();
        // Tapping the QQ button records one share. The target URL, percent-encoded in the link,
        // comes out decoded.
        windows.get(windows.size() - 1).findViewById(R.id.share_pop_qq).performClick();
        ShareAction shared = ShareAction.getShared().get(0);
        assertEquals(SHARE_MEDIA.QQ, shared.getPlatform());
        assertEquals("T", shared.getTitle());
        assertEquals("https://t.example/", shared.getTargetUrl());

        // This action shares to the named platform without the sheet, so no click is needed; it is
        // the second share recorded.
        follow(page, "mygirlapp://?action=sharesingle&type=weixin&title=T&desc=D&image=i&targetUrl=u");
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getShared().get(1).getPlatform());
    }

    @Test
    public void anEmptyAddressShowsItsToastAndClosesTheScreen() {
        // The controller is kept here so the finishing screen can be paused, stopped and destroyed
        // at the end.
        ActivityController<WebActivity> web =
                Robolectric.buildActivity(WebActivity.class, WebActivity.getIntent(host(), "")).setup();
        assertEquals("访问地址为空", ShadowToast.getTextOfLatestToast());
        assertTrue(web.get().isFinishing());
        web.pause().stop().destroy();
    }

    /**
     * Polls until the login screen has started an activity. The peek leaves that intent queued, so
     * the next call can take it and open the main screen with it.
     */
    private static MainActivity loggedInMain() throws Exception {
        final LoginActivity login = logIn("13800000001", "123456");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return open(MainActivity.class, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theDiscoverTabShowsItsPage() throws Exception {
        MainActivity main = loggedInMain();
        main.findViewById(R.id.main_discover_rb).performClick();
        // Idling the main looper runs the posted work so the discover page has loaded before its
        // URL is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WebView page = webView(main.findViewById(R.id.containerweb));
        assertEquals("https://api.app.example/webapp/discover", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theMessageDotShowsForNewMessagesAndClearsWhenTheyAreOpened() throws Exception {
        MainActivity main = loggedInMain();
        View dot = main.findViewById(R.id.meesage_point);
        assertEquals(View.INVISIBLE, dot.getVisibility());

        // A push notification arrives.
        JPushInterface.push(app);
        // The push is a broadcast, and idling the main looper delivers it to the app's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals(1, LocalPreference.getInt(app, "message_point"));

        // Opening the messages hides the dot and resets the stored count. It also starts a screen
        // whose "data" extra holds the message page URL.
        click(main.findViewById(R.id.message_iv));
        assertEquals(View.INVISIBLE, dot.getVisibility());
        assertEquals(0, LocalPreference.getInt(app, "message_point"));
        assertEquals("https://api.app.example/message/#/",
                shadowOf(main).getNextStartedActivity().getStringExtra("data"));
    }
}
