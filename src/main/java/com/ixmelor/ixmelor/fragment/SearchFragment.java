/*
 * Hosts the search screen: a keyword field above a two-page pager with homework results on page 0
 * and goods results on page 1. A search from the icon or the keyboard's search action passes the
 * trimmed keyword to both pages' refresh, so both lists are fetched whichever tab is showing. Tab
 * clicks and page swipes both go through setSelectTab, which keeps the two tab labels and the
 * pager in step. When the view is first created, both pages are refreshed with an empty keyword.
 */
package com.ixmelor.ixmelor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.MyFragmentPagerAdapter;
import com.ixmelor.ixmelor.utils.KeyBoardUtils;

import java.util.ArrayList;

/**
 * 搜索首页
 */
public class SearchFragment extends BaseFragment
{
	private EditText mEdtKeyword; // 关键字
	private ImageView mIvSearch; // 搜索按钮
	private ViewPager mVpContent; // 内容
	private TextView mTvHomework; // 作业
	private TextView mTvGoods; // 宝物
	private int mSelectedIndex = 0;

	private SHomeworkFragment mSHomeworkFragment;
	private SGoodsFragment mSGoodsFragment;
	/**
	 * Filled only once for each fragment instance, so rebuilding the view reuses the same two page
	 * fragments.
	 */
	private ArrayList<Fragment> mFragmentsList = new ArrayList<Fragment>();

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_serach, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initView();
		viewDisplay();
	}

	/**
	 * 绑定控件
	 */
	private void initView()
	{
		mIvSearch = (ImageView) getView().findViewById(R.id.iv_search_search);
		mIvSearch.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				search();
			}
		});
		mEdtKeyword = (EditText) getView().findViewById(R.id.edt_search_keyword);
		mEdtKeyword.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Erasing the keyword empties both result lists and turns off their paging. When
				// the activity is recreated, the field gets its text back before the pages have
				// their views.
				if (TextUtils.isEmpty(s) && mSHomeworkFragment.getView() != null
						&& mSGoodsFragment.getView() != null)
				{
					mSHomeworkFragment.clearData();
					mSGoodsFragment.clearData();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		mEdtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the keyboard's search action is consumed; other actions return false and
				// keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					search();
					return true;
				}
				return false;
			}
		});

		mVpContent = (ViewPager) getView().findViewById(R.id.vp_search_content);
		// With only two pages, a limit of 2 keeps both page views alive, and search refreshes both
		// of them.
		mVpContent.setOffscreenPageLimit(2);
		if (mFragmentsList.isEmpty())
		{
			// After the activity is recreated its fragment manager brings the pages back, and the
			// pager shows those, so they are the ones to search with.
			mSHomeworkFragment = (SHomeworkFragment) MyFragmentPagerAdapter.findPage(mActivity.getSupportFragmentManager(),
					R.id.vp_search_content, 0);
			// A new page is created only when the fragment manager has none at that position.
			if (mSHomeworkFragment == null)
			{
				mSHomeworkFragment = new SHomeworkFragment();
			}
			mFragmentsList.add(mSHomeworkFragment);
			mSGoodsFragment = (SGoodsFragment) MyFragmentPagerAdapter.findPage(mActivity.getSupportFragmentManager(),
					R.id.vp_search_content, 1);
			if (mSGoodsFragment == null)
			{
				mSGoodsFragment = new SGoodsFragment();
			}
			mFragmentsList.add(mSGoodsFragment);
		}
		// A new adapter is built each time the view is created, always from the same page list.
		MyFragmentPagerAdapter mAdapetr = new MyFragmentPagerAdapter(mActivity.getSupportFragmentManager(), mFragmentsList);
		mVpContent.setAdapter(mAdapetr);
		mVpContent.setOnPageChangeListener(mPageListener);

		mTvHomework = (TextView) getView().findViewById(R.id.tv_search_tab_homework);
		mTvHomework.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 作业
				setSelectTab(0);
				mVpContent.setCurrentItem(0);
			}
		});
		mTvGoods = (TextView) getView().findViewById(R.id.tv_search_tab_goods);
		mTvGoods.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 宝物
				setSelectTab(1);
				mVpContent.setCurrentItem(1);
			}
		});
		// The screen opens with the homework tab selected, matching the pager's first page.
		setSelectTab(0);
	}

	public ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageSelected(int position)
		{
			// Keeps the tab highlight matching the page the user swiped to.
			setSelectTab(position);
		}
	};

	/**
	 * 设置选择的标签
	 * 
	 * @param index
	 *            : 表示选择哪一个(0或1)
	 */
	private void setSelectTab(int index)
	{
		// Any index other than 0 selects the goods tab.
		if (index == 0)
		{
			mTvHomework.setSelected(true);
			mTvGoods.setSelected(false);
		} else
		{
			mTvHomework.setSelected(false);
			mTvGoods.setSelected(true);
		}
		mSelectedIndex = index;
	}

	/**
	 * 执行搜索,由点击搜索和点击键盘上的搜索触发
	 */
	private void search()
	{
		KeyBoardUtils.closeKeybord(mEdtKeyword, mActivity);
		// Trimmed, so a field holding only spaces searches with an empty keyword.
		String string = mEdtKeyword.getText().toString().trim();
		// Each page's clearData runs only when its refresh returns true, that is, when its info is
		// non-null and its tag is not 1 at the moment refresh returns.
		if (mSHomeworkFragment.refresh(string))
		{
			mSHomeworkFragment.clearData();
		}
		if (mSGoodsFragment.refresh(string))
		{
			mSGoodsFragment.clearData();
		}
	}

	private void viewDisplay()
	{
		// The empty keyword loads both pages before the user has typed anything.
		mSHomeworkFragment.refresh("");
		mSGoodsFragment.refresh("");
	}

}
