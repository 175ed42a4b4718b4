/*
 * Shows nearby users, filtered by the sex value in the fragment arguments, in a pull-to-refresh
 * grid backed by CMClassmatesAdapter. newInstance stores the sex, onCreate reads it back, and
 * initView builds the grid and starts the first load. load sends the user id, the stored location,
 * the sex and a start cursor to the nearest-users endpoint. A refresh replaces the list and a
 * load-more appends to it. The last usable response is kept in mNearstReturn, and its start value
 * is the cursor for the next pull-up.
 */
package com.ixmelor.ixmelor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.pojo.UserReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshGridView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class CMShowClassmatesFragment extends BaseFragment {
    private PullToRefreshGridView mPtrgv;
    private CMClassmatesAdapter mAdapter;
    private ArrayList<UserReturn.UsersList> mDataList;
    private String mSex;
    /**
     * Stays null until the first successful response with a non-null list arrives; while it is
     * null, a pull-up just ends the refresh gesture.
     */
    private UserReturn mNearstReturn;

    /**
     * Passing the value through arguments rather than a field lets the framework restore it when
     * it recreates the fragment.
     */
    public static CMShowClassmatesFragment newInstance(String sex) {
        CMShowClassmatesFragment newFragment = new CMShowClassmatesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sex", sex);
        newFragment.setArguments(bundle);
        return newFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, mSex stays null.
        if (args != null) {
            mSex = args.getString("sex");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classmates_male, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        mPtrgv = (PullToRefreshGridView) getView().findViewById(R.id.ptrgv_classmates);
        TextView empty = (TextView) getView().findViewById(R.id.empty);
        mPtrgv.setEmptyView(empty);
        // BOTH enables pull-down, which reloads from start "0", and pull-up, which fetches the
        // next page from the saved cursor.
        mPtrgv.setMode(PullToRefreshBase.Mode.BOTH);
        mPtrgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                load(true, "0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (mNearstReturn != null) {
                    load(false, mNearstReturn.getStart());
                } else {
                    refreshView.onRefreshComplete();
                }
            }
        });
        // The adapter holds this same list object, so load changes it in place and then notifies
        // the adapter.
        mDataList = new ArrayList<>();
        mAdapter = new CMClassmatesAdapter(mActivity, mDataList);
        mPtrgv.setAdapter(mAdapter);
        load(true, "0");
    }


    /**
     * When reflash is true, the grid is cleared before the results are added; when false, they are
     * appended. start is the paging cursor sent as Start.
     */
    private void load(final boolean reflash, String start) {
        RequestParams params = new RequestParams();
        params.put("Uid", SPUtils.getUserID(mActivity));
        params.put("Lng", SPUtils.getUserLocationInfo(mActivity).getGeoLng());
        params.put("Lat", SPUtils.getUserLocationInfo(mActivity).getGeoLat());
        params.put("Sex", mSex);
        params.put("Start", start == "0" ? "0" : start);

        HttpUtils.get(mActivity, "http://server.example/Playground/getNearestUListByPos", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                UserReturn info = JsonUtils.parseJson(UserReturn.class, responseString);
                if (info != null) {
                    // Only status "0" counts as success; any other status shows the server's info
                    // text as a toast.
                    if (info.getStatus().equals("0")) {
                        ArrayList<UserReturn.UsersList> list = info.getUsersList();
                        if (list != null) {
                            // An empty load-more page does not replace the saved response, so the
                            // cursor stays where it was and a later pull-up asks for the same
                            // position again. A refresh always stores the response, even when it
                            // is empty.
                            if (reflash || list.size() > 0) {
                                mNearstReturn = info;
                            }
                            if (reflash) {
                                mDataList.clear();
                            }
                            mDataList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A success status with no user list is shown as a server error.
                            ToastUtils.showShort(mActivity, R.string.msg_server_err);
                        }
                    } else {
                        ToastUtils.showShort(mActivity, info.getInfo());
                    }
                } else {
                    ToastUtils.showShort(mActivity, R.string.msg_server_err);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showShort(mActivity, R.string.msg_net_err);
            }

            @Override
            public void onFinish() {
                // onFinish runs after either success or failure, so the pull-to-refresh indicator
                // is always dismissed.
                mPtrgv.onRefreshComplete();
            }
        });
    }
}
