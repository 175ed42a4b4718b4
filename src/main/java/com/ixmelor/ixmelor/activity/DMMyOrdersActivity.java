/*
 * Shows three order lists in a ViewPager, each backed by the same fragment class with a different
 * argument, and keeps a strip of tab views in step with it. Tab taps and page swipes both go
 * through setSelectTab, which moves the highlight from the old tab child to the new one and sets
 * the pager's page. The cart button sends a user with no stored ID to login instead.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.MyFragmentPagerAdapter;
import com.ixmelor.ixmelor.fragment.DMMyOrdersAllFragment;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.utils.SPUtils;

import java.util.ArrayList;

/*
 * 我的订单  	
 */
public class DMMyOrdersActivity extends BaseActivity {
	private LinearLayout mLlytTab;
	private ViewPager mVpager;
	private ArrayList<Fragment> mFragmentsList = new ArrayList<Fragment>();
	private int mSelectedIndex = 0;// 默认选中的fragment

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_my_orders);
		setBackIconEnble();
		setActivityTitle(R.string.title_orders);
		initView();
	}

	private void initView() {
		findViewById(R.id.iv_cart).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 订单的购物车按钮
				if (SPUtils.getUserID(DMMyOrdersActivity.this) == null) {
					// With no stored user ID the user is sent to the login screen with the enter
					// animations; otherwise the cart opens.
					Global.loginActivity(DMMyOrdersActivity.this,
							R.anim.anim_boost, R.anim.anim_fade_out);
				} else {
					startActivity(new Intent(DMMyOrdersActivity.this,
							SMCartActivity.class));
				}
			}
		});
		mLlytTab = (LinearLayout) findViewById(R.id.llyt_myorders_tab);
		mVpager = (ViewPager) findViewById(R.id.vp_myorders_content);
		// A limit of 3 covers both neighbours of any page among three, so all three order lists
		// stay created while swiping.
		mVpager.setOffscreenPageLimit(3);
		// The strings "0", "1" and "2" tell each fragment which list to show; the tab child at the
		// same position selects it.
		mFragmentsList.add(DMMyOrdersAllFragment.newInstance("0"));
		mFragmentsList.add(DMMyOrdersAllFragment.newInstance("1"));
		mFragmentsList.add(DMMyOrdersAllFragment.newInstance("2"));

		MyFragmentPagerAdapter mAdapetr = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), mFragmentsList);
		mVpager.setAdapter(mAdapetr);
		mVpager.setOnPageChangeListener(mPageListener);
		// Child i of the tab layout is wired to page i, so the layout needs at least as many
		// children as there are pages.
		for (int i = 0; i < mFragmentsList.size(); i++) {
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

	public void setSelectTab(int index) {
		// Clears the old tab before moving the index, so only one tab child is selected at a time.
		mLlytTab.getChildAt(mSelectedIndex).setSelected(false);
		mSelectedIndex = index;
		mLlytTab.getChildAt(mSelectedIndex).setSelected(true);
		// When called from onPageSelected the pager is already on that page, so setCurrentItem
		// does not fire onPageSelected again and no loop forms.
		mVpager.setCurrentItem(mSelectedIndex);
	}

	/**
	 * FragmentPagerAdapter 页面改变监听
	 */
	public ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			setSelectTab(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the stored index so the tab highlight and the visible page agree when the
		// screen returns.
		setSelectTab(mSelectedIndex);
	}
}
