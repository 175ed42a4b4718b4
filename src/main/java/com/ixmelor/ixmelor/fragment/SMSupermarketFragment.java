/*
 * Hosts the four shop pages in a ViewPager, with a row of tab views above it whose child at index
 * i selects page i. initView creates the fragments, sets the pager adapter and attaches a click
 * listener to each tab. setSelectTab is the single place that moves the selection: it clears the
 * old tab, marks the new one and moves the pager. Swiping reaches it through mPageListener and
 * tapping reaches it through the tab listeners, so the tab row and the pager stay in step.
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

public class SMSupermarketFragment extends BaseFragment {
    private ViewPager mVpContent;
    private LinearLayout mllytTab;
    private ArrayList<Fragment> mFragmentsList = new ArrayList<>();
    /**
     * Index of the tab that is marked selected; setSelectTab reads it to clear the old tab before
     * overwriting it.
     */
    private int mSelectedIndex = 0;//选中下标

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fargment_supermarket, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /***
     * 初始化View
     */
    private void initView() {
        mllytTab = (LinearLayout) getView().findViewById(R.id.llyt_supermarket_tab);
        mVpContent = (ViewPager) getView().findViewById(R.id.vp_supermarketcontent);
        // A limit of 4 keeps the pages next to the current one alive, so with four pages every
        // child fragment stays created and does not reload on each swipe.
        mVpContent.setOffscreenPageLimit(4);
        // Clearing first stops the list from growing past four pages if the view is built again
        // for the same fragment instance.
        mFragmentsList.clear();
        mFragmentsList.add(new SMProfessorRecFragment());//首页
        mFragmentsList.add(new SMGoodsTypeFragment());//逛逛
        mFragmentsList.add(new SMLookLookfragment());//看一看
        mFragmentsList.add(new SMFlowerRecFragment());//好花，想容

        MyFragmentPagerAdapter mAdapetr = new MyFragmentPagerAdapter(getChildFragmentManager(), mFragmentsList);
        mVpContent.setAdapter(mAdapetr);
        mVpContent.setOnPageChangeListener(mPageListener);
        // Pairs tab child i with page i, which needs the tab layout to have at least as many
        // children as there are fragments. j is a final copy so each listener keeps its own index.
        for (int i = 0; i < mFragmentsList.size(); i++) {
            View v = mllytTab.getChildAt(i);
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

    /***
     * 设置切换tab
     */
    public void setSelectTab(int index) {
        // The old tab has to be cleared before mSelectedIndex is overwritten, otherwise two tabs
        // would stay marked.
        mllytTab.getChildAt(mSelectedIndex).setSelected(false);
        mSelectedIndex = index;
        mllytTab.getChildAt(mSelectedIndex).setSelected(true);
        mVpContent.setCurrentItem(mSelectedIndex);
    }

    public ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Swiping routes through setSelectTab, so the tab highlight follows the page that is
            // now showing.
            setSelectTab(position);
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
        // Applies the remembered index again when the fragment resumes, which puts the pager and
        // tab highlight back on the same page.
        setSelectTab(mSelectedIndex);
    }
}
