/*
 * Shows the replies to the current user's comments, fetched in pages from the server into a
 * pull-to-refresh list. initView sets up the list, the empty text, the listeners and the adapter,
 * then loads the first page. loadData posts the request, and its success handler clears or extends
 * the shared mDataList and stores the response, whose getStart() drives the next pull-up. Tapping
 * a row opens the comment details screen with that reply's data. refresh lets a parent screen
 * reload and read the reply count held from the last stored response.
 */
package com.ixmelor.ixmelor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.CRComment2DetailsActivity;
import com.ixmelor.ixmelor.pojo.CommentReplyReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 功能描述：“我”→“消息”→“评论回复”里的一个item条目的fragment
 */
public class DMCommentReplayFragment extends BaseFragment {


    private PullToRefreshListView mPtrlv_CommentReplay;
    private InputMethodManager inputMethodManager;
    private CommentReplyAdapter mAdapter;
    /**
     * Shared by reference with the adapter; it is always mutated in place, never reassigned.
     */
    private ArrayList<CommentReplyReturn.ReplyListEntity> mDataList = new ArrayList<>();
    /**
     * Last response that added rows; it stays null until the first non-empty successful load, and
     * until then pull-up only stops its indicator.
     */
    private CommentReplyReturn mCommentReplyReturn;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_private_letter, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // getView() is already set at this point, which initView relies on for its lookups.
        initView();
    }

    /**
     * 加载布局
     */
    private void initView() {

        mPtrlv_CommentReplay = (PullToRefreshListView) getView().findViewById(R.id.xlv_private_letter);
        mPtrlv_CommentReplay.setMode(PullToRefreshBase.Mode.BOTH);

        TextView empty = (TextView) getView().findViewById(R.id.empty);
        empty.setText(R.string.str_empty_commentreplay);

        mPtrlv_CommentReplay.setEmptyView(empty);

        mPtrlv_CommentReplay.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging from "0", and the success handler replaces the rows
                // instead of appending.
                loadData(true, SPUtils.getUserID(mActivity), "0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mCommentReplyReturn != null) {
                    loadData(false, SPUtils.getUserID(mActivity), mCommentReplyReturn.getStart());
                } else {
                    refreshView.onRefreshComplete();
                }
            }
        });

        mAdapter = new CommentReplyAdapter(mActivity, mDataList);
        mPtrlv_CommentReplay.setAdapter(mAdapter);

        mPtrlv_CommentReplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position==0 为下拉刷新的view
                CommentReplyReturn.ReplyListEntity replyListEntity = mDataList.get(position - 1);
                // The details screen receives this reply's pid, author id, name, time and content
                // under fixed string keys.
                startActivity(new Intent(mActivity, CRComment2DetailsActivity.class)
                        .putExtra("PID", replyListEntity.getPid())
                        .putExtra("AUTHORID", replyListEntity.getUserid())
                        .putExtra("AUTHOR", replyListEntity.getUsername())
                        .putExtra("DATALINE", replyListEntity.getDateline())
                        .putExtra("MESSAGE", replyListEntity.getContent()));

            }
        });


        // The first page loads immediately as a refresh from "0".
        loadData(true, SPUtils.getUserID(mActivity), "0");

    }

    /**
     * 刷新数据
     *
     * @return 上次加载的评论回复数，尚未加载时为 null
     */
    public String refresh(Context context) {
        // The request completes later, so the value returned below reflects the previous stored
        // response, not this reload.
        loadData(true, SPUtils.getUserID(context), "0");
        return mCommentReplyReturn == null ? null : mCommentReplyReturn.getReplies_count();
    }

    /**
     * 加载数据
     *
     * @param isRefresh 是否下拉刷新
     * @param uid       用户ID
     * @param start     数据集中的起始数
     */
    public void loadData(final boolean isRefresh, String uid, String start) {
        RequestParams params = new RequestParams();
        params.put("Uid", uid);
        // "0" requests the first page; any other value is a cursor from an earlier response's
        // getStart().
        params.put("Start", start == "0" ? "0" : start);

        HttpUtils.post(mActivity, "http://api.example/User/getReplyToMeList", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Any of a null parse, a non-"0" status or an empty list returns early, leaving
                // rows and cursor unchanged; a pull-down that yields nothing keeps the old rows on
                // screen.
                CommentReplyReturn commentReplyReturn = JsonUtils.parseJson(CommentReplyReturn.class, responseString);
                if (commentReplyReturn == null) return;
                if (!commentReplyReturn.getStatus().equals("0")) return;
                // The cast requires getReply_list() to hold an ArrayList at runtime; any other
                // List type would throw ClassCastException here.
                ArrayList<CommentReplyReturn.ReplyListEntity> reply_list = (ArrayList<CommentReplyReturn.ReplyListEntity>) commentReplyReturn.getReply_list();
                if (reply_list == null || reply_list.size() <= 0) return;

                if (isRefresh) {
                    // Clearing only after non-empty data arrived, so a refresh swaps old rows for
                    // new ones in one notify.
                    mDataList.clear();
                }
                mDataList.addAll(reply_list);
                mCommentReplyReturn = commentReplyReturn;
                // loadData can be reached through refresh() before initView has created the
                // adapter; the rows are still stored in the list.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, ending the pull indicator either way; the
                // messages screen may reload this page before its list is built.
                if (mPtrlv_CommentReplay != null) {
                    mPtrlv_CommentReplay.onRefreshComplete();
                }
            }
        });
    }

}
