/*
 * Shows two tabbed lists built from the same fragment class for one user, told apart only by the
 * type argument "0" or "1". The user id comes from the launching intent and is handed to both
 * fragments. A row of tab views and a ViewPager are kept in step through one stored index: tapping
 * a tab and swiping a page both go through setSelectTab, which moves the highlight and the pager
 * together.
 */
package com.ixmelor.ixmelor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.MyFragmentPagerAdapter;
import com.ixmelor.ixmelor.fragment.DMReleaseHomeWorkFragment;
import com.ixmelor.ixmelor.golbal.BaseActivity;

import java.util.ArrayList;

public class DMReleaseOrCollectActivity extends BaseActivity{
    private LinearLayout mLlytTab;
    private ViewPager mVpager;

    private  ArrayList<Fragment> mFragmentsList = new ArrayList<>();
    private  int mSelectedIndex = 0;
    private String mUserID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_releaseorcollect);
        setBackIconEnble();

        mUserID = getIntent().getStringExtra("Userid");

        initView();
    }

    /**
     * 初始化View
     */
    private void initView(){
        mLlytTab = (LinearLayout) findViewById(R.id.llyt_releaseorcollect_tab);

        // 设置ViewPager
        mVpager = (ViewPager) findViewById(R.id.vp_releaseorcollect_content);
        // A limit of 2 keeps both fragments alive, so switching tabs does not rebuild either list.
        mVpager.setOffscreenPageLimit(2);

        mFragmentsList.add(DMReleaseHomeWorkFragment.newInstance(mUserID,"0"));
        mFragmentsList.add(DMReleaseHomeWorkFragment.newInstance(mUserID,"1"));

        // 设置 Adapter
        MyFragmentPagerAdapter mAdapetr = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentsList);
        mVpager.setAdapter(mAdapetr);
        mVpager.setOnPageChangeListener(mPageListener);

        // Tab views are matched to pages by child index, so the tab layout needs at least as many
        // children as there are fragments.
        for(int i = 0; i < mFragmentsList.size(); i++) {
            View v = mLlytTab.getChildAt(i);
            final int j = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectTab(j);
                }
            });
        }

        setSelectTab(mSelectedIndex);
    }

    /**
     * Clears the highlight on the previously selected tab before marking the new one, so only one
     * tab stays highlighted, then moves the pager to the same index.
     */
    public void setSelectTab(int index){
        mLlytTab.getChildAt(mSelectedIndex).setSelected(false);
        mSelectedIndex = index;
        mLlytTab.getChildAt(mSelectedIndex).setSelected(true);
        this.mVpager.setCurrentItem(mSelectedIndex);
    }

    /**
     * Only onPageSelected acts; a swipe ends in setSelectTab, whose setCurrentItem on the page
     * already shown does not fire another selection, so the two paths do not loop.
     */
    public ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int position) {
            // 滑动改变
            setSelectTab(position);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the stored index when the screen returns, so the highlight and the page agree
        // again.
        setSelectTab(mSelectedIndex);
    }
}
