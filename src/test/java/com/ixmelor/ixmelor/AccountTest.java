/*
 * Each test drives real screens under Robolectric by filling views and performing clicks, then
 * waits with waitUntil for an asynchronous sign, such as a started activity, a toast or a callback
 * result, before checking the session stored in AuthorizationPreference and UserPreference. The
 * server field supplies what a user would read outside the app, the captcha answer and the SMS
 * code, and can expire a token.
 */
package com.ixmelor.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.local.AuthorizationPreference;
import com.ixmelor.ixmelor.data.local.UserPreference;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.response.OkResponse;
import com.ixmelor.ixmelor.data.type.UserInfo;
import com.ixmelor.ixmelor.ui.complete.CompleteActivity;
import com.ixmelor.ixmelor.ui.login.LoginActivity;
import com.ixmelor.ixmelor.ui.main.MainActivity;
import com.ixmelor.ixmelor.ui.register.RegisterActivity;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in by account, register, and the session rules of IxmelorInterceptor. */
public class AccountTest extends AppTestBase {

    /** Logs the seed user 13800000001 in through the login screen; returns the screen. */
    static LoginActivity logIn(String phone, String password) {
        LoginActivity login = open(LoginActivity.class, LoginActivity.getIntent(host()));
        type(login, R.id.account_ed, phone);
        type(login, R.id.password_ed, password);
        // The click only starts the request; logIn does not wait, so each caller waits for the
        // outcome it expects.
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** The seed user 13800000001 logged in, the screen that login opens taken off the queue. */
    static void loggedIn() throws Exception {
        final LoginActivity login = logIn("13800000001", "123456");
        // Waiting on peek leaves the intent queued; taking it off next means later checks of the
        // queue see only activities started after login.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void logInWithTheRightPasswordStoresTheSessionAndOpensTheNextScreen() throws Exception {
        final LoginActivity login = logIn("13800000001", "123456");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AuthorizationPreference.isAuthorization(app));
        assertEquals(1, UserPreference.getUserID(app));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStoresNothing() throws Exception {
        final LoginActivity login = logIn("13800000001", "wrong");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AuthorizationPreference.isAuthorization(app));
        assertFalse(UserPreference.isUserLogin(app));
        // null here means no screen was started after the refused login.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * On a screen with an SMS code button (register, forgotten password): opens the captcha
     * dialog, answers it as the user reads it, asks for the code and waits for the answer's toast.
     */
    static void requestCode(Activity screen, String phone) throws Exception {
        type(screen, R.id.account_ed, phone);
        screen.findViewById(R.id.send_code).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The captcha answer depends on the screen's private field time, read by reflection, so
        // renaming that field breaks these helpers.
        Field time = screen.getClass().getDeclaredField("time");
        time.setAccessible(true);
        ((EditText) dialog.findViewById(R.id.edit)).setText(server.captchaText(time.getLong(screen)));
        // Clearing earlier toasts makes the wait below end only on the toast this request
        // produces.
        ShadowToast.reset();
        dialog.findViewById(R.id.sure).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private static RegisterActivity requestCode(String phone) throws Exception {
        RegisterActivity register = open(RegisterActivity.class, RegisterActivity.getIntent(host()));
        ((CheckBox) register.findViewById(R.id.agreement)).setChecked(true);
        requestCode(register, phone);
        return register;
    }

    /** Signs up through the register screen; returns the intent of the screen it opens next. */
    static Intent signUp(String phone) throws Exception {
        final RegisterActivity register = requestCode(phone);
        type(register, R.id.verify_code, server.smsCode(phone));
        type(register, R.id.password_ed, "secret1");
        type(register, R.id.password_confirmation_ed, "secret1");
        register.findViewById(R.id.register).performClick();
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        return shadowOf(register).getNextStartedActivity();
    }

    @Test
    public void registerWithTheSmsCodeStoresTheSessionAndOpensComplete() throws Exception {
        assertEquals(CompleteActivity.class.getName(), signUp("13900000009").getComponent().getClassName());
        assertTrue(AuthorizationPreference.isAuthorization(app));
        assertTrue(UserPreference.isUserLogin(app));
    }

    @Test
    public void registerRefusesAWrongCodeAMismatchedConfirmationAndATakenPhone() throws Exception {
        final RegisterActivity register = requestCode("13900000009");
        // Picks a code sure to differ from the one sent: 000000, unless that is the real code,
        // then 111111.
        type(register, R.id.verify_code, "000000".equals(server.smsCode("13900000009")) ? "111111" : "000000");
        type(register, R.id.password_ed, "secret1");
        type(register, R.id.password_confirmation_ed, "secret1");
        ShadowToast.reset();
        register.findViewById(R.id.register).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // Now only the confirmation is wrong, so the toast comes from the mismatch check; no
        // session is stored after either refusal.
        type(register, R.id.verify_code, server.smsCode("13900000009"));
        type(register, R.id.password_confirmation_ed, "secret2");
        ShadowToast.reset();
        register.findViewById(R.id.register).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(AuthorizationPreference.isAuthorization(app));

        // A phone already registered is refused at the code request itself, and server.smsCode
        // gives null for it.
        requestCode("13800000001");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.smsCode("13800000001"));
    }

    private UserInfo fetchUser() throws Exception {
        // Holds whichever result arrives, a UserInfo or an ErrorResponse; either one being set
        // ends the wait below.
        final AtomicReference<Object> result = new AtomicReference<>();
        app.getDataRepository().getUserSimpleUserInfo(new DataRepository.OnRepositoryMonitor<UserInfo>() {
            @Override
            public void onSuccess(UserInfo entity) {
                result.set(entity);
            }

            @Override
            public void onError(ErrorResponse entity) {
                result.set(entity);
            }
        });
        waitUntil(() -> result.get() != null);
        return result.get() instanceof UserInfo ? (UserInfo) result.get() : null;
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestThenSucceeds() throws Exception {
        loggedIn();
        String token = AuthorizationPreference.getAuthorization(app);
        // Only the server side is expired; the app still sends the old token when the request
        // starts.
        server.expireToken(token);

        UserInfo user = fetchUser();
        assertEquals(1, user.getId());
        // id 1 shows the retried request returned the user, and a changed stored token shows the
        // refresh replaced it.
        assertNotEquals(token, AuthorizationPreference.getAuthorization(app));
    }

    @Test
    public void anEndedSessionOpensLoginAndClearsTheStoredSession() throws Exception {
        loggedIn();
        final AtomicReference<Object> loggedOut = new AtomicReference<>();
        // onError sets nothing, so the wait below can only end through onSuccess.
        app.getDataRepository().logout(new DataRepository.OnRepositoryMonitor<OkResponse>() {
            @Override
            public void onSuccess(OkResponse entity) {
                loggedOut.set(entity);
            }

            @Override
            public void onError(ErrorResponse entity) {
            }
        });
        waitUntil(() -> loggedOut.get() != null);

        // The token was ended by logout, so the request fails; the test expects a null user,
        // LoginActivity started from the application and both preferences cleared.
        assertEquals(null, fetchUser());
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AuthorizationPreference.isAuthorization(app));
        assertFalse(UserPreference.isUserLogin(app));
    }
}
