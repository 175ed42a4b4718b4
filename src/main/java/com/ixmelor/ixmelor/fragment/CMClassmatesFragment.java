/*
 * Hosts three CMShowClassmatesFragment pages in a ViewPager, with a header row of tabs kept in
 * step with the pages. Tapping a header child calls setSelectTab with that child's index, and a
 * swipe fires onPageSelected, which calls it too. setSelectTab moves the selected state in the
 * header and sets the pager's current item. The same index addresses header children and pages, so
 * the header needs a child for every page.
 */
package com.ixmelor.ixmelor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

public class CMClassmatesFragment extends BaseFragment {
    private ViewPager mVpContent;
    private ArrayList<Fragment> mFragmentsList = new ArrayList<Fragment>();
    private int mSelectedIndex = 0;
    private LinearLayout mHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classmates, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        mHeader = (LinearLayout) getView().findViewById(R.id.llyt_header_classmates);
        for (int i = 0; i < mHeader.getChildCount(); i++) {
            View v = mHeader.getChildAt(i);
            // The index is copied into a final local so that each listener keeps its own value.
            final int index = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectTab(index);
                }
            });
        }

        mVpContent = (ViewPager) getView().findViewById(R.id.vp_classmates_content);
        // Keeps one page on each side of the current one alive, so neighbouring grids are not
        // rebuilt on every swipe.
        mVpContent.setOffscreenPageLimit(1);
        //添加页面
        mFragmentsList.clear();
        mFragmentsList.add(CMShowClassmatesFragment.newInstance("女"));
        mFragmentsList.add(CMShowClassmatesFragment.newInstance("男"));
        // Each page gets a sex filter as its argument: "女", "男", and an empty string.
        mFragmentsList.add(CMShowClassmatesFragment.newInstance(""));
        //声明适配器
        MyFragmentPagerAdapter mAdapetr = new MyFragmentPagerAdapter(getChildFragmentManager(), mFragmentsList);
        mVpContent.setAdapter(mAdapetr);
        //监听器
        mVpContent.setOnPageChangeListener(mPageListener);
        //默认选中第一个
        setSelectTab(mSelectedIndex);
    }

    public ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        //页面切换之后会激发的方法 因为在之前设置了监听器，监听到页面的切换
        @Override
        public void onPageSelected(int pos) {
            // 切换按钮
            setSelectTab(pos);
        }
    };

    public void setSelectTab(int index) {
        // The old tab is cleared before mSelectedIndex is overwritten; otherwise it would stay
        // highlighted. When this is called from onPageSelected, setCurrentItem asks for the page
        // already shown.
        mHeader.getChildAt(mSelectedIndex).setSelected(false);
        mSelectedIndex = index;
        mHeader.getChildAt(mSelectedIndex).setSelected(true);
        mVpContent.setCurrentItem(mSelectedIndex);
    }
}
