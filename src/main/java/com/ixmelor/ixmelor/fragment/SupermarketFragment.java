/*
 * Shows the supermarket screen: a tab row above a three-page ViewPager, plus a cart count fetched
 * from the server. initView builds the pages and wires the first three children of the tab row.
 * setSelectTab keeps three things in step: the highlighted tab, mSelectedIndex and the pager's
 * page. Both tab clicks and page swipes reach it. The third tab and the third page never stay
 * selected; they open the cart, or the login screen when no user id is stored. getCartNum runs on
 * each resume and each time the fragment is shown again, so the count is fresh after coming back
 * from the cart.
 */
package com.ixmelor.ixmelor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.CartActivity;
import com.ixmelor.ixmelor.adapter.MyFragmentPagerAdapter;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.pojo.CartNumReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * 超市
 */
public class SupermarketFragment extends BaseFragment {
    private TextView mTvCartGoodsNum;
    private RelativeLayout mRlytTab;
    private ViewPager mVpContent;
    /**
     * Handed to the pager adapter. The list outlives the view, so initView must clear it before
     * refilling it.
     */
    private ArrayList<Fragment> mFragmentsList = new ArrayList<Fragment>();
    /**
     * Index of the highlighted child of mRlytTab. It must stay between 0 and 2, the children wired
     * in initView. It starts at 0, which matches the first setSelectTab call.
     */
    private int mSelectedIndex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_supermarket, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Runs after the view exists, because it finds its children through getView().
     */
    private void initView() {
        mTvCartGoodsNum = (TextView) getView().findViewById(R.id.tv_supermarket_cartnum);
        mRlytTab = (RelativeLayout) getView().findViewById(R.id.rlyt_supermarket_tab);
        mVpContent = (ViewPager) getView().findViewById(R.id.vp_supermarket_content);
        // With three pages, a limit of 2 keeps every page alive while any one is shown, so swiping
        // back does not rebuild them.
        mVpContent.setOffscreenPageLimit(2);
        // Without this, a recreated view would append a second set of three pages.
        mFragmentsList.clear();
        mFragmentsList.add(new SMProfessorRecFragment());
        mFragmentsList.add(new SMGoodsTypeFragment());
        mFragmentsList.add(new TransfFragment());
        // getChildFragmentManager nests the pages inside this fragment, so they follow its
        // lifecycle.
        MyFragmentPagerAdapter mAdapetr = new MyFragmentPagerAdapter(getChildFragmentManager(), mFragmentsList);
        mVpContent.setAdapter(mAdapetr);
        mVpContent.setOnPageChangeListener(mPageListener);
        // Only the first three children of the tab row are wired; index 2 is the cart button, not
        // a page tab.
        for (int i = 0, len = 3; i < len; i++) {
            View v = mRlytTab.getChildAt(i);
            // A copy of i for the anonymous listener, which can only capture an effectively final
            // local.
            int j = i;
            if (i != 2)
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelectTab(j);
                    }
                });
            else
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null user id means nobody is logged in.
                        if (SPUtils.getUserID(mActivity) == null) {
                            Global.login(mActivity);
                        } else {
                            mActivity.startActivity(new Intent(mActivity, CartActivity.class));
                        }
                    }
                });
        }
        // Highlights tab 0 and shows page 0. Since mSelectedIndex is already 0, the deselect and
        // the select hit the same child.
        setSelectTab(0);
    }

    public ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Page 2 is never left on screen: swiping to it opens the cart, or the login screen
            // when no user id is stored, and snaps the pager back to page 1.
            if (position == 2) {
                if (SPUtils.getUserID(mActivity) == null) {
                    Global.login(mActivity);
                } else {
                    mActivity.startActivity(new Intent(mActivity, CartActivity.class));
                }
                position = 1;
            }
            setSelectTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Clears the old highlight before moving mSelectedIndex, then highlights and shows the new
     * page. For example, going from 0 to 1 deselects child 0, selects child 1 and shows page 1.
     */
    private void setSelectTab(int index) {
        mRlytTab.getChildAt(mSelectedIndex).setSelected(false);
        mSelectedIndex = index;
        mRlytTab.getChildAt(mSelectedIndex).setSelected(true);
        mVpContent.setCurrentItem(mSelectedIndex);
    }

    /**
     * Asks the server for the stored user's cart count and writes it into mTvCartGoodsNum.
     */
    private void getCartNum() {
        RequestParams params = new RequestParams("Userid", SPUtils.getUserID(mActivity));
        HttpUtils.get(mActivity, "http://api.example/Public/getCartnum", params, new TextHttpResponseHandler() {
            // On failure nothing changes, so the last shown count stays.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                CartNumReturn info = JsonUtils.parseJson(CartNumReturn.class, responseString);
                // Only status "0" counts as success; an unparsable reply or any other status
                // leaves the count as it was.
                if (info != null && info.getStatus().equals("0")) {
                    mTvCartGoodsNum.setText(info.getCartnum());
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires when a transaction shows or hides the fragment without resuming
        // it, so this path refreshes the count as well.
        if (!hidden) {
            getCartNum();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getCartNum();
    }
}
