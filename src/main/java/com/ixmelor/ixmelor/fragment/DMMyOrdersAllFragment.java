/*
 * Each request carries the signed-in user's id and sign code and this tab's Type. A next-page
 * request also sends the Start taken from the last reply that had orders. mMyOrderReturn is both
 * the paging cursor and the sign that more can be asked for. A refresh clears it, a reply with
 * orders sets it, and a pull-up without it only ends the indicator. Failures and an empty next
 * page are reported with a toast.
 */
package com.ixmelor.ixmelor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.MyOrdersAdapter;
import com.ixmelor.ixmelor.golbal.Const;
import com.ixmelor.ixmelor.pojo.MyOrderReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * One tab of the orders screen: the user's orders of one kind ("0" all, "1" unpaid, "2" paid),
 * sent as Type. Pull down reloads from the start, pull up appends the next page; unpaid orders
 * can be paid or deleted from their row.
 */
public class DMMyOrdersAllFragment extends BaseFragment {
    private String mType;
    private PullToRefreshListView mPtrlv;
    private ArrayList<MyOrderReturn.MyOrder> mDataList;
    private MyOrdersAdapter mAdapter;
    /**
     * The last reply that returned orders. It is null after a refresh that found none.
     */
    private MyOrderReturn mMyOrderReturn;

    public static Fragment newInstance(String type) {
        DMMyOrdersAllFragment fragment = new DMMyOrdersAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myorders_all, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the arguments set by newInstance.
        mType = getArguments().getString("type");
        mPtrlv = (PullToRefreshListView) view.findViewById(R.id.ptrlv_myorders);
        mPtrlv.setEmptyView(view.findViewById(R.id.tv_myorders_empty));
        mPtrlv.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter holds this same list, so the load callbacks change it in place and then
        // notify.
        mDataList = new ArrayList<>();
        mAdapter = new MyOrdersAdapter(mActivity, mDataList);
        mPtrlv.setAdapter(mAdapter);
        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a previous page there is no Start to send, so the pull is just ended.
                if (mMyOrderReturn != null) {
                    loadData(false);
                } else {
                    mPtrlv.onRefreshComplete();
                }
            }
        });
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        RequestParams params = new RequestParams();
        params.put("Userid", SPUtils.getUserID(mActivity));
        params.put("Sign", SPUtils.getSignCode(mActivity));
        params.put("Type", mType);
        // A refresh sends no Start. A next page reads Start from mMyOrderReturn, which the pull-up
        // check has made sure is non-null.
        if (!isRefresh) {
            params.put("Start", mMyOrderReturn.getStart());
        }
        HttpUtils.get(mActivity, Const.GET_MY_ORDERS, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                MyOrderReturn info = JsonUtils.parseJson(MyOrderReturn.class, responseString);
                // A parse failure or a non-zero status keeps the current rows and cursor.
                if (info == null || !info.getStatus().equals("0")) {
                    ToastUtils.showShort(mActivity, "订单获取失败！");
                    return;
                }
                ArrayList<MyOrderReturn.MyOrder> list = info.getOrderList();
                // The cursor is cleared on refresh. If the reload then finds no orders, pull-up
                // does nothing until a later refresh finds some.
                if (isRefresh) {
                    mDataList.clear();
                    mMyOrderReturn = null;
                }
                // Example: a refresh gets 10 orders, so the list holds those 10 and the cursor is
                // that reply. A pull-up that returns an empty list keeps the 10 rows and the
                // cursor, and shows the no-more toast.
                if (list != null && list.size() > 0) {
                    mMyOrderReturn = info;
                    mDataList.addAll(list);
                } else if (!isRefresh) {
                    ToastUtils.showShort(mActivity, "已无更多订单！");
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showShort(mActivity, "订单获取失败！");
            }

            @Override
            public void onFinish() {
                // Called after both outcomes, which ends the pull indicator.
                mPtrlv.onRefreshComplete();
            }
        });
    }
}
