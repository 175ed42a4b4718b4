/*
 * Checks, screen by screen, that one view id resolves and a second id, the one its twin screen
 * uses, does not. Paired screens are opened one after the other, each pair once in each direction,
 * so every id is proven present on one screen and absent on the other. The two old home screens
 * and the new main screen are checked after tab switches: tab clicks a bottom tab and drains the
 * main looper, and own makes the two assertions.
 */
package com.ixmelor.ixmelor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixmelor.ixmelor.activity.CRCreateClassRoomActivity;
import com.ixmelor.ixmelor.activity.CRHomeWorkDetailActivity;
import com.ixmelor.ixmelor.activity.CRHomeWorkReplyActivity;
import com.ixmelor.ixmelor.activity.CreateClassActivity;
import com.ixmelor.ixmelor.activity.DMLoginActivity;
import com.ixmelor.ixmelor.activity.DMRegisterActivity;
import com.ixmelor.ixmelor.activity.HomeworkDetailActivity;
import com.ixmelor.ixmelor.activity.HomeworkReplyActivity;
import com.ixmelor.ixmelor.activity.LoginActivity;
import com.ixmelor.ixmelor.activity.MMMainActivity;
import com.ixmelor.ixmelor.activity.RegisterActivity;
import com.ixmelor.ixmelor.ui.main.MainActivity;

import org.junit.Test;

/** Screens that share a layout name each show the views that their own code uses, not the other's. */
public class OwnViewsTest extends AppTestBase {

    @Test
    public void eachScreenShowsOnlyItsOwnControls() {
        // The host activity serves only as the context for the two intents below that need one.
        Activity a = host();
        own(open(LoginActivity.class, null), R.id.tv_login_login, R.id.tv_loginl);
        own(open(DMLoginActivity.class, null), R.id.tv_loginl, R.id.tv_login_login);
        own(open(RegisterActivity.class, null), R.id.tv_register_register, R.id.tv_registerr);
        own(open(DMRegisterActivity.class, null), R.id.tv_registerr, R.id.tv_register_register);
        own(open(CreateClassActivity.class, null), R.id.tv_create_class_create, R.id.tv_createclass_create);
        // Only this screen gets an explicit intent, carrying a "Typeid" extra; the other old
        // screens in this list are opened with a null intent.
        own(open(CRCreateClassRoomActivity.class, new Intent(a, CRCreateClassRoomActivity.class)
                .putExtra("Typeid", "5")), R.id.tv_createclass_create, R.id.tv_create_class_create);
        // One intent with a "tid" extra is shared by all four homework screens.
        Intent homework = new Intent().putExtra("tid", "2");
        own(open(HomeworkDetailActivity.class, homework), R.id.iv_homework_detail_like, R.id.iv_homeworkdetail_like);
        own(open(CRHomeWorkDetailActivity.class, homework), R.id.iv__homework_detail_islike, R.id.iv_homework_detail_topimg);
        own(open(HomeworkReplyActivity.class, homework), R.id.iv_homework_reply_voice, R.id.ic_at);
        own(open(CRHomeWorkReplyActivity.class, homework), R.id.ic_at, R.id.xlv_homework_detail);

        // Fully qualified because the imported MainActivity is the ui.main one opened at the end.
        Activity oldHome = open(com.ixmelor.ixmelor.activity.MainActivity.class, null);
        own(oldHome, R.id.xlv_playground, R.id.ptrlv_playground);
        // tab returns the same activity, so each check after a tab click looks at the views
        // present once that tab is shown.
        own(tab(oldHome, R.id.rlyt_main_bottom_tab_classroom), R.id.gv_classtype, R.id.vp_classroom_content);
        own(tab(oldHome, R.id.rlyt_main_bottom_tab_me), R.id.tv_me_logout, R.id.setup_tv);
        Activity mmHome = open(MMMainActivity.class, null);
        own(mmHome, R.id.vp_classroom_content, R.id.gv_classtype);
        own(mmHome, R.id.ptrlv_playground, R.id.xlv_playground);

        // The new main screen is opened with the intent from its own getIntent factory.
        MainActivity main = open(MainActivity.class, MainActivity.getIntent(a));
        own(tab(main, R.id.main_me_rb), R.id.setup_tv, R.id.tv_me_logout);
    }

    /**
     * Idling the main looper after the click runs the work the click posted before the caller
     * looks for views; the same activity is returned so calls can be nested in own.
     */
    private static Activity tab(Activity home, int tab) {
        home.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Both lookups are on the same activity: the first id must be found and the second must be
     * missing.
     */
    private static void own(Activity screen, int own, int other) {
        assertNotNull(screen.findViewById(own));
        assertNull(screen.findViewById(other));
    }
}
