/*
 * Shows the list of items where the current user was mentioned, loaded page by page from the
 * server behind a pull-to-refresh list. initView wires the list, the adapter and the listeners,
 * then requests the first page. loadData posts the request, and on success it replaces or extends
 * mDataList, which the adapter shares, and keeps the response as the paging cursor. Tapping a row
 * opens the comment details screen with that row's fields. refresh lets an enclosing screen reload
 * the page and read the count from the last kept response.
 */
package com.ixmelor.ixmelor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.CRComment2DetailsActivity;
import com.ixmelor.ixmelor.pojo.AtMeListReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 功能描述：“我”→消息→@评论里的一个item的fragment
 */
public class DMAtReplayFragment extends BaseFragment {

    private PullToRefreshListView mPtrlv_AtReplay;
    /**
     * The adapter holds this same list instance, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<AtMeListReturn.AtMeContent> mDataList = new ArrayList<>();
    private AtReplayAdapter mAdapter;
    /**
     * Last response that added rows. Its getStart() is the cursor for the next page. It stays null
     * until the first non-empty successful load, so pull-up only stops its indicator before then.
     */
    private AtMeListReturn mAtMeListReturn;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_private_letter, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // initView calls getView(), which is available here because onCreateView has already
        // returned the inflated layout.
        initView();
    }


    /**
     * 加载布局
     */
    private void initView() {

        mPtrlv_AtReplay = (PullToRefreshListView) getView().findViewById(R.id.xlv_private_letter);

        TextView empty = (TextView) getView().findViewById(R.id.empty);
        empty.setText(R.string.str_empty_atreplay);

        mPtrlv_AtReplay.setEmptyView(empty);

        // BOTH enables pull-down, which reloads from "0", and pull-up, which asks for the page
        // after the last one kept.
        mPtrlv_AtReplay.setMode(PullToRefreshBase.Mode.BOTH);
        mPtrlv_AtReplay.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(true, SPUtils.getUserID(mActivity), "0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mAtMeListReturn != null) {
                    loadData(false, SPUtils.getUserID(mActivity), mAtMeListReturn.getStart());
                } else {
                    refreshView.onRefreshComplete();
                }
            }
        });

        mAdapter = new AtReplayAdapter(mActivity, mDataList);
        mPtrlv_AtReplay.setAdapter(mAdapter);


        mPtrlv_AtReplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The offset of one treats list position 0 as the pull-to-refresh header, so the
                // first data row arrives as position 1 and maps to mDataList index 0.
                AtMeListReturn.AtMeContent atMeContent = mDataList.get(position - 1);
                startActivity(new Intent(mActivity, CRComment2DetailsActivity.class)
                        .putExtra("PID", atMeContent.getPid())
                        .putExtra("AUTHORID", atMeContent.getUserid())
                        .putExtra("AUTHOR", atMeContent.getUsername())
                        .putExtra("DATALINE", atMeContent.getAddtime())
                        .putExtra("MESSAGE", atMeContent.getContent()));
            }
        });

        // The first page is requested at once as a refresh with cursor "0".
        loadData(true, SPUtils.getUserID(mActivity), "0");
    }

    /**
     * 加载数据
     *
     * @param isRefresh 是否下拉刷新
     * @param uid       用户ID
     * @param start     数据集的标识
     */
    public void loadData(final boolean isRefresh, String uid, String start) {
        // Paging is driven by the server: "0" asks for the first page, and later pages send the
        // getStart() value of the previous kept response.
        RequestParams params = new RequestParams();
        params.put("Uid", uid);
        params.put("Start", start == "0" ? "0" : start);
        HttpUtils.post(mActivity, "http://api.example/User/getAtMeList", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A null parse, a status other than "0", or an empty list all return before any
                // change, so rows and cursor stay as they were. For example, with 20 rows shown, a
                // pull-down that returns an empty list still leaves those 20 rows.
                AtMeListReturn atMeListReturn = JsonUtils.parseJson(AtMeListReturn.class, responseString);
                if (atMeListReturn == null) return;
                if (!atMeListReturn.getStatus().equals("0")) return;
                ArrayList<AtMeListReturn.AtMeContent> atList = atMeListReturn.getAtList();
                if (atList == null || atList.size() <= 0) return;
                // The clear happens only once there are new rows to add, so a refresh never leaves
                // the list blank on its own.
                if (isRefresh) {
                    mDataList.clear();
                }
                mDataList.addAll(atList);
                // Keeping the response lets pull-up read its getStart() and refresh() read its
                // getAtme_count().
                mAtMeListReturn = atMeListReturn;
                // loadData is public and may run before initView has built the adapter; the rows
                // are still stored and appear once an adapter is set on this list.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onFinish() {
                // Called after success and failure alike, so the refresh indicator always stops; the
                // messages screen may reload this page before its list is built.
                if (mPtrlv_AtReplay != null) {
                    mPtrlv_AtReplay.onRefreshComplete();
                }
            }
        });
    }

    public String refresh(Context context) {
        // loadData only starts an asynchronous request, so the count returned below comes from the
        // previous successful response, and it is null if no non-empty page has loaded yet.
        loadData(true, SPUtils.getUserID(context), "0");
        return mAtMeListReturn == null ? null : mAtMeListReturn.getAtme_count();
    }
}
