/*
 * Loads a paged recommendation list from the shop API into a pull-to-refresh list, and opens a
 * details screen for a tapped row. initView wires the list, adapter and listeners, then starts the
 * first load. loadData sends the Start cursor and, when a reply is usable, replaces or extends
 * mDataList, which the adapter reads directly. mFlowerReturn keeps the last non-empty reply so
 * that pull-up can ask for the page after it. Each request shows the progress bar and ends the
 * pull gesture when it finishes.
 */
package com.ixmelor.ixmelor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.SMFlowerRecDetailsActivity;
import com.ixmelor.ixmelor.pojo.FlowerRecReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class SMFlowerRecFragment extends BaseFragment {
    private LayoutInflater mLayoutInflater;

    private static final int FLOWER_DETAIL_BACK=1;
    private PullToRefreshListView mPtrlv;
    private LinearLayout mHeader;

    /**
     * Shared with mAdapter: loadData changes this list in place and then notifies the adapter, so
     * it must not be swapped for a new list.
     */
    private ArrayList<FlowerRecReturn.RecoListEntity> mDataList;
    private SMFlowerRecAdapter mAdapter;

    /**
     * Last reply that carried a non-empty list, and its getStart() is the cursor for the next
     * pull-up page; it stays null until such a reply arrives.
     */
    private FlowerRecReturn mFlowerReturn;
    private int mPosClick;
    private ProgressBar mPb;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        return inflater.inflate(R.layout.fragment_smflowerrec,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        mPb= (ProgressBar) getView().findViewById(R.id.pb_flowerrec);

        mPtrlv= (PullToRefreshListView) getView().findViewById(R.id.xlv_flowerrec);
        mHeader=new LinearLayout(mActivity);
        mHeader.setMinimumHeight(40);
        mPtrlv.getRefreshableView().addHeaderView(mHeader);

        mPtrlv.getRefreshableView().addFooterView(mLayoutInflater.inflate(R.layout.footer_padding,null));

        // BOTH enables pulling down to reload and pulling up to fetch the next page, which the two
        // callbacks of the listener below handle.
        mPtrlv.setMode(PullToRefreshBase.Mode.BOTH);

        mDataList=new ArrayList<>();
        mAdapter=new SMFlowerRecAdapter(mActivity,mDataList);
        mPtrlv.setAdapter(mAdapter);

        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(true,"0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Paging needs the cursor of an earlier non-empty page; without one no request is
                // sent and the refresh just ends.
                if(mFlowerReturn!=null) {
                    loadData(false, mFlowerReturn.getStart());
                } else {
                    refreshView.onRefreshComplete();
                }
            }
        });

        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The offset of two assumes two rows come before the data, one of them mHeader, so
                // tapping the first data row at position 2 gives index 0.
                mPosClick= position -2;
                // header and footer views are not data items
                if(mPosClick<0 || mPosClick>=mDataList.size()) return;

                Intent intent=new Intent(mActivity, SMFlowerRecDetailsActivity.class);
                intent.putExtra("id",mDataList.get(mPosClick).getId());

                startActivityForResult(intent,FLOWER_DETAIL_BACK);
            }
        });

        loadData(true,"0");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadData(final boolean isRefresh,String start) {
        RequestParams params=new RequestParams();
        params.put("Start",start=="0"?"0":start);

        HttpUtils.get(mActivity, "http://shop-api.example/Shop/getFlowerRecoList", params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                mPb.setVisibility(View.VISIBLE);
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                FlowerRecReturn info= JsonUtils.parseJson(FlowerRecReturn.class,responseString);
                if(info!=null) {
                    //根据后台返回结果做处理
                    if(info.getStatus().equals("0")) {
                        List<FlowerRecReturn.RecoListEntity> list=info.getRecoList();
                        // An empty or missing list changes nothing, so a refresh that returns no
                        // rows keeps the old rows on screen and pull-up reuses the previous
                        // cursor. For example, if the stored cursor is "20" and the next page
                        // comes back empty, the following pull-up sends Start=20 again.
                        if(list!=null  && list.size()>0) {
                            mFlowerReturn= info;
                            if(isRefresh) mDataList.clear();
                            mDataList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            // onFinish runs after both success and failure, so the progress bar is hidden and the
            // pull indicator released on either path.
            @Override
            public void onFinish() {
                mPb.setVisibility(View.GONE);
                mPtrlv.onRefreshComplete();
            }
        });
    }
}
