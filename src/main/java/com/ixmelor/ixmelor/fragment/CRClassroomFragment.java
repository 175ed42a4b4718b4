/*
 * Hosts two pages in a ViewPager, CRPlaygroundFragment and then CRClassRoomTypeFragment, with the
 * children of mllytTab acting as tabs. Tab clicks and page swipes both go through setSelectTab,
 * which uses mSelectedIndex to keep the selected tab and the current page in step. mllytTab needs
 * at least as many children as there are pages, because child i is wired to page i.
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

public class CRClassroomFragment extends BaseFragment {

    private LinearLayout mllytTab;
    private ViewPager mVpContent;
    private ArrayList<Fragment> mFragmentsList = new ArrayList<Fragment>();
    private int mSelectedIndex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classroom, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    private void initView() {
        mllytTab = (LinearLayout) getView().findViewById(R.id.llyt_classroom_table);
        mVpContent = (ViewPager) getView().findViewById(R.id.vp_classroom_content);
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild either page.
        mVpContent.setOffscreenPageLimit(2);

        // Cleared first so that creating the view again does not add duplicate pages.
        mFragmentsList.clear();
        // 动态课堂
        mFragmentsList.add(new CRPlaygroundFragment());
        // 课堂分类
        mFragmentsList.add(new CRClassRoomTypeFragment());

        // The pages are added to this fragment's child fragment manager.
        MyFragmentPagerAdapter mAdapetr = new MyFragmentPagerAdapter(getChildFragmentManager(), mFragmentsList);
        mVpContent.setAdapter(mAdapetr);
        mVpContent.setOnPageChangeListener(mPageListener);

        // The final copy j lets each click listener keep its own tab index.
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

        // Restores the saved selection, which starts at 0.
        setSelectTab(mSelectedIndex);
    }

    /**
     * Clears the old tab's selected state before marking the new one. When a swipe calls this
     * through onPageSelected, the nested setCurrentItem targets the page already shown, so the
     * calls stop there.
     */
    public void setSelectTab(int index) {
        mllytTab.getChildAt(mSelectedIndex).setSelected(false);
        mSelectedIndex = index;
        mllytTab.getChildAt(mSelectedIndex).setSelected(true);
        mVpContent.setCurrentItem(mSelectedIndex);
    }

    public ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            setSelectTab(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
}
