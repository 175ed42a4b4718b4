/*
 * Drives the old account flows through real screens against the test server: registering with a
 * check code, logging in by phone or QQ, and logging out, on both the first screens and the DM
 * screens. Each test creates or reads users through server.old() and then compares the server
 * record with what the app stored through SPUtils. The static helpers toastAfter and next tap a
 * view and capture either the asynchronous toast or the started screen. assertLoggedInAs checks
 * the three values a log-in stores. An @After hook clears the QQ user and the chat session, which
 * are held outside any one screen.
 */
package com.ixmelor.ixmelor;

import static com.ixmelor.ixmelor.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.ixmelor.ixmelor.activity.DMAccountSettingsActivity;
import com.ixmelor.ixmelor.activity.DMEnterActivity;
import com.ixmelor.ixmelor.activity.DMLoginActivity;
import com.ixmelor.ixmelor.activity.DMRegisterActivity;
import com.ixmelor.ixmelor.activity.LoginActivity;
import com.ixmelor.ixmelor.activity.LogoutActivity;
import com.ixmelor.ixmelor.activity.MainActivity;
import com.ixmelor.ixmelor.activity.RegisterActivity;
import com.ixmelor.ixmelor.third.huanxin.integrated.HXInstance;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.standin.OldApi;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The old generation's accounts: register, log in by phone or QQ, and log out, on both kinds of screens. */
public class OldAccountTest extends AppTestBase {

    /** A user on the server, stored on the phone as logging in stores it. */
    static OldApi.User loggedIn(Context context) {
        // Adds a user with a fixed phone, password and name on the server and returns what oldUser
        // gives back for that record; the log-out test starts from this user.
        return oldUser(server.old().addUser("13900000001", "secret1", "小美"));
    }

    /** Taps the view and waits for the toast that the answer shows. */
    static String toastAfter(Activity screen, int id) throws Exception {
        // Resetting first stops a toast left by an earlier tap from satisfying the wait and being
        // returned as this tap's answer.
        ShadowToast.reset();
        click(screen.findViewById(id));
        // The answer depends on a server round trip, so the toast appears later; the method polls
        // until some toast exists and then returns the latest text.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen that the tap on the view opens. */
    static <T extends Activity> T next(Activity screen, int id, Class<T> type) {
        click(screen.findViewById(id));
        // getNextStartedActivity takes the intent the tap started. Checking the class name before
        // opening it makes a wrong target fail here, with both names shown.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The captured intent itself is opened, so any extras the tapped screen put on it reach
        // the new screen.
        return open(type, intent);
    }

    /**
     * Compares the user id (numeric on the server, hence String.valueOf), the sign code, and the
     * user name inside the stored user info.
     */
    private void assertLoggedInAs(OldApi.User user) {
        assertEquals(String.valueOf(user.id), SPUtils.getUserID(app));
        assertEquals(user.signcode, SPUtils.getSignCode(app));
        assertEquals(user.username, SPUtils.getUserInfo(app).getUsername());
    }

    @After
    public void signOutOfQqAndTheChat() {
        // Both the QQ login user and the chat manager are reached statically, so they are cleared
        // after every test to stop one test's identity or session from reaching the next.
        Tencent.setLoginUser(null);
        EMChatManager.getInstance().logout();
    }

    @Test
    public void registerWithTheCheckCodeThenLogInOnTheFirstScreens() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent(host(), LoginActivity.class));
        RegisterActivity register = next(login, R.id.tv_login_register, RegisterActivity.class);
        type(register, R.id.edt_register_phone, "13900000002");
        assertEquals("验证码已发出！", toastAfter(register, R.id.tv_register_code));
        // The check code is read from the server's record for this phone, which was issued by the
        // code request just above.
        type(register, R.id.edt_register_code, server.old().accounts.checkCode("13900000002"));
        type(register, R.id.edt_register_name, "小红");
        type(register, R.id.edt_register_pwd, "secret2");
        type(register, R.id.edt_register_pwd_again, "secret2");
        assertEquals("注册成功，可以登录了哦！", toastAfter(register, R.id.tv_register_register));
        // A successful registration finishes the register screen. The same login instance opened
        // at the start is then used for the phone log-in.
        assertTrue(register.isFinishing());
        OldApi.User user = server.old().userByPhone("13900000002");
        assertEquals("小红", user.username);

