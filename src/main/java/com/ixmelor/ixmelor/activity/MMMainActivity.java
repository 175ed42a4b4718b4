/*
 * Runs the main screen: a bottom tab bar switches among five fragments that share one content
 * frame. The current fragment is hidden, and the chosen one is shown; each fragment is created and
 * added on first use with a tag. Tab clicks and an ACTION_FENSI broadcast both follow this hide,
 * add-if-missing, show order. They share mFragmentCur and mRlytTabSelectedCur, so both are always
 * updated together. Location updates start on the classroom tab, and on every resume, whenever
 * SPUtils has a stored user id.
 */
package com.ixmelor.ixmelor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.fragment.CMClassmatesFragment;
import com.ixmelor.ixmelor.fragment.CRClassroomFragment;
import com.ixmelor.ixmelor.fragment.DMDormitoryFragment;
import com.ixmelor.ixmelor.fragment.SCSearchFragment;
import com.ixmelor.ixmelor.fragment.SMSupermarketFragment;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.utils.LocationUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Description：MMMainActivity  系统主页
 */
public class MMMainActivity extends BaseActivity {

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private MainReceiver mMainReceiver;
    /**
     * When a broadcast with this action arrives, the receiver below switches to the "me" tab and
     * sets CMD to 2 in that fragment's arguments.
     */
    public static String ACTION_FENSI = "com.ixmelor.ixmelor.action.fensi";

