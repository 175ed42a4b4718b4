/*
 * Drives the password screens end to end against the test server. forgetPassword goes from login
 * to the forgotten-password screen and requests an SMS code, reset types the code and the new
 * password twice and submits, and alterPassword opens the settings' security entry and submits an
 * old and a new password. Each submit clears the toast first and then waits for a new one, so
 * every assertion reads the reply to that submit alone. The logout test also asks the server
 * directly whether the old token still works.
 */
package com.ixmelor.ixmelor;

import static com.ixmelor.ixmelor.AccountTest.logIn;
import static com.ixmelor.ixmelor.AccountTest.loggedIn;
import static com.ixmelor.ixmelor.AccountTest.requestCode;
import static com.ixmelor.ixmelor.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.ixmelor.ixmelor.data.local.AuthorizationPreference;
import com.ixmelor.ixmelor.data.local.FileUtils;
import com.ixmelor.ixmelor.data.local.LocalPreference;
import com.ixmelor.ixmelor.data.local.UserPreference;
import com.ixmelor.ixmelor.ui.forgetpassword.ForgetPasswordActivity;
import com.ixmelor.ixmelor.ui.login.LoginActivity;
import com.ixmelor.ixmelor.ui.main.MainActivity;
import com.ixmelor.ixmelor.ui.setup.AlterPasswordActivity;
import com.ixmelor.ixmelor.ui.setup.SetupActivity;
import com.ixmelor.ixmelor.ui.web.WebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten password, change the password, settings and log out. */
public class PasswordTest extends AppTestBase {

    /**
     * getNextStartedActivity takes the intent off the queue, so a second call returns the next
     * one; null means nothing was started.
     */
    private static String nextScreen(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private ForgetPasswordActivity forgetPassword(String phone) throws Exception {
        LoginActivity login = open(LoginActivity.class, LoginActivity.getIntent(host()));
        login.findViewById(R.id.forget_password).performClick();
        // The forgotten-password screen is opened with the very intent the login screen's click
        // started.
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, shadowOf(login).getNextStartedActivity());
        requestCode(forget, phone);
        // Requesting the code must end with the success toast; if it does not, the test stops here
        // before any reset is tried.
        assertEquals(app.getString(R.string.msg_success_get_auth_code), ShadowToast.getTextOfLatestToast());
        return forget;
    }