        type(login, R.id.edt_login_phone, "13900000002");
        type(login, R.id.edt_login_pwd, "secret2");
        assertEquals("登陆成功！", toastAfter(login, R.id.tv_login_login));
        assertTrue(login.isFinishing());
        assertLoggedInAs(user);
        // A phone log-in on this screen also stores the password, which the log-out test later
        // expects to be cleared.
        assertEquals("secret2", SPUtils.getUserPhonePwd(app).getPassword());
    }

    @Test
    public void registerWithSexAndTheDefaultAvatarThenLogInOnTheSecondScreens() throws Exception {
        DMRegisterActivity register = next(open(DMEnterActivity.class, null), R.id.tv_register, DMRegisterActivity.class);
        type(register, R.id.et_phoner, "13900000003");
        type(register, R.id.et_nicknamer, "小刚");
        type(register, R.id.et_pwdr, "secret3");
        // Taps the second child of the gender row; the server record's sex confirms it is sent as
        // male.
        click(((ViewGroup) register.findViewById(R.id.llyt_gender_choice)).getChildAt(1));
        assertEquals("注册成功，可以登录了哦！", toastAfter(register, R.id.tv_registerr));
        OldApi.User user = server.old().userByPhone("13900000003");
        assertEquals("男", user.sex);
        // No avatar was chosen, yet headimg is set, so registration sends a default image.
        assertNotNull(user.headimg);
        // Clears what registration stored, so assertLoggedInAs below checks what the log-in wrote.
        SPUtils.clearUserInfo(app);

        DMLoginActivity login = next(open(DMEnterActivity.class, null), R.id.tv_login, DMLoginActivity.class);
        type(login, R.id.et_phonel, "13900000003");
        type(login, R.id.et_pwdl, "secret3");
        assertEquals("登录成功！", toastAfter(login, R.id.tv_loginl));
        assertTrue(login.isFinishing());
        assertLoggedInAs(user);
        // Logging in on the DM screen also signs in to the chat service, unlike the first screen.
        assertTrue(EMChatManager.getInstance().isLoggedIn());
    }

    @Test
    public void aWrongPasswordAndACheckOfATakenPhoneAreRefusedWithTheirMessages() throws Exception {
        server.old().addUser("13900000001", "secret1", "小美");
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.edt_login_phone, "13900000001");
        type(login, R.id.edt_login_pwd, "wrong");
        // A wrong password gives the server's message, leaves the screen open and stores no user
        // id.
        assertEquals("密码错误", toastAfter(login, R.id.tv_login_login));
        assertFalse(login.isFinishing());
        assertNull(SPUtils.getUserID(app));

        RegisterActivity register = open(RegisterActivity.class, null);
        // Ten digits fail the app's own length check before any request; the registered phone is
        // then refused by the server.
        type(register, R.id.edt_register_phone, "1390000000");
        assertEquals("请输入11位手机号码！", toastAfter(register, R.id.tv_register_code));
        type(register, R.id.edt_register_phone, "13900000001");
        assertEquals("该手机号已注册", toastAfter(register, R.id.tv_register_code));
        TextView code = register.findViewById(R.id.tv_register_code);
        // After the refusal the code button keeps its first label and stays enabled, so no
        // countdown starts, and the server holds no check code for that phone.
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());
        assertNull(server.old().accounts.checkCode("13900000001"));
    }

    @Test
    public void qqSignInMakesTheUserOnceAndLogsInAsThemAfter() throws Exception {
        // The profile the QQ sign-in reports: openid, token and expiry, plus the name, sex and
        // city that the created server user is checked against.
        Map<String, String> qq = new HashMap<>();
        qq.put("openid", "QQ-1");
        qq.put("access_token", "token-1");
        qq.put("expires_in", "7776000");
        qq.put("nickname", "QQ用户");
        qq.put("gender", "女");
        qq.put("city", "杭州");
        Tencent.setLoginUser(qq);
        String[] ids = new String[2];
        // Signs in by QQ twice on fresh screens. The same stored id both times shows that the
        // second sign-in found the user made by the first rather than creating another.
        for (int i = 0; i < 2; i++) {
            DMLoginActivity login = open(DMLoginActivity.class, null);
            click(login.findViewById(R.id.iv_qql));
            // The screen finishes only once the asynchronous sign-in chain completes, so that is
            // the condition waited on.
            waitUntil(login::isFinishing);
            ids[i] = SPUtils.getUserID(app);
        }
        assertEquals(ids[0], ids[1]);
        OldApi.User user = server.old().userById(ids[0]);
        assertEquals("QQ用户", user.username);
        assertEquals("女", user.sex);
        assertEquals("杭州", user.city);
        assertLoggedInAs(user);
    }

    @Test
    public void loggingOutOnEitherScreenClearsTheStoredUser() throws Exception {
        OldApi.User user = loggedIn(app);
        MainActivity main = open(MainActivity.class, null);
        // The me tab holds the logout link. Idling the main looper lets its fragment attach before
        // the link is looked up.
        click(main.findViewById(R.id.rlyt_main_bottom_tab_me));
        shadowOf(Looper.getMainLooper()).idle();
        LogoutActivity logout = next(main, R.id.tv_me_logout, LogoutActivity.class);
        click(logout.findViewById(R.id.tv_logout_sure));
        assertTrue(logout.isFinishing());
        assertNull(SPUtils.getUserID(app));
        // Log-out clears the stored phone password as well as the user id.
        assertNull(SPUtils.getUserPhonePwd(app).getPassword());

        // The second half stores the user again and starts a chat session, so the account settings
        // screen has a session to end.
        oldUser(user);
        HXInstance.instence(app);
        DMAccountSettingsActivity settings = open(DMAccountSettingsActivity.class, null);
        click(settings.findViewById(R.id.tv_exitaccount));
        // The exit tap only opens a confirmation dialog; its ok button performs the log-out.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_ok).performClick();
        assertTrue(settings.isFinishing());
        assertNull(SPUtils.getUserInfo(app).getUserid());
        assertFalse(EMChatManager.getInstance().isLoggedIn());
    }
}