    /**
     * The tab view that has the selected look. It must be non-null before any tab switch, because
     * both switch paths call setSelected(false) on it first; initView guarantees this.
     */
    private RelativeLayout mRlytTabSelectedCur; // 当前底部tab  标识其背景
    /**
     * Stays null until the first tab is shown, which is why each hide call checks for null.
     */
    private Fragment mFragmentCur;  // 当前显示的fragment
    private Fragment mClassroomFragment;
    private Fragment mPlaygroundFragment;
    private Fragment mSearchFragment;
    private Fragment mSupermarketFragment;
    private Fragment mMeFragment;
    /**
     * Set by the first back press and cleared by a runnable two seconds later.
     */
    private boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run after setContentView, because initView looks up the tab view.
        initView();
        IntentFilter intentFilter = new IntentFilter();
        mMainReceiver = new MainReceiver();
        intentFilter.addAction(ACTION_FENSI);
        registerReceiver(mMainReceiver, intentFilter);
        SPUtils.getUserID(this);
    }

    /**
     * Description：initView  初始化界面
     */
    private void initView() {
        // These tags are the same strings that the add calls in bottomTabOnClick use, so a
        // fragment found here is reused and not created again.
        mClassroomFragment = findRestoredFragment("classroom");
        mPlaygroundFragment = findRestoredFragment("playground");
        mSearchFragment = findRestoredFragment("search");
        mSupermarketFragment = findRestoredFragment("supermarket");
        mMeFragment = findRestoredFragment("me");
        // Starts on the classroom tab. The click handler unselects this view and then selects it
        // again, so the first call has no old tab to clear.
        mRlytTabSelectedCur = (RelativeLayout) findViewById(R.id.rlyt_main_bottom_tab_classroom);
        bottomTabOnClick(mRlytTabSelectedCur);
    }

    /**
     * Description：bottomTabOnClick  底部tab栏的 点击事件
     *
     * @param view
     */
    public void bottomTabOnClick(View view) {
        // 隐藏原来显示的fragment
        if(mFragmentCur!=null){
            getSupportFragmentManager().beginTransaction().hide(mFragmentCur).commit();
        }

        // 判断是要显示哪个fragment
        switch (view.getId()) {
            // Each case first creates and adds its fragment only if the field is still null, then
            // makes it current.
            case R.id.rlyt_main_bottom_tab_classroom:
                if (mClassroomFragment == null) {
                    mClassroomFragment = new CRClassroomFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.flyt_main_content, mClassroomFragment, "classroom").commit();
                }
                mFragmentCur = mClassroomFragment;
                // Location starts only for a stored user; onResume repeats the same check.
                if(SPUtils.getUserID(MMMainActivity.this)!=null){
                    LocationUtils location = new LocationUtils(MMMainActivity.this);
                    location.startAmap();
                }
                break;
            case R.id.rlyt_main_bottom_tab_playground:
                if (mPlaygroundFragment == null) {
                    // The playground tab holds a CMClassmatesFragment.
                    mPlaygroundFragment = new CMClassmatesFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.flyt_main_content, mPlaygroundFragment, "playground").commit();
                }
                mFragmentCur = mPlaygroundFragment;
                break;
            case R.id.rlyt_main_bottom_tab_search:
                if (mSearchFragment == null) {
                    mSearchFragment = new SCSearchFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.flyt_main_content, mSearchFragment, "search").commit();
                }
                mFragmentCur = mSearchFragment;
                break;
            case R.id.rlyt_main_bottom_tab_supermarket:  // 超市
                if (mSupermarketFragment == null) {
                    mSupermarketFragment = new SMSupermarketFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.flyt_main_content, mSupermarketFragment, "supermarket").commit();
                }
                mFragmentCur = mSupermarketFragment;
                break;
            case R.id.rlyt_main_bottom_tab_me:  // 我的
                if (mMeFragment == null) {
                    mMeFragment = new DMDormitoryFragment();
                    Bundle bundle = new Bundle();
                    // A bundle is attached even though it is empty, so that getArguments() returns
                    // it later and the receiver can write CMD into it.
                    mMeFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().add(R.id.flyt_main_content, mMeFragment, "me").commit();
                }
                mFragmentCur = mMeFragment;
                break;
        }
        // If the view id matches no case, mFragmentCur is unchanged, so the fragment hidden above
        // is shown again.
        getSupportFragmentManager().beginTransaction().show(mFragmentCur).commit();

        // 操作选中部分 更换背景
        mRlytTabSelectedCur.setSelected(false);
        // The cast requires every tab passed in to be a RelativeLayout.
        mRlytTabSelectedCur = (RelativeLayout) view;
        mRlytTabSelectedCur.setSelected(true);
    }

    /**
     * Description：onBackPressed 双击退出程序
     */
    @Override
    public void onBackPressed() {
        // A first press only arms the exit flag and shows a toast. A second press within 2000 ms
        // finishes the activity.
        if (!isExit) {
            isExit = true;
            ToastUtils.showShort(this, R.string.msg_exit);
            // 利用handler延迟清除标识
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }

    /**
     * Description：onResume 获取地址
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the activity returns to the foreground, not just on the first tab
        // switch.
        if(SPUtils.getUserID(MMMainActivity.this)!=null){
            LocationUtils location = new LocationUtils(MMMainActivity.this);
            location.startAmap();
        }
    }

    /**
     * Description：onDestroy  反注册  销毁广播
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMainReceiver != null)
            unregisterReceiver(mMainReceiver);
    }

    /**
     * Repeats the tab switch from bottomTabOnClick for the "me" tab, but also marks the fragment
     * with CMD 2.
     */
    public class MainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(ACTION_FENSI.equals(action)){

                if(mFragmentCur!=null){
                    getSupportFragmentManager().beginTransaction().hide(mFragmentCur).commit();
                }
                mRlytTabSelectedCur.setSelected(false);
                // The old tab is unselected before this reassignment. The new tab is selected only
                // after the fragment is shown.
                mRlytTabSelectedCur = (RelativeLayout)findViewById(R.id.rlyt_main_bottom_tab_me);
                if(mMeFragment == null){
                    mMeFragment = new DMDormitoryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("CMD",2);
                    mMeFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().add(R.id.flyt_main_content, mMeFragment, "me").commit();
                }else{
                    // This writes into the bundle that was attached when the fragment was created,
                    // because that creation path always sets a non-null bundle.
                    mMeFragment.getArguments().putInt("CMD",2);
                }

                mFragmentCur = mMeFragment;
                getSupportFragmentManager().beginTransaction().show(mFragmentCur).commit();
                mRlytTabSelectedCur.setSelected(true);
            }

        }
    }

    /**
     * Copies the asset "yphone.zip" to the given path in 1024-byte chunks. The loop ends when read
     * returns -1 at end of stream.
     */
    private void copyBigDataToSD(String strOutFileName) throws IOException {
        OutputStream myOutput = new FileOutputStream(strOutFileName);
        InputStream myInput = this.getAssets().open("yphone.zip");
        byte[] buffer = new byte[1024];
        int length = myInput.read(buffer);
        while (length > 0) {
            myOutput.write(buffer, 0, length);
            length = myInput.read(buffer);
        }
        myOutput.flush();
        myInput.close();
        myOutput.close();
    }

}
