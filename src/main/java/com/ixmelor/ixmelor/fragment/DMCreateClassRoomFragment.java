/*
 * Lists a user's class rooms of one type, fetched in pages from the server with pull-to-refresh.
 * newInstance stores the user id and type in the arguments, onCreate reads them back, and
 * onViewCreated builds the list, adapter and listeners before loading the first page. loadData
 * sends a GET with user, cursor and type; on success it replaces or extends the shared mDataList
 * and keeps the response, whose getStart() becomes the cursor for pull-up. onFinish closes the
 * dialog and the pull indicator after every request.
 */
package com.ixmelor.ixmelor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.pojo.ClassTypeReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 功能描述：（DM：Discovery模块）课堂内容的fragment
 */
public class DMCreateClassRoomFragment extends BaseFragment {

    /**
     * Sent as the "Type" parameter; "0" or "1" also picks the empty-list text, and any other value
     * leaves the layout's own text.
     */
    private String mType; //课堂类型标识
    private ArrayList<ClassTypeReturn.Forum> mDataList;
    private DMCreateClassRoomAdapter mAdapter;
    private ClassTypeReturn mClassTypeReturn;
    private PullToRefreshListView mPtrlv;
    private CustomProgressDialog mDialog;
    private static final int REQUEST_CODE_DETAIL = 1;
    private String mUserID;

    /**
     * The framework recreates fragments through this public no-argument constructor, and they get
     * their values back from the restored arguments.
     */
    public DMCreateClassRoomFragment() {}

    /**
     * fragment的创建方法
     *
     * @param userId   用户ID
     * @param position 课堂类型标识
     * @return DMCreateClassRoomFragment对象
     */
    public static DMCreateClassRoomFragment newInstance(String userId, String position) {
        // Values go in the arguments bundle rather than fields, so they survive the fragment being
        // recreated.
        DMCreateClassRoomFragment fragment = new DMCreateClassRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mUser", userId);
        bundle.putString("mType", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // A fragment built directly with the constructor has no arguments, leaving mType and
        // mUserID null, and both are then sent as request parameters.
        if (arguments != null) {
            mType = arguments.getString("mType");
            mUserID = arguments.getString("mUser");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_createclassroom, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        initView();
    }


    /**
     * 加载布局
     */
    private void initView() {
        mPtrlv = (PullToRefreshListView) getView().findViewById(R.id.xlv_createclassroom);
        // Each initView creates a fresh list and adapter, so a rebuilt view starts empty until the
        // first load returns.
        mDataList = new ArrayList();

        TextView emptyView = (TextView) getView().findViewById(R.id.empty);
        if ("0".equals(mType)) {
            emptyView.setText(R.string.str_empty_create_classroom);
        } else if ("1".equals(mType)) {
            emptyView.setText(R.string.str_empty_join_classroom);
        }

        mPtrlv.setEmptyView(emptyView);

        mAdapter = new DMCreateClassRoomAdapter(mActivity, mDataList);
        mPtrlv.setMode(PullToRefreshBase.Mode.BOTH);
        mPtrlv.setAdapter(mAdapter);

        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from cursor "0" and replaces the rows.
                loadData(true, "0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mClassTypeReturn != null) {
                    // Pull-up only ends the refresh until a page has loaded and supplied a start
                    // cursor.
                    loadData(false, mClassTypeReturn.getStart());
                } else {
                    refreshView.onRefreshComplete();
                }
            }
        });


        mDialog = CustomProgressDialog.createCustomDialog(mActivity);
        mDialog.setBackExit(true);

        // The first page is requested as soon as the view is ready.
        loadData(true, "0");
    }


    /**
     * 加载数据
     *
     * @param isRefresh 是否下拉刷新
     * @param start     数据集中的起始数
     */
    public void loadData(final boolean isRefresh, String start) {

        RequestParams params = new RequestParams();
        params.put("Uid", mUserID);
        // "0" asks for the first page; other values are the getStart() cursor of the last response
        // that added rows.
        params.put("Start", start == "0" ? "0" : start);
        params.put("Type", mType);
        HttpUtils.get(mActivity, "http://api.example/Playground/getForumList", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A null parse returns at once, leaving the rows; onFinish still ends the
                // indicator.
                ClassTypeReturn classTypeReturn = JsonUtils.parseJson(ClassTypeReturn.class, responseString);
                if (classTypeReturn == null) return;
                if (!classTypeReturn.getStatus().equals("0")) {

                }
                ArrayList<ClassTypeReturn.Forum> forumList = classTypeReturn.getForumList();
                // A refresh drops the old rows even when the list comes back empty; an empty or
                // missing list leaves the cursor untouched.
                if (isRefresh) {
                    mDataList.clear();
                }
                if (forumList == null || forumList.size() <= 0) {
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                mDataList.addAll(forumList);
                mClassTypeReturn = classTypeReturn;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request only shows a toast; rows and cursor stay as they were.
                ToastUtils.showShort(mActivity, "获取课堂信息失败！");
            }

            @Override
            public void onFinish() {
                // Runs after success and failure alike, so the dialog and the pull indicator are
                // always closed once a request ends.
                mDialog.dismiss();
                mPtrlv.onRefreshComplete();
            }
        });

    }

}
