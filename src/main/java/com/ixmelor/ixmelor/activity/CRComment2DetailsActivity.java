/*
 * Shows one reply of a thread with the nested replies under it, and lets the user answer any of
 * them. onCreate copies the reply's fields from the launching Intent. initView fills the header
 * from those fields, wires pull-to-refresh and row taps, then asks for the first page. loadData
 * fetches a page of nested replies by post id and start offset. A page with rows replaces or
 * extends mDataList and is kept in mPostsRepliesReturn, whose start value drives the next pull-up,
 * reloadData and the reply result. Replies are written through Reply2ReplayView, which also
 * receives every activity result.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.pojo.PostsRepliesReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.view.MyListView;
import com.ixmelor.ixmelor.view.Reply2ReplayView;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class CRComment2DetailsActivity extends BaseActivity {

    /**
     * Checked in onActivityResult: a RESULT_OK with this code reloads from the last page's start
     * value.
     */
    private static final int REQUEST_CODE_COMMENT_REPLY = 1;
    private CRComment2DetailsAdapter mAdapter;

    private Reply2ReplayView mReply2ReplayView;
    /**
     * Last parsed page that held at least one row. It stays null until such a page arrives, and
     * its getStart() is the offset for later loads.
     */
    private PostsRepliesReturn mPostsRepliesReturn;
    private PullToRefreshScrollView mPtrsv_replay2replay;
    private MyListView mLv_replay2replay;
    /**
     * Backing list shared with mAdapter: loadData adds to it and row taps read it by position.
     */
    private ArrayList<PostsRepliesReturn.replay> mDataList;
    private String mPid;
    private String mAuthorid;
    private String mAuthor;
    private String mDataline;
    private String mMessage;
    private String mMum;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_comment2_details);
        setActivityTitle("楼中楼详情");
        setBackIconEnble();

        // The extras are read before initView because the header views and the first request use
        // them. A missing extra leaves its field null.
        mPid = getIntent().getStringExtra("PID");
        mAuthorid = getIntent().getStringExtra("AUTHORID");
        mAuthor = getIntent().getStringExtra("AUTHOR");
        mDataline = getIntent().getStringExtra("DATALINE");
        mMessage = getIntent().getStringExtra("MESSAGE");
        mMum = getIntent().getStringExtra("MUM");


        initView();
    }

    private void initView(){
        mReply2ReplayView = (Reply2ReplayView) findViewById(R.id.replay_view);
        mReply2ReplayView.setActivity(this);

        // The avatar URL is the user head-image endpoint with the author id appended.
        ImageLoader.getInstance().displayImage("http://app.example/Public/getUserHeadimg/Userid/" + mAuthorid,
                ((ImageView) findViewById(R.id.iv_item_homeworkreply_icon)),
                BitmapUtils.getInfoNoAnimOptions());
        ((TextView) findViewById(R.id.tv_item_homeworkreply_name)).setText(mAuthor);
        ((TextView) findViewById(R.id.tv_item_homeworkreply_time)).setText(mDataline);
        ((TextView) findViewById(R.id.tv_item_homeworkreply_msg)).setText(mMessage);
        // The floor number is shown only when the MUM extra was given, with 楼 (floor) appended, so
        // "3" becomes "3楼".
        if(mMum!=null){
            ((TextView) findViewById(R.id.tv_item_homeworkreply_mum)).setText(mMum + "楼");
        }

        mPtrsv_replay2replay = (PullToRefreshScrollView) findViewById(R.id.ptrsv_item_homeworkreply2replay);
        // BOTH enables pull-down, which reloads from offset "0" and clears old rows, and pull-up,
        // which appends the next page.
        mPtrsv_replay2replay.setMode(PullToRefreshBase.Mode.BOTH);
        mLv_replay2replay = (MyListView)findViewById(R.id.lv_item_homeworkreply2replay);

        mPtrsv_replay2replay.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                loadData(true, mPid, "0");
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                // mPostsRepliesReturn stays null until a page with rows arrives, so pull-up only
                // ends the refresh before then.
                if (mPostsRepliesReturn != null)
                    loadData(false, mPid, mPostsRepliesReturn.getStart());
                else
                    refreshView.onRefreshComplete();
            }
        });

        mLv_replay2replay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                PostsRepliesReturn.replay replay = mDataList.get(position);
                // The last argument is a position. This screen passes 0 whichever row was tapped.
                mReply2ReplayView.showEdit(mPid, replay.getRid(), replay.getAuthorid(), replay.getAuthor(),0);

            }
        });

        // The list and adapter are created before the first loadData, so the response handler has
        // both to fill.
        mDataList = new ArrayList<PostsRepliesReturn.replay>();
        mAdapter = new CRComment2DetailsAdapter(this, mDataList,mPid);
        mLv_replay2replay.setAdapter(mAdapter);

        loadData(false, mPid, "0");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reply view sees every result before the reload check below, whatever the request or
        // result code.
        mReply2ReplayView.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_COMMENT_REPLY:
                    if(mPostsRepliesReturn != null)
                        loadData(false, mPid, mPostsRepliesReturn.getStart());
                    break;
            }
        }
    }

    /**
     * Appends from the start value of the last page that had rows; the first page until one has
     * arrived.
     */
    public void reloadData(){
        loadData(false, mPid, mPostsRepliesReturn != null ? mPostsRepliesReturn.getStart() : "0");
    }

    private void loadData(final boolean isRefresh,final String pid, final String start) {

        RequestParams params = new RequestParams();
        params.put("Pid", pid);
        // Either branch sends the same text as start, so the server gets the offset exactly as
        // passed.
        params.put("Start", start == "0" ? "0" : start);

        HttpUtils.get(CRComment2DetailsActivity.this, "http://app.example/Thread/getPostsReplies", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final String soap) {

                PostsRepliesReturn info = JsonUtils.parseJson(PostsRepliesReturn.class, soap);
                ArrayList<PostsRepliesReturn.replay> list = info != null ? info.getReplies() : null;
                // A null parse, null replies or an empty page changes nothing: rows,
                // mPostsRepliesReturn and the offset stay as they were. A pull-up past the end
                // therefore asks again for the same start.
                if (list != null && list.size() > 0) {

                    // Old rows are cleared only here, after a non-empty page has arrived, so a
                    // failed or empty refresh keeps what is on screen.
                    if (isRefresh) {
                        mDataList.clear();
                    }
                    mPostsRepliesReturn = info;
                    mDataList.addAll(list);

                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
                // The toast says loading failed and asks the user to pull down to retry. The rows
                // already loaded stay.
                Toast.makeText(CRComment2DetailsActivity.this, "加载失败，请下拉重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // The library calls this after success or failure, so the pull indicator stops in
                // both cases, including after the first load.
                mPtrsv_replay2replay.onRefreshComplete();
            }
        });

    }


}
