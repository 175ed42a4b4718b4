/*
 * Lists the classrooms that belong to one classroom type, identified by the "tid" extra, in pages
 * fetched from the server. The header shows the type's image and names taken directly from intent
 * extras. refresh fills mDataList, which the adapter shares, and keeps the last non-empty response
 * in mForumListReturn as the cursor for the next page. Tapping a row opens
 * CRClassRoomDetailActivity. The create button opens CRCreateClassRoomActivity, and a successful
 * return reloads the list and passes RESULT_OK on to this screen's caller.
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
import com.ixmelor.ixmelor.pojo.ForumListReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级页面
 */
public class CRClassRoomTypeDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvIndex;
    private ImageView mIvEnter;
    private TextView mTvEname;
    private TextView mTvName;

    /**
     * Type id and header values from the launching intent. mTid is sent with every list request
     * and passed to the adapter and the create screen.
     */
    private String mTid;
    private String mEname;
    private String mName;
    private String mTimage;

    private RelativeLayout mRlButtons;
    private RelativeLayout mRlytCreateClass;

    private PullToRefreshListView mPtrlv;
    /**
     * Request code matched in onActivityResult for the create-classroom screen.
     */
    private final int CREATE_CLASSROOM_SUCCESS = 1;
    private CustomProgressDialog mDialog;

    /**
     * Created as an ArrayList in initView, which is why the cast when building the adapter
     * succeeds.
     */
    private List<ForumListReturn.ForumListEntity> mDataList;
    private CRClassRoomTypeDetailAdapter mAdapter;
    /**
     * Last response that contained classrooms. Its getStart() is the offset for the next pull-up
     * page.
     */
    private ForumListReturn mForumListReturn;
    private ImageView mIvBack;

    /**
     * 班级页面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroomtypedetail);
        setBackIconEnble();
        setActivityTitle(R.string.title_classroomtype_detail);

        mTid = getIntent().getStringExtra("tid");
        mEname = getIntent().getStringExtra("ename");
        mName = getIntent().getStringExtra("name");
        mTimage = getIntent().getStringExtra("timage");

        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mRlButtons = (RelativeLayout) findViewById(R.id.rlyt_classroomtypedetail_buttons);
        mRlytCreateClass = (RelativeLayout) findViewById(R.id.rlyt_classroomtypedetail_create);

        View v = getLayoutInflater().inflate(R.layout.item_classroomtype_index, null);
        mIvIndex = (ImageView) v.findViewById(R.id.iv_classroomtype_index);
        mIvEnter = (ImageView) v.findViewById(R.id.iv_classroomtype_enter);
        mTvEname = (TextView) v.findViewById(R.id.tv_classroomtype_ename);
        mTvName = (TextView) v.findViewById(R.id.tv_classroomtype_name);
        // The header is filled at once from intent extras, with no request needed.
        ImageLoader.getInstance().displayImage(mTimage, mIvIndex, BitmapUtils.getInfoNoAnimOptions());

        mTvEname.setText(mEname);
        mTvName.setText(mName);
        mIvEnter.setVisibility(View.GONE);
        mRlytCreateClass.setOnClickListener(this);

        mDialog=CustomProgressDialog.createCustomDialog(this);
        mDialog.setBackExit(true);
        mPtrlv = (PullToRefreshListView) findViewById(R.id.xlv_classroomtypedetail);
        mPtrlv.setMode(PullToRefreshBase.Mode.BOTH);
        mPtrlv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                MyCustomAnim.tabviewanimPrepareI(scrollState, this, mRlButtons);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        mPtrlv.getRefreshableView().addHeaderView(v);
        mDataList = new ArrayList<>();
        // The adapter gets the same list instance and the type id.
        mAdapter = new CRClassRoomTypeDetailAdapter(this, (ArrayList<ForumListReturn.ForumListEntity>) mDataList, mTid);
        mPtrlv.setAdapter(mAdapter);
        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(true, mTid, "0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up before any non-empty response only stops the indicator; there is no
                // cursor to continue from.
                if (mForumListReturn != null) {
                    refresh(false, mTid, mForumListReturn.getStart());
                } else {
                    refreshView.onRefreshComplete();
                }
            }
        });
        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same offset as the classroom detail list: position 1 is the header, and position
                // 2 maps to mDataList index 0.
                if (position != 1) {
                    mPosClick = position - 2;
                    Intent intent = new Intent(CRClassRoomTypeDetailActivity.this, CRClassRoomDetailActivity.class);
                    intent.putExtra("fid", mDataList.get(mPosClick).getFid());
                    startActivity(intent);
                }
            }
        });
        mDialog.show();
        refresh(true, mTid, "0");

    }

    private int mPosClick = 0;


    private void refresh(final boolean isRefresh, final String tid, String start) {
        RequestParams params = new RequestParams();
        // "0" requests the first page; other values are the cursor from mForumListReturn.
        params.put("Start", start == "0" ? "0" : start);
        params.put("Tid", tid);

        HttpUtils.get(this, "http://api.classroom.example/Forum/getForumListByForumTid", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String json) {
                ForumListReturn info = JsonUtils.parseJson(ForumListReturn.class, json);
                if (info == null || !info.getStatus().equals("0")) {
                    return;
                }
                ArrayList<ForumListReturn.ForumListEntity> list = info.getForumList();
                // An empty or missing list returns before the clear and before the cursor update.
                // An empty first-page reload therefore keeps the old rows and the old cursor.
                if (list == null || list.size() <= 0) {
                    return;
                }
                mForumListReturn = info;
                if (isRefresh) {
                    mDataList.clear();
                }
                mDataList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so both the first-load dialog and pull indicators
                // always close.
                mDialog.dismiss();
                mPtrlv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlyt_classroomtypedetail_create:
                // Creating a classroom needs a logged-in user; otherwise the login screen opens
                // and this screen stays.
                if (SPUtils.getUserID(this) == null) {
                    Global.loginActivity(this, R.anim.anim_boost, R.anim.anim_fade_out);
                } else {
                    Intent intent = new Intent(CRClassRoomTypeDetailActivity.this, CRCreateClassRoomActivity.class);
                    intent.putExtra("Typeid", mTid);
                    startActivityForResult(intent, CREATE_CLASSROOM_SUCCESS);
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CREATE_CLASSROOM_SUCCESS:
                    // Reloads from the first page so the new classroom appears, then sets
                    // RESULT_OK so the screen that opened this one also learns of the change.
                    refresh(true, mTid, "0");
                    setResult(RESULT_OK);
                    break;
            }
        }
    }
}
