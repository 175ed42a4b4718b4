/*
 * Main screen with four sections switched by a radio group, plus link handling, a first-run guide
 * overlay and double-back exit. On start and on each new intent, open sends users without a login
 * to the login screen and otherwise acts on links with the custom web scheme by their activity
 * parameter. The guide, shown until a preference flag is set, runs two endlessly repeating
 * animations; tapping it or the floating button sets the flag and opens the wisdom screen. Both
 * animators are kept in fields so they can be cancelled when the guide closes or the activity is
 * destroyed.
 */
package com.ixmelor.ixmelor.ui.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.data.local.LocalPreference;
import com.ixmelor.ixmelor.data.local.UserPreference;
import com.ixmelor.ixmelor.data.type.PState;
import com.ixmelor.ixmelor.ui.login.LoginActivity;
import com.ixmelor.ixmelor.ui.web.WebActivity;
import com.ixmelor.ixmelor.ui.wisdom.WisdomActivity;
import com.ixmelor.ixmelor.widget.MainPopupMenu;
import com.ixmelor.ixmelor.widget.ToastUtils;
import com.orhanobut.logger.Logger;

import ren.daxu.base.BaseFragment;

public class MainActivity extends CommActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    @BindView(R.id.container)
    RelativeLayout mContainer;

    private BaseFragment mMainFragment;
    private BaseFragment mArticleGroupFragment;
    private BaseFragment mDiscoverFragment;
    private BaseFragment mMeFragment;
    private View mView;
    private AnimatorSet mHandAnimatorSet;
    private AnimatorSet mScaleAnimatorSet;

    private MainPopupMenu mMainPopupMenu;

    /**
     * Builds an explicit intent for this activity; the caller starts it.
     */
    public static Intent getIntent(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.main_activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new link, then handles it
        // the same way as the launch intent.
        setIntent(intent);
        open(intent);
    }

    private void open(Intent intent) {
        if (intent != null) { //如果返回的Intent不等于null
            // The login check runs for every non-null intent, even one without a link, so a user
            // without a login is sent to the login screen here each time.
            if (!UserPreference.isUserLogin(this)) { //如果未登录
                startActivity(LoginActivity.getIntent(this));
                return;
            }

            String scheme = intent.getScheme();
            Uri uri = intent.getData();
            Logger.i("scheme:" + scheme);
            // Only the custom web scheme with data is handled; other intents pass without action
            // once the login check succeeds.
            if ("mygirlweb".equals(scheme) && uri != null) {
                String host = uri.getHost();
                String dataString = intent.getDataString();
                String activity = uri.getQueryParameter("activity");
                // The activity parameter picks the action: index does nothing, web opens the url
                // parameter when isOwnPage accepts it, and anything else, including a missing
                // parameter or a refused url, shows a short toast.
                if ("index".equals(activity)) {

                } else if ("web".equals(activity) && WebActivity.isOwnPage(uri.getQueryParameter("url"))) {
                    // A link opens only the app's own pages; others are not supported.
                    String url = uri.getQueryParameter("url");
                    startActivity(WebActivity.getIntent(this, url));
                } else {
                    ToastUtils.showShort(this, "不支持");
                }
            }
        }
    }

    /**
     * 显示新手引导
     */
    public void showNextKnownTipView() {
        // The flag stays false until the guide is tapped or the floating button is used, so until
        // then the overlay appears on every start.
        if (!LocalPreference.getBoolean(this, "version_2", false)) {
            mView = LayoutInflater.from(this).inflate(R.layout.view_main_tip, null);
            mContainer.addView(mView);
            // A null listener still marks the overlay clickable, so taps on its empty area are
            // absorbed instead of reaching the views beneath.
            mView.setOnClickListener(null);
            View handView = mView.findViewById(R.id.hand);
            handView.setOnClickListener(MainActivity.this);
            // The hand moves 50 pixels left and up and back every 500 ms, repeating until
            // cancelTipAnimators stops it.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(handView, "translationX", 0, -50, 0);
            animatorX.setRepeatCount(ValueAnimator.INFINITE);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(handView, "translationY", 0, -50, 0);
            animatorY.setRepeatCount(ValueAnimator.INFINITE);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorX, animatorY);
            animatorSet.setDuration(500);
            animatorSet.start();
            mHandAnimatorSet = animatorSet;


            View circleView = mView.findViewById(R.id.circle);
            circleView.setOnClickListener(MainActivity.this);
            // The circle grows to 1.5 times its size and back once per second, without end.
            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(circleView, "scaleX", 1.0f, 1.5f, 1.0f);
            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(circleView, "scaleY", 1.0f, 1.5f, 1.0f);

            animatorScaleX.setRepeatCount(ValueAnimator.INFINITE);// 设置动画重复次数
            animatorScaleY.setRepeatCount(ValueAnimator.INFINITE);// 设置动画重复次数

            AnimatorSet scaleSet = new AnimatorSet();
            scaleSet.playTogether(animatorScaleX, animatorScaleY);
            scaleSet.setDuration(1000);
            scaleSet.start();
            mScaleAnimatorSet = scaleSet;
        }
    }

    @OnClick(R.id.fab)
    public void gotoAI(View view) {
        // Using the button also counts as having seen the guide, so the overlay is not shown on
        // later starts.
        LocalPreference.setBoolean(MainActivity.this, "version_2", true);
        startActivity(WisdomActivity.getIntent(MainActivity.this));
        overridePendingTransition(R.anim.anim_activity_alpha_out, -1);
    }


    @Override
    public void initView() {
        setFragmentContainerId(R.id.container1);
        // The launch intent goes through the same login check and link handling as intents that
        // arrive later.
        open(getIntent());

        showNextKnownTipView();

        mMainFragment = MainFagment.getList();
        mArticleGroupFragment = ArticleGroupFagment.getList();
        mDiscoverFragment = DiscoverFagment.getList();
        mMeFragment = MeFagment.getList();

        ((RadioGroup) findViewById(R.id.main_rg)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each radio id maps to one of the four fragments created just before; unknown ids
                // are ignored.
                if (checkedId == R.id.main_meiniang_rb) {
                    showFragment(mMainFragment);
                } else if (checkedId == R.id.main_article_rb) {
                    showFragment(mArticleGroupFragment);
                } else if (checkedId == R.id.main_discover_rb) {
                    showFragment(mDiscoverFragment);
                } else if (checkedId == R.id.main_me_rb) {
                    showFragment(mMeFragment);
                }
            }
        });

        ((RadioButton) findViewById(R.id.main_meiniang_rb)).setChecked(true);


        // Checking the first button fires the listener only if it was not already checked, so the
        // main section is also shown directly.
        showFragment(mMainFragment);

    }

    @Override
    public void onClick(View v) {
        // Both parts of the guide act alike: stop the endless animators, remove the overlay if
        // present, set the flag and open the wisdom screen.
        if (v.getId() == R.id.hand || v.getId() == R.id.circle) {
            cancelTipAnimators();
            if (mContainer != null && mView != null) {
                mContainer.removeView(mView);
            }
            LocalPreference.setBoolean(MainActivity.this, "version_2", true);
            startActivity(WisdomActivity.getIntent(MainActivity.this));
            overridePendingTransition(R.anim.anim_activity_alpha_out, -1);
        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void setBeforeContentView() {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saves the tapped category's id as the default; the list items must be PState objects or
        // the cast fails.
        LocalPreference.setInt(MainActivity.this, "default_categorty", ((PState) parent.getItemAtPosition(position)).getId());
    }

    @Override
    protected void onDestroy() {
        // The guide animators repeat forever, so they are cancelled before the activity goes away.
        cancelTipAnimators();
        super.onDestroy();
    }

    private void cancelTipAnimators() {
        // Null checks plus clearing the fields make a repeat call do nothing, as when the guide
        // was dismissed and the activity is later destroyed.
        if (mHandAnimatorSet != null) {
            mHandAnimatorSet.cancel();
            mHandAnimatorSet = null;
        }
        if (mScaleAnimatorSet != null) {
            mScaleAnimatorSet.cancel();
            mScaleAnimatorSet = null;
        }
    }

    /**
     * True for two seconds after a first back press; a second press within that window finishes
     * the activity.
     */
    private boolean isExit = false;

    @Override
    public void onBackPressed() {
        if (!isExit) {
            isExit = true;
            ToastUtils.showShort(this, R.string.msg_exit);
            // The Handler is made on the main thread here and clears the flag after 2000 ms, so
            // presses further apart only show the exit hint again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }
}
