/*
 * Runs the splash screen: it sizes the bottom image from the screen width, waits three seconds,
 * then opens one of four screens based on the stored login and user state, and finishes. The
 * delayed jump is cancelled in onStop and armed again in onRestart, so a user who leaves and comes
 * back waits the full three seconds again instead of being sent on while the screen is hidden.
 */
package com.ixmelor.ixmelor.ui.welcome;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.data.local.AuthorizationPreference;
import com.ixmelor.ixmelor.data.local.UserPreference;
import com.ixmelor.ixmelor.ui.complete.CompleteActivity;
import com.ixmelor.ixmelor.ui.login.LoginActivity;
import com.ixmelor.ixmelor.ui.main.MainActivity;
import com.ixmelor.ixmelor.ui.selectstate.SelectStateActivity;
import com.ixmelor.ixmelor.util.DisplayUtils;

public class WelcomeActivity extends CommActivity {

    @BindView(R.id.imageView)
    ImageView imageView;

    private final Handler mHandler = new Handler();

    private final Runnable mGoRunnable = new Runnable() {
        @Override
        public void run() {
            go();
        }
    };

    @Override
    public void initPresenter() {

    }

    @Override
    public int layoutId() {
        return R.layout.welcome_activity;
    }

    @Override
    public void initView() {
        // The height keeps a 620:750 ratio to the screen width. Multiplying before dividing stops
        // integer division from giving zero. For a width of 1080: 1080 * 620 = 669600, and 669600
        // / 750 = 892 (truncated from 892.8).
        int height = DisplayUtils.getScreenWidth(this)  * 620/750;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
        layoutParams.gravity = Gravity.BOTTOM;
        imageView.setLayoutParams(layoutParams);
        mHandler.postDelayed(mGoRunnable, 3000);
    }

    @Override
    public void onStop() {
        // Without this, go() could start the next screen and finish this one while it is in the
        // background.
        mHandler.removeCallbacks(mGoRunnable);
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        mHandler.postDelayed(mGoRunnable, 3000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only works before content is added to the window, so the title and
        // fullscreen settings come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    //跳转到指定的Activity
    private void go() {
        // A user counts as logged in only when both the authorization flag and the user-login flag
        // are set; otherwise the login screen opens.
        boolean isLogin = AuthorizationPreference.isAuthorization(this)
                && UserPreference.isUserLogin(this);

        if (isLogin) {
            // An empty stored user name sends the user to CompleteActivity. With a name, the
            // test-character flag chooses between MainActivity and SelectStateActivity.
            if("".equals(UserPreference.getUserName(this))){
                startActivity(CompleteActivity.getIntent(this));
            }else{
                if(UserPreference.isUserTestCharacter(this)){
                    startActivity(MainActivity.getIntent(this));
                }else{
                    startActivity(SelectStateActivity.getIntent(this));
                }
            }

        } else {
            startActivity(LoginActivity.getIntent(this));
        }
        // Finishing removes the splash from the back stack, so pressing Back on the next screen
        // does not return here.
        finish();
    }


}
