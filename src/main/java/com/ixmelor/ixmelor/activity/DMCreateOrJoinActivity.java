/*
 * Hosts two DMCreateClassRoomFragment pages in a ViewPager, built from the user id in the intent
 * with "0" for the first page and "1" for the second, under a row of tab views. Tab clicks, page
 * swipes and onResume all go through setSelectTab, which keeps the highlighted tab and the pager
 * page in step. A swipe to a page also asks that page's fragment to reload.
 */
package com.ixmelor.ixmelor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.MyFragmentPagerAdapter;
import com.ixmelor.ixmelor.fragment.DMCreateClassRoomFragment;
import com.ixmelor.ixmelor.golbal.BaseActivity;

import java.util.ArrayList;

/**
 * @description 创建或加入群组的 列表界面
 */
public class DMCreateOrJoinActivity extends BaseActivity {
	
	private ArrayList<Fragment> mFragmentsList = new ArrayList<Fragment>();
	private ViewPager mVpager;
	private LinearLayout mLlytTab;
	
	/**
	 * Index of the highlighted tab; setSelectTab reads it to clear the old tab, and onResume
	 * reapplies it.
	 */
	private int mSelectedIndex = 0;
	private DMCreateClassRoomFragment mCreateFragment;
	private DMCreateClassRoomFragment mJoinFragment;
	private String mUserID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserID = getIntent().getStringExtra("Userid");
		setContentView(R.layout.activity_createorjoin);
		setBackIconEnble();
		initView();
	}
	
	private void initView() {
		mLlytTab = (LinearLayout) findViewById(R.id.llyt_createorjion_tab);
		mVpager = (ViewPager) findViewById(R.id.vp_createorjoin_content);
		mVpager.setOffscreenPageLimit(1);
		
		DMCreateClassRoomFragment mFinishFragment = new DMCreateClassRoomFragment();
		mCreateFragment = DMCreateClassRoomFragment.newInstance(mUserID,"0");
		mJoinFragment = new DMCreateClassRoomFragment();
		mJoinFragment = DMCreateClassRoomFragment.newInstance(mUserID,"1");
		mFragmentsList.add(mCreateFragment);
		mFragmentsList.add(mJoinFragment);
	
		MyFragmentPagerAdapter mAdapetr = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentsList);
		mVpager.setAdapter(mAdapetr);
		mVpager.setOnPageChangeListener(mPageListener);
		
		// Tab child i of the LinearLayout is tied to page i, so the layout needs at least as many
		// children as there are fragments.
		for(int i = 0; i < mFragmentsList.size(); i++){
			final int j = i;
			View v = mLlytTab.getChildAt(i);
			
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setSelectTab(j);
				}
			});
		}
		  
		setSelectTab(mSelectedIndex);
	}
	
	/**
	 * 改变tab选中
	 */
	public void setSelectTab(int index) {
		// Clears the old tab before the index changes; if index equals the current one, the same
		// tab is cleared and then selected again. When called from onPageSelected, the pager is
		// already on that page.
		mLlytTab.getChildAt(mSelectedIndex).setSelected(false);
		mSelectedIndex = index;
		mLlytTab.getChildAt(mSelectedIndex).setSelected(true);
		mVpager.setCurrentItem(mSelectedIndex);
	}
	
	

	public OnPageChangeListener mPageListener = new OnPageChangeListener() {


		@Override
		public void onPageSelected(int index) {
			// Reloads the fragment of the newly shown page, then syncs the tab highlight with it.
			switch (index) {
			case 0:
				mCreateFragment.loadData(true,"0");
				break;
			case 1:
				mJoinFragment.loadData(true,"0");
				break;
			}
			setSelectTab(index);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the remembered tab when the screen returns to the foreground, so the highlight
		// and the page match again.
		setSelectTab(mSelectedIndex);
	}

}
