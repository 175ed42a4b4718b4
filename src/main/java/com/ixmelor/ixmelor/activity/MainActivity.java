/*
 * Hosts five tab fragments in one content container and shows one at a time. initView first
 * fetches fragments restored under each tag, then selects the playground tab. bottomTabOnClick
 * hides the current fragment, creates and adds the chosen one under its tag the first time, shows
 * it, and moves the selected state between tab layouts. Pressing back twice within two seconds
 * finishes the activity.
 */
package com.ixmelor.ixmelor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.fragment.ClassroomFragment;
import com.ixmelor.ixmelor.fragment.MeFragment;
import com.ixmelor.ixmelor.fragment.PlaygroundFragment;
import com.ixmelor.ixmelor.fragment.SearchFragment;
import com.ixmelor.ixmelor.fragment.SupermarketFragment;
import com.ixmelor.ixmelor.utils.ToastUtils;

public class MainActivity extends BaseActivity {

	private RelativeLayout mRlytTabSelectedCur;
	private Fragment mFragmentCur;

	private Fragment mPlaygroundFragment;
	private Fragment mClassroomFragment;
	private Fragment mSearchFragment;
	private Fragment mSupermarketFragment;
	private Fragment mMeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
	}

	private void initView() {
		// These tags are the same ones bottomTabOnClick passes to add, so a restored fragment is
		// reused instead of a second copy being added.
		mPlaygroundFragment = findRestoredFragment("playground");
		mClassroomFragment = findRestoredFragment("classroom");
		mSearchFragment = findRestoredFragment("search");
		mSupermarketFragment = findRestoredFragment("supermarket");
		mMeFragment = findRestoredFragment("me");
		// 默认选中游乐场
		mRlytTabSelectedCur = (RelativeLayout) findViewById(R.id.rlyt_main_bottom_tab_playground);
		bottomTabOnClick(mRlytTabSelectedCur);
	}

	/**
	 * The view must be one of the five tab RelativeLayouts with at least two children.
	 */
	public void bottomTabOnClick(View view) {
		// mFragmentCur is null only on the first call, when nothing is shown yet.
		if (mFragmentCur != null) {
			getSupportFragmentManager().beginTransaction().hide(mFragmentCur).commit();
		}
		switch (view.getId()) {
		case R.id.rlyt_main_bottom_tab_playground:
			if (mPlaygroundFragment == null) {
				mPlaygroundFragment = new PlaygroundFragment();
				getSupportFragmentManager().beginTransaction().add(R.id.flyt_main_content, mPlaygroundFragment, "playground")
						.commit();
			}
			mFragmentCur = mPlaygroundFragment;
			break;
		case R.id.rlyt_main_bottom_tab_classroom:
			if (mClassroomFragment == null) {
				mClassroomFragment = new ClassroomFragment();
				getSupportFragmentManager().beginTransaction().add(R.id.flyt_main_content, mClassroomFragment, "classroom")
						.commit();
			}
			mFragmentCur = mClassroomFragment;
			break;
		case R.id.rlyt_main_bottom_tab_search:
			if (mSearchFragment == null) {
				mSearchFragment = new SearchFragment();
				getSupportFragmentManager().beginTransaction().add(R.id.flyt_main_content, mSearchFragment, "search").commit();
			}
			mFragmentCur = mSearchFragment;
			break;
		case R.id.rlyt_main_bottom_tab_supermarket:
			if (mSupermarketFragment == null) {
				mSupermarketFragment = new SupermarketFragment();
				getSupportFragmentManager().beginTransaction()
						.add(R.id.flyt_main_content, mSupermarketFragment, "supermarket").commit();
			}
			mFragmentCur = mSupermarketFragment;
			break;
		case R.id.rlyt_main_bottom_tab_me:
			if (mMeFragment == null) {
				mMeFragment = new MeFragment();
				getSupportFragmentManager().beginTransaction().add(R.id.flyt_main_content, mMeFragment, "me").commit();
			}
			mFragmentCur = mMeFragment;
			break;

		default:
			break;
		}
		// For an id outside the five tabs, mFragmentCur stays the previous fragment, which was
		// just hidden and is now shown again.
		getSupportFragmentManager().beginTransaction().show(mFragmentCur).commit();

		// The first two children of the old tab are deselected, then those of the new tab are
		// selected; on the first call both are the same view, so it ends up selected.
		mRlytTabSelectedCur.getChildAt(0).setSelected(false);
		mRlytTabSelectedCur.getChildAt(1).setSelected(false);
		mRlytTabSelectedCur = (RelativeLayout) view;
		mRlytTabSelectedCur.getChildAt(0).setSelected(true);
		mRlytTabSelectedCur.getChildAt(1).setSelected(true);

	}

	/**
	 * True during the two-second window after the first back press.
	 */
	private boolean isExit = false;

	@Override
	public void onBackPressed() {
		if (!isExit) {
			// Example: a press at 0 s shows the toast, and a press at 1.5 s finishes the activity;
			// at 2 s the flag resets, so a press at 2.5 s shows the toast again.
			isExit = true;
			ToastUtils.showShort(this, "再按一次退出Mygirl");
			new Handler().postDelayed(new Runnable() {
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			finish();
		}
	}
}