    private void reset(ForgetPasswordActivity forget, String code, String password) throws Exception {
        type(forget, R.id.verify_code, code);
        type(forget, R.id.password_ed, password);
        type(forget, R.id.password_confirmation_ed, password);
        // Without this reset the wait below could be satisfied at once by the code-request toast
        // still held from forgetPassword.
        ShadowToast.reset();
        forget.findViewById(R.id.register).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeAndTheNewOneLogsIn() throws Exception {
        ForgetPasswordActivity forget = forgetPassword("13800000001");
        // The code is read from the server's record for that phone, so the reset uses the code
        // that was actually issued.
        reset(forget, server.smsCode("13800000001"), "newpass");
        assertEquals(app.getString(R.string.msg_success_reback_password), ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());

        final LoginActivity login = logIn("13800000001", "newpass");
        // peek leaves the intent queued, so nextScreen can still take it on the next line.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextScreen(login));
    }

    @Test
    public void aWrongSmsCodeDoesNotResetThePassword() throws Exception {
        ForgetPasswordActivity forget = forgetPassword("13800000001");
        // Picks a code that cannot match: if the issued code is "000000" it sends "111111",
        // otherwise "000000".
        String wrong = "000000".equals(server.smsCode("13800000001")) ? "111111" : "000000";
        reset(forget, wrong, "newpass");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code leaves the screen open.
        assertFalse(forget.isFinishing());
    }

    private AlterPasswordActivity alterPassword(String oldPassword, String newPassword) throws Exception {
        SetupActivity setup = open(SetupActivity.class, SetupActivity.getIntent(host()));
        setup.findViewById(R.id.safe_btn).performClick();
        AlterPasswordActivity alter = open(AlterPasswordActivity.class, shadowOf(setup).getNextStartedActivity());
        type(alter, R.id.oldepassword_ed, oldPassword);
        type(alter, R.id.password_ed, newPassword);
        // Cleared so the wait below ends on the reply to this submit and not on an earlier toast.
        ShadowToast.reset();
        alter.findViewById(R.id.sure).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return alter;
    }

    @Test
    public void aChangedPasswordReplacesTheOldOne() throws Exception {
        loggedIn();
        AlterPasswordActivity alter = alterPassword("123456", "changed");
        assertEquals("密码已修改", ShadowToast.getTextOfLatestToast());
        assertTrue(alter.isFinishing());

        ShadowToast.reset();
        // The seed password, typed after the change, must now be refused by the login.
        logIn("13800000001", "123456");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongOldPasswordOrAnEmptyNewOneIsRefused() throws Exception {
        loggedIn();
        AlterPasswordActivity alter = alterPassword("wrong", "changed");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(alter.isFinishing());

        // A second call reopens settings and a fresh password screen; here the check on the empty
        // new password produces the message.
        alter = alterPassword("123456", "");
        assertEquals(app.getString(R.string.msg_password_is_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsClearTheCacheAndOpenTheTerms() throws Exception {
        // The file goes in the in-store cache path when external storage is mounted and in the
        // app's cache directory otherwise.
        File cache = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(FileUtils.getInStoreCachePath(app)) : app.getCacheDir();
        cache.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(cache, "image.tmp"));
        // 2048 bytes is exactly 2 KB, which the toast below shows as "2.00KB".
        out.write(new byte[2048]);
        out.close();
        SetupActivity setup = open(SetupActivity.class, SetupActivity.getIntent(host()));

        setup.findViewById(R.id.clear_btn).performClick();
        // The first clear reports the size it removed and leaves the directory empty; the second
        // finds nothing to clear.
        assertEquals(app.getString(R.string.msg_setup_clear, "2.00KB"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, cache.list().length);
        click(setup.findViewById(R.id.clear_btn));
        assertEquals(app.getString(R.string.msg_setup_nothing_clear), ShadowToast.getTextOfLatestToast());

        click(setup.findViewById(R.id.agreement_btn));
        Intent terms = shadowOf(setup).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        // The terms address is passed to the web screen in the "data" extra.
        assertEquals("http://www.app-terms.example/Tems.html", terms.getStringExtra("data"));
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogin() throws Exception {
        loggedIn();
        // A head URL is stored before logging out so the test can check it is kept under
        // "default_head" afterwards.
        UserPreference.putUserHead(app, "http://img/head.png");
        // The token is read before logout, since the login state is gone once logout has run.
        String token = AuthorizationPreference.getAuthorization(app);
        final SetupActivity setup = open(SetupActivity.class, SetupActivity.getIntent(host()));
        setup.findViewById(R.id.logout).performClick();
        // Logout asks for confirmation in a dialog; the confirm button of the latest dialog
        // finishes it.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        // Waits with peek so the intent stays queued for getNextStartedActivity on the next line.
        waitUntil(() -> shadowOf(setup).peekNextStartedActivity() != null);
        Intent login = shadowOf(setup).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen offers the last account again.
        assertEquals("13800000001", ((EditText) open(LoginActivity.class, login).findViewById(R.id.account_ed))
                .getText().toString());
        // Both the authorization and the user login flags are cleared, while the default head
        // survives.
        assertFalse(AuthorizationPreference.isAuthorization(app));
        assertFalse(UserPreference.isUserLogin(app));
        assertEquals("http://img/head.png", LocalPreference.getString(app, "default_head"));

        // A direct request with the old token; the 401 shows the server no longer accepts it after
        // logout.
        HttpURLConnection user = (HttpURLConnection) new URL(System.getProperty("ixmelor.server") + "/api/auth/user").openConnection();
        user.setRequestProperty("Authorization", "Bearer " + token);
        assertEquals(401, user.getResponseCode());
    }
}
