/*
 * Shows one floor of a thread, the reply named by the Intent extras, with its nested replies. It
 * opens the reply editor either right away or on a tap. onCreate reads the extras and builds the
 * views through initView. Unless ISSHOW is false, it then points Reply2ReplayView at the
 * ReplayMessage passed under DATA1 or, without one, at the floor's author. A non-empty page from
 * loadData replaces or extends mDataList and is kept in mPostsRepliesReturn, whose start value
 * drives pull-up, reloadData and the reply result. Leaving by back or goBack sets RESULT_OK for
 * the caller.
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
import com.ixmelor.ixmelor.pojo.HomeworkDetailReturn;
import com.ixmelor.ixmelor.pojo.PostsRepliesReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.view.MyListView;
import com.ixmelor.ixmelor.view.Reply2ReplayView;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class CRCommentDetailsActivity extends BaseActivity {

    /**
     * Intent key under which the caller may pass a HomeworkDetailReturn.ReplayMessage to answer as
     * soon as the screen opens.
     */
    public final static String DATA1 = "data1";
    /**
     * Checked in onActivityResult: a RESULT_OK with this code reloads from the last page's start
     * value.
     */
    private static final int REQUEST_CODE_COMMENT_REPLY = 1;
    private CRCommentDetailsAdapter mAdapter;

    private Reply2ReplayView mReply2ReplayView;
    /**
     * Last parsed page that held at least one row. It is null until such a page arrives, and its
     * getStart() is the offset for later loads.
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
    /**
     * The reply to answer on opening, or null when no DATA1 extra was given.
     */
    private HomeworkDetailReturn.ReplayMessage mReplayMessage;
    /**
     * From the ISSHOW extra, true when absent. False keeps the editor closed in onCreate.
     */
    private boolean mIsShow;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_comment_details);
        setBackIconEnble();



        mPid = getIntent().getStringExtra("PID");
        mAuthorid = getIntent().getStringExtra("AUTHORID");
        mAuthor = getIntent().getStringExtra("AUTHOR");
        mDataline = getIntent().getStringExtra("DATALINE");
        mMessage = getIntent().getStringExtra("MESSAGE");
        mMum = getIntent().getStringExtra("MUM");
        mIsShow = getIntent().getBooleanExtra("ISSHOW",true);
        // The title is the floor number with 楼 (floor) appended, so "5" shows as "5楼".
        setActivityTitle(mMum + "楼");


        // initView must run before the block below, because it assigns the mReply2ReplayView that
        // showEdit is called on.
        initView();
        mReplayMessage = (HomeworkDetailReturn.ReplayMessage) getIntent().getSerializableExtra(DATA1);
        if(mIsShow){
            // With a ReplayMessage, the editor targets that reply's rid, author id and name.
            // Without one, it targets the floor itself with rid "0", the floor author's id and an
            // empty name.
            if (mReplayMessage!= null){
                Intent intent = new Intent(CRCommentDetailsActivity.this,CRHomeWorkReply2ReplayActivity.class);
                intent.putExtra("mPid",mPid);
                intent.putExtra("author",SPUtils.getUserInfo(CRCommentDetailsActivity.this).getUsername());
                intent.putExtra("quote", mReplayMessage.getAuthorid());
                intent.putExtra("position",0);
                intent.putExtra("rid",mReplayMessage.getRid());
                mReply2ReplayView.showEdit(mPid,mReplayMessage.getRid(),mReplayMessage.getAuthorid(),mReplayMessage.getAuthor(),0);
            }else {
                mReply2ReplayView.showEdit(mPid,"0",mAuthorid,"",0);
            }
        }

    }



    private void initView(){
        mReply2ReplayView = (Reply2ReplayView) findViewById(R.id.replay_view);
        mReply2ReplayView.setActivity(this);

        ImageLoader.getInstance().displayImage("http://app.example/Public/getUserHeadimg/Userid/" + mAuthorid,
                ((ImageView) findViewById(R.id.iv_item_homeworkreply_icon)),
                BitmapUtils.getInfoNoAnimOptions());
        ((TextView) findViewById(R.id.tv_item_homeworkreply_name)).setText(mAuthor);
        // Tapping the author's name starts a reply to the floor itself, with rid "0", as the
        // opening does when no DATA1 is given.
        findViewById(R.id.tv_item_homeworkreply_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mReply2ReplayView.showEdit(mPid, "0", mAuthorid,"",0);
            }
        });

        ((TextView) findViewById(R.id.tv_item_homeworkreply_time)).setText(mDataline);
        ((TextView) findViewById(R.id.tv_item_homeworkreply_msg)).setText(mMessage);
        // The floor number is shown in the header only when the MUM extra was given.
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

                Intent intent = new Intent(CRCommentDetailsActivity.this,CRHomeWorkReply2ReplayActivity.class)
                        .putExtra("mPid",mPid)
                        .putExtra("mQuoteid", mDataList.get(position).getQuoteid())
                        .putExtra("rid",mDataList.get(position).getRid());
                intent.putExtra("quote",replay.getAuthor());
                intent.putExtra("position",position);


                // A row tap passes the tapped row's rid, author id and name, plus its list
                // position, to the editor.
                mReply2ReplayView.showEdit(mPid, replay.getRid(), replay.getAuthorid(), replay.getAuthor(),position);
            }
        });

        // The list and adapter are created before the first loadData, so the response handler has
        // both to fill.
        mDataList = new ArrayList<PostsRepliesReturn.replay>();
        mAdapter = new CRCommentDetailsAdapter(this, mDataList,mPid);
        mLv_replay2replay.setAdapter(mAdapter);

        loadData(false, mPid, "0");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reply view sees every result before the reload check below, whatever the request or
        // result code.
        mReply2ReplayView.onActivityResult(requestCode,resultCode,data);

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
     * This appends from the start value of the last page that had rows, and loads the first page
     * until one has arrived.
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

        HttpUtils.get(CRCommentDetailsActivity.this, "http://app.example/Thread/getPostsReplies", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final String soap) {

                PostsRepliesReturn info = JsonUtils.parseJson(PostsRepliesReturn.class, soap);
                ArrayList<PostsRepliesReturn.replay> list = info != null ? info.getReplies() : null;
                // A null parse, null replies or an empty page changes nothing: rows,
                // mPostsRepliesReturn and the offset stay. A pull-up past the end therefore asks
                // again for the same start.
                if (list != null && list.size() > 0) {

                    // Old rows are cleared only after a non-empty page has arrived, so a failed or
                    // empty refresh keeps what is shown.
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
                Toast.makeText(CRCommentDetailsActivity.this, "加载失败，请下拉重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // The library calls this after success or failure, so the pull indicator stops in
                // both cases.
                mPtrsv_replay2replay.onRefreshComplete();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // While the reply editor is visible, back is handed to it and the activity stays. Only
        // when the editor is hidden does back set RESULT_OK and pass to the superclass.
        if (mReply2ReplayView.getVisibility() == View.VISIBLE) {
            mReply2ReplayView.onBackPressed();
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }


    @Override
    public void goBack() {
        // Goes straight to the superclass onBackPressed after setting RESULT_OK, skipping this
        // class's check for a visible reply editor.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
