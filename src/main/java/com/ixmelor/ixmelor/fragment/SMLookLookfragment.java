/*
 * Shows a paged list of Looklook entries from the shop API in a pull-to-refresh list, and tapping
 * a row opens the detail screen with that entry's id. initView builds the list, adapter and
 * listeners, then requests the first page with start "0". Pull-down repeats that request as a
 * refresh. Pull-up asks for the next page using the start value kept from the last non-empty
 * response. The response handler only changes mDataList, which the adapter also holds, and then
 * notifies the adapter; onFinish hides the spinner and ends the refresh gesture.
 */
package com.ixmelor.ixmelor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.SMLooklookDetailActivity;
import com.ixmelor.ixmelor.pojo.LooklookReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class SMLookLookfragment extends BaseFragment {
    private PullToRefreshListView mPtrlv;
    private SmlooklookAdapter mAdapter;
    /**
     * The same list object is handed to the adapter, so it is changed in place with clear and
     * addAll, never replaced; a new list here would leave the adapter showing the old rows.
     */
    private ArrayList<LooklookReturn.Looklook> mDataList;
    private int mPosClick = 0;
    /**
     * Holds the last response whose list was non-empty. It stays null until the first such page
     * arrives, and its getStart() is the offset for the next pull-up.
     */
    private LooklookReturn mLooklookreturn;
    private ProgressBar mPbLoading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smlooklook, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mPbLoading = (ProgressBar) getView().findViewById(R.id.pb_loading_look);
        mPtrlv = (PullToRefreshListView) getView().findViewById(R.id.xlv_smlooklook);
        // BOTH enables the pull-down and the pull-up gesture, which reach the two separate
        // callbacks of the OnRefreshListener2 below.
        mPtrlv.setMode(PullToRefreshBase.Mode.BOTH);

        mDataList = new ArrayList<>();
        mAdapter = new SmlooklookAdapter(mActivity, mDataList);
        mPtrlv.setAdapter(mAdapter);
        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(true, "0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up only ends the refresh until one non-empty page has loaded, because the
                // next start offset comes from the last kept response.
                if (mLooklookreturn != null) {
                    loadData(false, mLooklookreturn.getStart());
                } else {
                    refreshView.onRefreshComplete();
                }
            }
        });
        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted down by one before indexing the data, so a tap
                // reported at position 3 opens mDataList index 2.
                mPosClick = position - 1;
                LooklookReturn.Looklook item = mDataList.get(mPosClick);
                Intent intent = new Intent(mActivity, SMLooklookDetailActivity.class);
                intent.putExtra("id", item.getId());
                mActivity.startActivity(intent);
            }
        });
        loadData(true, "0");
    }

    /***
     * 加载数据
     * start为0时加载第一页
     */
    private void loadData(final boolean isRefresh, String start) {
        RequestParams params = new RequestParams();
        // The offset is sent as the "Start" parameter, and "0" asks for the first page.
        params.put("Start", start == "0" ? "0" : start);
        HttpUtils.get(mActivity, "http://api.shop.example/Looklook", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                mPbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LooklookReturn info = JsonUtils.parseJson(LooklookReturn.class, responseString);
                // Only a parsed response with status "0" is used; anything else leaves the list
                // and the saved offset as they were.
                if (info != null && info.getStatus().equals("0")) {
                    List<LooklookReturn.Looklook> list = info.getLooklookList();
                    // An empty page keeps the previous mLooklookreturn, so the next pull-up sends
                    // the same start value again.
                    if (list != null && list.size() > 0) {
                        mLooklookreturn = info;
                        // A refresh replaces the rows, while a pull-up appends the new page after
                        // the existing ones.
                        if (isRefresh) {
                            mDataList.clear();
                        }
                        mDataList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the spinner and the pull
                // gesture are always reset here rather than in the other callbacks.
                mPbLoading.setVisibility(View.GONE);
                mPtrlv.onRefreshComplete();
            }
        });
    }
}
