/*
 * Shows one classroom, identified by the "fid" extra. It displays a header with background, title,
 * description and creator, a paged list of homework threads, and a subscribe toggle. initView
 * builds the views and starts the first load. loaddata fills mDataList, which the adapter reads by
 * reference, and keeps the latest response in mHomeworkReturn; that response's start value is the
 * cursor for the next page. Is holds the subscription state as "1" or "0" and is mirrored in
 * mMubscribe's selected state. onActivityResult patches the read count of the opened row, or
 * reloads after homework is submitted.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.customanim.MyCustomAnim;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.pojo.HomeworkReturn;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 班级详情页面
 */
public class CRClassRoomDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult which child screen returned: homework detail or
     * homework submission.
     */
    private static final int REQUEST_CODE_DETAIL = 1;
    private static final int REQUEST_DO_HOMEWORK = 2;
    private PullToRefreshListView mPtrlv;
    private RelativeLayout mRlButtons;
    private ImageView mIvAddHomeWork;

    private ImageView mIvBgImg;
    private TextView mTvSub;
    private TextView mTvDesc;
    private ImageView mRivUserIcon;
    private TextView mRivUserName;
    private ImageView mMubscribe;
    private CustomProgressDialog mDialog;

    /**
     * The adapter holds this same list instance, so loaddata edits it in place and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<HomeworkReturn.Homework> mDataList;
    private CRClassRoomDetailAdapter mAdapter;
    private String mFid;
    /**
     * Subscription flag, "1" for subscribed and "0" otherwise. loaddata sets it from the server,
     * onClick flips it before sending, and joinClassRoom flips it back if the request fails.
     */
    private String Is;

    /**
     * Index into mDataList of the row last opened, read again in onActivityResult to update that
     * row's read count.
     */
    private int mPosClick = 0;
    /**
     * Last successful list response. Its getStart() is the offset for the next pull-up page, and
     * onClick reads the creator id from it.
     */
    private HomeworkReturn mHomeworkReturn;
    private HomeworkReturn mInfo;


    /**
     * 班级详情页面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroomdetail);
        setActivityTitle(R.string.title_classroom_detail);
        setBackIconEnble();
        // 获取传递过来的id
        mFid = getIntent().getStringExtra("fid");
        // Runs after mFid is read because initView ends by firing the first request, which sends
        // mFid.
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mRlButtons = (RelativeLayout) findViewById(R.id.rlyt_classroomdetail_buttons);
        mIvAddHomeWork = (ImageView) findViewById(R.id.iv_classroomdetail_createclass);
        // headerview
        View v = getLayoutInflater().inflate(R.layout.header_classroomdetail, null);
        mTvSub = (TextView) v.findViewById(R.id.tv_header_classroomdetail_sub);
        mTvDesc = (TextView) v.findViewById(R.id.tv_header_classroomdetail_dec);
        mIvBgImg = (ImageView) v.findViewById(R.id.iv_header_classroomdetail_bg);
        mRivUserIcon = (ImageView) v.findViewById(R.id.riv_header_classroomdetail_icon);
        mRivUserName = (TextView) v.findViewById(R.id.tv_header_classroomdetail_name);
        mMubscribe = (ImageView) v.findViewById(R.id.riv_header_classroomdetail_subscribe);
        mDialog = CustomProgressDialog.createCustomDialog(this);

        mDialog.setBackExit(true);
        mPtrlv = (PullToRefreshListView)

                findViewById(R.id.xlv_classroomdetail);

        // BOTH enables pull-down, which reloads from start "0", and pull-up, which appends the
        // next page.
        mPtrlv.setMode(PullToRefreshBase.Mode.BOTH);
        mPtrlv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                MyCustomAnim.tabviewanimPrepareI(scrollState, this, mRlButtons
                );
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        // The header is added before setAdapter below, which older ListView versions require for
        // headers to be accepted.
        mPtrlv.getRefreshableView().

                addHeaderView(v);

        mDataList = new ArrayList<>();
        mAdapter = new CRClassRoomDetailAdapter(this, mDataList);
        mPtrlv.setAdapter(mAdapter);
        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loaddata(true, "0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up continues from the cursor in the last response. If nothing has loaded
                // yet, it does a full first-page load instead of appending.
                if (mHomeworkReturn != null) {
                    loaddata(false, mHomeworkReturn.getStart());
                } else {
                    loaddata(true, "0");
                }
            }
        });
        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is the header view and is ignored. Rows are taken to start at
                // position 2, so position 2 maps to mDataList index 0, and position 5 maps to
                // index 3.
                if (position != 1) {
                    mPosClick = position - 2;
                    Intent intent = new Intent(CRClassRoomDetailActivity.this, CRHomeWorkDetailActivity.class);
                    intent.putExtra("tid", mDataList.get(mPosClick).getTid());
                    startActivityForResult(intent, REQUEST_CODE_DETAIL);
                }
            }
        });
        // The dialog is shown only for this first load; loaddata's onFinish dismisses it on both
        // success and failure.
        mDialog.show();

        loaddata(true, "0");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_DETAIL) {
                //刷新item
                HomeworkReturn.Homework item = mDataList.get(mPosClick);
                // Adds the detail screen's "readcount" extra to the stored count, defaulting to 0.
                // For example, "12" plus 3 gives "13". A non-numeric stored count makes parseInt
                // throw NumberFormatException.
                String readcount = String.valueOf(Integer.parseInt(item.getReadcount()) + data.getIntExtra("readcount", 0));
                item.setReadcount(readcount);
                mAdapter.notifyDataSetChanged();
            }
            if (requestCode == REQUEST_DO_HOMEWORK) {
                // Reload only after some response has arrived, so a new thread shows at the top of
                // a fresh first page.
                if (mHomeworkReturn != null) {
                    loaddata(true, "0");
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取作业类表
     */
    private void loaddata(final boolean isRefresh, String start) {

        RequestParams params = new RequestParams();
        params.put("Fid", mFid);
        params.put("Uid", SPUtils.getUserID(this));
        // "0" is sent for a first page; otherwise this is the cursor taken from the previous
        // response.
        params.put("Start", start == "0" ? "0" : start);

        HttpUtils.get(this, "http://api.classroom.example/Forum/getThreadListByFid", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String json) {
                HomeworkReturn info = JsonUtils.parseJson(HomeworkReturn.class, json);
                // A parse failure or any status other than "0" leaves the screen unchanged;
                // onFinish still closes the dialog and the refresh indicator.
                if (info == null || !info.getStatus().equals("0")) {
                    return;
                }
                HomeworkReturn.HomeTop top = info.getForumInfo();
                if (top != null) {
                    // Background, title and description are set only on a first-page load. Creator
                    // name and avatar are set on every page that carries forum info.
                    if (isRefresh) {
                        ImageLoader.getInstance().displayImage(top.getFimage(), mIvBgImg, BitmapUtils.getInfoNoAnimOptions());
                        mTvSub.setText(top.getForumname());
                        mTvDesc.setText(top.getFdesc());
                    }
                    ImageLoader.getInstance().displayImage("http://api.classroom.example/Public/getUserHeadimg/Userid/" + top.getCreateuserid(), mRivUserIcon, BitmapUtils.getIconOptions());
                    mRivUserName.setText(top.getCreateusername());
                    // Creator taps are wired only once a response has carried forum info, so
                    // onClick can read it from mHomeworkReturn.
                    mRivUserIcon.setOnClickListener(CRClassRoomDetailActivity.this);
                    mRivUserName.setOnClickListener(CRClassRoomDetailActivity.this);

                }

                // The server's "yes" maps to "1". Any other value, including null, maps to "0".
                if ("yes".equals(info.getIs_subscribe_forum())) {
                    Is = "1";
                } else {
                    Is = "0";
                }


                if (Is.equals("1")) {
                    mMubscribe.setSelected(true);
                } else {
                    mMubscribe.setSelected(false);
                }


                ArrayList<HomeworkReturn.Homework> list = info.getThreadList();
                // Stored before the empty-page check, so the next pull-up uses this response's
                // cursor even when the page had no threads.
                mHomeworkReturn = info;
                if (isRefresh) {
                    // Cleared before the empty check, so an empty first page empties the list
                    // rather than keeping old rows.
                    mDataList.clear();
                }
                if (list == null || list.size() <= 0) {
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                mDataList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onFinish() {
                // Runs after both success and failure. It ends the first-load dialog and whichever
                // pull indicator started the call.
                mDialog.dismiss();
                mPtrlv.onRefreshComplete();
            }
        });
    }


    /**
     * Sends the requested subscription state "is", which onClick has already written into Is. The
     * callbacks either confirm it on the icon or roll Is back to the opposite value.
     */
    private void joinClassRoom(String fid, String uid, final String is) {
        RequestParams params = new RequestParams();
        params.put("Fid", fid);
        params.put("Uid", uid);
        params.put("Is", is);
        HttpUtils.get(this, "http://api.classroom.example/Forum/forum_subscribe", params, new TextHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, String json) {
                Status status = JsonUtils.parseJson(Status.class, json);
                // On a parse failure or a non-"0" status, the state is reverted. For example, a
                // request for "1" sets Is back to "0" and unselects the icon. The server's message
                // is toasted only when the body parsed.
                if (status == null || !"0".equals(status.getStatus())) {
                    Is = "1".equals(is) ? "0" : "1";
                    mMubscribe.setSelected("1".equals(Is));
                    if (status != null) {
                        ToastUtils.showShort(CRClassRoomDetailActivity.this, status.getInfo());
                    }
                    return;
                }
                // On success the icon matches the requested state, and the server's message is
                // shown.
                if (is.equals("1")) {
                    mMubscribe.setSelected(true);
                } else {
                    mMubscribe.setSelected(false);
                }
                ToastUtils.showShort(CRClassRoomDetailActivity.this,status.getInfo());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network failure reverts the same way as a rejected request, but shows no
                // toast.
                Is = "1".equals(is) ? "0" : "1";
                mMubscribe.setSelected("1".equals(Is));
            }

            @Override
            public void onFinish() {
                // Only ends the pull indicator; the progress dialog is not used by this request.
                mPtrlv.onRefreshComplete();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.riv_header_classroomdetail_subscribe:
                // With no stored user id, the login screen opens and this screen closes instead of
                // toggling.
                if (SPUtils.getUserID(this) == null) {
                    Global.loginActivity(this, R.anim.anim_boost, R.anim.anim_fade_out);
                    onBackPressed();
                    return;
                }
                // The flag is flipped before the request. If no response has set Is yet, it is
                // null and becomes "1".
                if ("1".equals(Is)) {
                    Is = "0";
                } else {
                    Is = "1";
                }

                joinClassRoom(mFid, SPUtils.getUserID(this), Is);
                break;
            case R.id.iv_classroomdetail_createclass:
                // Creating homework needs a logged-in user. The REQUEST_DO_HOMEWORK result then
                // triggers a reload in onActivityResult.
                if (SPUtils.getUserID(this) == null) {
                    Global.loginActivity(this, R.anim.anim_boost, R.anim.anim_fade_out);
                } else {
                    Intent intent = new Intent(this, CRDoHomeworkActivity.class);
                    intent.putExtra("fid", mFid);
                    startActivityForResult(intent, REQUEST_DO_HOMEWORK);
                }
                break;
            case R.id.riv_header_classroomdetail_icon:
            case R.id.tv_header_classroomdetail_name:
                Intent userIntent = new Intent(this, CMUserInfoActivity.class);
                // These two views get this listener only in loaddata when a response carries forum
                // info, so mHomeworkReturn is set by then.
                userIntent.putExtra("Userid", mHomeworkReturn.getForumInfo().getCreateuserid());
                startActivity(userIntent);
                break;

        }
    }




}
