/*
 * Shows a header of category blocks above a grid of goods that is loaded from the shop API and
 * paged with pull-to-refresh. Tapping a category block opens a category list screen with a fixed
 * category id and title, while the "more" block animates a hidden row of extra blocks open or
 * closed. loadDataMore fetches a page by type, stores the reply as the paging cursor, and either
 * replaces or appends to mDataList, which SMGoodsTypeAdapter reads directly. initView must run
 * first, since it creates the list, adapter and views that the listeners and the request handler
 * use.
 */
package com.ixmelor.ixmelor.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.SMGoodsTypeDetailsActivity;
import com.ixmelor.ixmelor.pojo.GoodsListReturn;
import com.ixmelor.ixmelor.utils.DensityUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.view.MyGridview;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshScrollView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class SMGoodsTypeFragment extends BaseFragment {

    private View mVHeader;
    private LinearLayout mLlytMore;
    /**
     * True while the extra block row is expanded; it flips only when an expand or collapse
     * animation ends.
     */
    private boolean mIsMoreShow=false;
    /**
     * The eight header blocks, all of which share mBlockOnClickListener.
     */
    private RelativeLayout[] mRlytBlock;
    private MyGridview mCgv;
    private ArrayList<GoodsListReturn.GoodsInfo> mDataList;
    private BaseAdapter mAdapter;
    private PullToRefreshScrollView mPrsv;
    /**
     * Last reply stored by loadDataMore; its getStart() is the cursor sent when pulling up.
     */
    private GoodsListReturn mGoodsListReturn;
    private TextView mTvTOPRecommend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_smgoodstype, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Maps each block id to a category id from "1" to "7" plus a title, both passed to
     * SMGoodsTypeDetailsActivity; ids without a case are ignored.
     */
    private View.OnClickListener mBlockOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rlyt_prop: {
                    Intent intent=new Intent(mActivity, SMGoodsTypeDetailsActivity.class);
                    intent.putExtra("catid","7");
                    intent.putExtra("title","调教道具");
                    mActivity.startActivity(intent);
                    break;
                }
                case R.id.rlyt_timedelay: {
                    Intent intent=new Intent(mActivity, SMGoodsTypeDetailsActivity.class);
                    intent.putExtra("catid","6");
                    intent.putExtra("title","延时调情");
                    mActivity.startActivity(intent);
                    break;
                }
                case R.id.rlyt_flirt: {
                    Intent intent=new Intent(mActivity, SMGoodsTypeDetailsActivity.class);
                    intent.putExtra("catid","5");
                    intent.putExtra("title","润滑护理");
                    mActivity.startActivity(intent);
                    break;
                }
                case R.id.rlyt_condom: {
                    Intent intent=new Intent(mActivity, SMGoodsTypeDetailsActivity.class);
                    intent.putExtra("catid","4");
                    intent.putExtra("title","爱的套套");
                    mActivity.startActivity(intent);
                    break;
                }
                // This block opens no screen; it toggles the extra row instead.
                case R.id.rlyt_more: {
                    MoreExpandAnimation(mLlytMore,v);
                    break;
                }
                case R.id.rlyt_male_appliances: {
                    Intent intent=new Intent(mActivity, SMGoodsTypeDetailsActivity.class);
                    intent.putExtra("catid","3");
                    intent.putExtra("title","男性用品");
                    mActivity.startActivity(intent);
                    break;
                }
                case R.id.rlyt_female_appliances: {
                    Intent intent=new Intent(mActivity, SMGoodsTypeDetailsActivity.class);
                    intent.putExtra("catid","2");
                    intent.putExtra("title","女性用品");
                    mActivity.startActivity(intent);
                    break;
                }
                case R.id.rlyt_Accessories: {
                    Intent intent=new Intent(mActivity, SMGoodsTypeDetailsActivity.class);
                    intent.putExtra("catid","1");
                    intent.putExtra("title","情趣服饰");
                    mActivity.startActivity(intent);
                    break;
                }
            }
        }
    };

    private void initView() {
        mPrsv= (PullToRefreshScrollView) getView().findViewById(R.id.prsv_goodstype);
        mPrsv.setMode(PullToRefreshBase.Mode.BOTH);
        // A single-callback listener is used, so the current mode tells the two gestures apart.
        // Pulling from the start reloads page one, and pulling from the end asks for the next
        // page; both use type "3".
        mPrsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Log.e("CurrentMode",""+refreshView.getCurrentMode());
                PullToRefreshBase.Mode mode=refreshView.getCurrentMode();
                if(mode== PullToRefreshBase.Mode.PULL_FROM_START) {
                    loadDataMore("3","0",true);
                }else if (mode== PullToRefreshBase.Mode.PULL_FROM_END) {
                    loadDataMore("3","0",false);
                }
            }
        });
        mVHeader=getView().findViewById(R.id.header_goodstype);
        // The row whose height the more-animation changes.
        mLlytMore= (LinearLayout) mVHeader.findViewById(R.id.llyt_blocks_more);

        mRlytBlock=new RelativeLayout[8];
        mRlytBlock[0]= (RelativeLayout) mVHeader.findViewById(R.id.rlyt_Accessories);
        mRlytBlock[1]= (RelativeLayout) mVHeader.findViewById(R.id.rlyt_female_appliances);
        mRlytBlock[2]= (RelativeLayout) mVHeader.findViewById(R.id.rlyt_male_appliances);
        mRlytBlock[3]= (RelativeLayout) mVHeader.findViewById(R.id.rlyt_more);
        mRlytBlock[4]= (RelativeLayout) mVHeader.findViewById(R.id.rlyt_condom);
        mRlytBlock[5]= (RelativeLayout) mVHeader.findViewById(R.id.rlyt_flirt);
        mRlytBlock[6]= (RelativeLayout) mVHeader.findViewById(R.id.rlyt_timedelay);
        mRlytBlock[7]= (RelativeLayout) mVHeader.findViewById(R.id.rlyt_prop);
        mTvTOPRecommend= (TextView) mVHeader.findViewById(R.id.tv_top_recommend);
        mTvTOPRecommend.setOnClickListener(mBlockOnClickListener);

        mCgv= (MyGridview) getView().findViewById(R.id.grv_goodstype);

        for (RelativeLayout rlyt : mRlytBlock) {
            rlyt.setOnClickListener(mBlockOnClickListener);
        }

        // Shared with the adapter; it is only cleared and refilled in place, never replaced.
        mDataList=new ArrayList<>();
        mAdapter=new SMGoodsTypeAdapter(mActivity,mDataList);
        mCgv.setAdapter(mAdapter);

        mVHeader.setFocusable(true);
        mVHeader.setFocusableInTouchMode(true);
        mVHeader.requestFocus();
        loadDataMore("3","0",true);
    }

    private void loadDataMore(String type,String catid,final boolean refresh) {
        RequestParams params=new RequestParams();
        // Start is chosen from the refresh flag. A refresh always sends "0", a load-more sends the
        // stored cursor, and a load-more before any stored reply sends no Start at all.
        if(mGoodsListReturn!=null && !refresh) {
            params.add("Start",mGoodsListReturn.getStart());
        }
        if(refresh) {
            params.add("Start","0");
        }

        String path="";
        // A type of "-1" switches to the category endpoint with the given Catid; any other type
        // queries by Type, and catid is then not sent.
        if(type=="-1") {
            path="http://shop-api.example/Shop/getGoodsListByCatid";
            params.put("Catid",catid);
        }else {
            path="http://shop-api.example/Shop/getGoodsListByType";
            params.put("Type",type);
        }
        HttpUtils.get(mActivity, path, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                GoodsListReturn info = JsonUtils.parseJson(GoodsListReturn.class, responseString);
                // A reply that does not parse shows the same message as a network failure and
                // leaves the grid unchanged.
                if (info == null) {
                    ToastUtils.showShort(mActivity, "该类商品列表获取失败！");
                } else {
                    // For a status other than "0", a load-more shows an end-of-list message and
                    // returns, keeping the grid and cursor. A refresh shows a no-goods message and
                    // still goes on to store the reply and rebuild the list.
                    if (!info.getStatus().equals("0")) {
                        if (refresh) {
                            ToastUtils.showShort(mActivity, "暂无该类商品信息！");
                        } else {
                            ToastUtils.showShort(mActivity, "已无更多该类商品信息！");
                            return;
                        }
                    }
                    ArrayList<GoodsListReturn.GoodsInfo> list= info.getGoodsList();
                    // The reply becomes the cursor source before rows are added, so the next
                    // pull-up starts after this page.
                    mGoodsListReturn=info;
                    if(refresh) mDataList.clear();
                    mDataList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showShort(mActivity,"该类商品列表获取失败！");
            }

            // Runs after both success and failure, so the pull indicator is always released.
            @Override
            public void onFinish() {
                mPrsv.onRefreshComplete();
            }
        });
    }

    /**
     * Expanding animates the row's height from 0 to 70dp. Collapsing goes from 70dp to 0 with an
     * anticipate interpolator of tension 2, so the height first rises a little past 70dp before it
     * shrinks. Both run for 200ms.
     */
    private void MoreExpandAnimation(final View view, final View controlView) {
        ValueAnimator va;
        if(!mIsMoreShow) {
            va = ValueAnimator.ofInt(DensityUtils.dp2px(mActivity,0f),DensityUtils.dp2px(mActivity,70f));
        }else {
            va= ValueAnimator.ofInt(DensityUtils.dp2px(mActivity,70f),DensityUtils.dp2px(mActivity,0f));
            va.setInterpolator(new AnticipateInterpolator(2f));
        }
        va.setDuration(200);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue= (int) animation.getAnimatedValue();

                // Each frame writes the animated value into the row's height and reassigns the
                // params, so the layout is redone at the new height.
                ViewGroup.LayoutParams layoutParams=mLlytMore.getLayoutParams();
                layoutParams.height=curValue;
                mLlytMore.setLayoutParams(layoutParams);
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The control is disabled while the animation runs, so a second tap cannot start
                // an opposite animation before mIsMoreShow has flipped.
                controlView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                controlView.setEnabled(true);
                // The flag flips only at the end, so the next tap picks its direction from the
                // finished state.
                mIsMoreShow=!mIsMoreShow;
                if(mIsMoreShow) {
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        va.start();
    }
}
