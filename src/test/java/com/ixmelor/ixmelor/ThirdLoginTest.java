/*
 * Covers signing in through WeChat, Weibo and QQ, each driven by an answer the test supplies.
 * WeChat's reply is sent to WXEntryActivity through the SDK's channel. Weibo and QQ take the user
 * set with UMShareAPI.setNextAuth and Tencent.setLoginUser. Every login screen built is kept so it
 * can be destroyed after the test, and the app's started-screen queue is settled and drained
 * before each test, because answers may land after the test that asked for them. Assertions cover
 * the screen reached, the stored user fields and the setup screen's change-password button.
 */
package com.ixmelor.ixmelor;

import static com.ixmelor.ixmelor.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.ixmelor.ixmelor.data.local.AuthorizationPreference;
import com.ixmelor.ixmelor.data.local.UserPreference;
import com.ixmelor.ixmelor.ui.login.LoginActivity;
import com.ixmelor.ixmelor.ui.selectstate.SelectStateActivity;
import com.ixmelor.ixmelor.ui.setup.SetupActivity;
import com.ixmelor.ixmelor.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in with WeChat, Weibo or QQ; a third-party user has no change-password entry. */
public class ThirdLoginTest extends AppTestBase {

    /**
     * Screens not finished through nextScreen are destroyed in closeLogins, and nextScreen removes
     * the ones it destroys itself.
     */
    private final List<ActivityController<LoginActivity>> logins = new ArrayList<>();

