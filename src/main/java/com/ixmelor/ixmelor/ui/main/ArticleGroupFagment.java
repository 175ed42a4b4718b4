/*
 * Builds a tabbed pager of article lists, one page per category. The categories come from a JSON
 * string kept in local preferences under the categories key, are parsed into PState items and put
 * in reverse order, and each becomes an ArticleFagment. Tab titles are then set by position from
 * that same reversed list.
 */
package com.ixmelor.ixmelor.ui.main;

import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.BindView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.BaseFragmentPagerAdapter;
import com.ixmelor.ixmelor.comm.CommFragment;
import com.ixmelor.ixmelor.data.local.LocalPreference;
import com.ixmelor.ixmelor.data.type.PState;
import com.ixmelor.ixmelor.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ren.daxu.base.BaseFragment;

public class ArticleGroupFagment extends CommFragment {


    @BindView(R.id.tablayout)
    TabLayout mTabLayout;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();

    public static ArticleGroupFagment getList() {
        return new ArticleGroupFagment();
    }


    @Override
    public int layoutId() {
        return R.layout.fragment_article_group;
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        String listData = LocalPreference.getString(getContext(), "categories");
        List<PState> stateList = JsonUtils.parsePStateJson(listData);

        Collections.reverse(stateList); //倒序

        // Pages are made from the reversed list, so page i and tab i refer to the same category.
        for (int i = 0; i < stateList.size(); i++) { //创建Fragment
            fragmentList.add(ArticleFagment.getList(stateList.get(i)));
        }


        // Keeping as many offscreen pages as there are categories keeps every page's fragment
        // attached while swiping between tabs.
        mViewPager.setOffscreenPageLimit(stateList.size());
        BaseFragmentPagerAdapter viewPagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(viewPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // Unselected tabs use the body color and the selected tab the main color.
        mTabLayout.setTabTextColors(getResources().getColor(R.color.body), getResources().getColor(R.color.main_color));

        for (int i = 0; i < stateList.size(); i++) { //设置Tab
            // setupWithViewPager has already made one tab per adapter page; getTabAt(i) relies on
            // that count matching the list size.
            mTabLayout.getTabAt(i).setText(stateList.get(i).getTitle());
        }

    }

    @Override
    public void initPresenter() {
    }


}