    /** Lets the answers still under way land. */
    private static void settle() throws Exception {
        // Thirty rounds of idling, with a 10 ms sleep between them, give work on other threads
        // time to post its callbacks and have them run.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The answers to earlier tests land first, with the screens they open. */
    @Before
    public void settleEarlierAnswers() throws Exception {
        settle();
        // Draining the queue here means openedScreens later reports only this test's screens.
        openedScreens();
    }

    @After
    public void closeLogins() throws Exception {
        for (ActivityController<LoginActivity> login : logins) {
            login.destroy();
        }
        settle();
        // Clearing the users set for QQ and Weibo matters, because the cancel test sets none and
        // expects those sign-ins to end cancelled.
        Tencent.setLoginUser(null);
        UMShareAPI.setNextAuth(null);
    }

    private ActivityController<LoginActivity> login() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.getIntent(host())).setup();
        logins.add(login);
        return login;
    }

    private static Map<String, String> user(String... keysAndValues) {
        Map<String, String> user = new HashMap<>();
        // Arguments alternate key and value, and an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            user.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return user;
    }

    /** The screens the app opened since the last call. */
    private List<String> openedScreens() {
        List<String> screens = new ArrayList<>();
        // Each call takes intents off the application's queue, so a second call returns only newer
        // ones.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            screens.add(next.getComponent().getClassName());
        }
        return screens;
    }

    /** Waits for the screen that the sign-in opens; the login screen then finishes. */
    private String nextScreen(ActivityController<LoginActivity> login) throws Exception {
        final List<String> screens = new ArrayList<>();
        // addAll returns true only when it added something. The wait therefore ends at the first
        // opened screen while keeping every screen collected.
        waitUntil(() -> screens.addAll(openedScreens()));
        assertTrue(login.get().isFinishing());
        login.destroy();
        // Removed so that closeLogins does not destroy it a second time.
        logins.remove(login);
        return screens.get(0);
    }

    /** Taps the button on a new login screen; returns the screen the sign-in opens. */
    private String signIn(int button) throws Exception {
        ActivityController<LoginActivity> login = login();
        click(login.get().findViewById(button));
        return nextScreen(login);
    }

    /**
     * WeChat's answer to the authorisation request: a SendAuth.Resp that WeChat sends through the
     * SDK's channel to WXEntryActivity, with the token WeChat adds; returns whether the screen
     * closed.
     */
    private boolean weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "ixmelor";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.launchMode = 0; // started at once, not through a PendingIntent
        args.bundle = new Bundle();
        // toBundle packs the response into the bundle the sent intent carries.
        resp.toBundle(args.bundle);
        final Intent[] sent = new Intent[1];
        // The wrapper reports the WeChat package name and catches the intent instead of starting
        // it. The test can then add the token extra and build WXEntryActivity from that intent.
        ContextWrapper weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }

            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        };
        assertTrue(MMessageActV2.send(weChat, args));
        sent[0].putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXEntryActivity.class, sent[0]).setup().get().isFinishing();
    }

    private void assertStillOnLogin(LoginActivity login) {
        assertEquals(new ArrayList<String>(), openedScreens());
        assertFalse(login.isFinishing());
        // A screen left on login has neither an authorization nor a logged-in user stored.
        assertFalse(AuthorizationPreference.isAuthorization(app));
        assertFalse(UserPreference.isUserLogin(app));
    }

    @Test
    public void weChatSignInStoresTheUserAndACodeIsGoodOnce() throws Exception {
        // The server maps code-1 to this user, and the stored sex 2 is the value given here.
        server.wechatUser("code-1", "wx-open-1", "wx-union-1", "微信用户", "http://img/wx.png", 2);
        ActivityController<LoginActivity> login = login();
        click(login.get().findViewById(R.id.login_weixin));
        assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_OK, "code-1"));
        assertEquals(SelectStateActivity.class.getName(), nextScreen(login));
        assertEquals("微信用户", UserPreference.getUserName(app));
        assertEquals("http://img/wx.png", UserPreference.getHead(app));
        assertEquals(2, UserPreference.getSex(app));
        assertTrue(UserPreference.isUserAouth(app));

        LoginActivity again = login().get();
        click(again.findViewById(R.id.login_weixin));
        ShadowToast.reset();
        // The same code sent a second time is refused: the app shows the cancel message and stays
        // on login.
        assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_OK, "code-1"));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.msg_cancel_wechat), ShadowToast.getTextOfLatestToast());
        assertStillOnLogin(again);
    }

    @Test
    public void weiboSignInStoresTheUser() throws Exception {
        UMShareAPI.setNextAuth(user("uid", "5001", "screen_name", "微博用户", "gender", "f",
                "profile_image_url", "http://img/wb.png"));
        assertEquals(SelectStateActivity.class.getName(), signIn(R.id.login_sina));
        assertEquals("微博用户", UserPreference.getUserName(app));
        assertEquals("http://img/wb.png", UserPreference.getHead(app));
        // Weibo's gender "f" is stored as 2, the same value the WeChat user had.
        assertEquals(2, UserPreference.getSex(app));
        assertTrue(UserPreference.isUserAouth(app));
    }

    private static Map<String, String> qqUser(String openid) {
        return user("openid", openid, "access_token", "t-" + openid, "expires_in", "7776000",
                "nickname", "QQ用户", "figureurl_qq_2", "http://img/qq.png", "gender", "男");
    }

    @Test
    public void qqSignInStoresTheUserAndTheSameOpenidIsTheSameUser() throws Exception {
        Tencent.setLoginUser(qqUser("QQ-OPEN-1"));
        assertEquals(SelectStateActivity.class.getName(), signIn(R.id.login_qq));
        assertEquals("QQ用户", UserPreference.getUserName(app));
        assertEquals("http://img/qq.png", UserPreference.getHead(app));
        // QQ's gender text is stored as 1.
        assertEquals(1, UserPreference.getSex(app));
        int id = UserPreference.getUserID(app);

        signIn(R.id.login_qq);
        // Signing in again with the same openid gives the same user id, while a new openid gives
        // another.
        assertEquals(id, UserPreference.getUserID(app));

        Tencent.setLoginUser(qqUser("QQ-OPEN-2"));
        signIn(R.id.login_qq);
        assertNotEquals(id, UserPreference.getUserID(app));
    }

    @Test
    public void aCancelledSignInLeavesTheLoginScreenAsItWas() throws Exception {
        LoginActivity login = login().get();
        click(login.findViewById(R.id.login_weixin));
        ShadowToast.reset();
        assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        // One idle lets the entry screen's cancel toast be posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.msg_cancel_wechat), ShadowToast.getTextOfLatestToast());
        assertStillOnLogin(login);

        click(login.findViewById(R.id.login_sina));
        assertEquals("新浪微博授权取消", ShadowToast.getTextOfLatestToast());
        // The latest dialog must not be left showing after the cancelled attempt.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertStillOnLogin(login);

        click(login.findViewById(R.id.login_qq));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertStillOnLogin(login);
    }

    @Test
    public void theChangePasswordEntryIsHiddenForAThirdPartyUser() throws Exception {
        Tencent.setLoginUser(qqUser("QQ-OPEN-1"));
        signIn(R.id.login_qq);
        SetupActivity setup = open(SetupActivity.class, SetupActivity.getIntent(host()));
        // After a QQ sign-in, the setup screen hides the change-password button.
        assertEquals(View.GONE, setup.findViewById(R.id.safe_btn).getVisibility());

        ActivityController<LoginActivity> login = login();
        type(login.get(), R.id.account_ed, "13800000001");
        type(login.get(), R.id.password_ed, "123456");
        click(login.get().findViewById(R.id.login));
        nextScreen(login);
        setup = open(SetupActivity.class, SetupActivity.getIntent(host()));
        // After a phone and password login, the same button shows.
        assertEquals(View.VISIBLE, setup.findViewById(R.id.safe_btn).getVisibility());
    }
}
