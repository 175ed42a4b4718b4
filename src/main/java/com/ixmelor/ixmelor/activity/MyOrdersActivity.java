/*
 * Shows the signed-in user's order list. It fetches the first page behind a progress dialog when
 * the screen is created, and fetches it again on every onRestart. A successful response refills
 * the shared mDataList, which the adapter keeps reading; an empty or rejected result shows the
 * no-orders layout instead. Pull-to-load-more stays off until a page with orders arrives. loadMore
 * then sends the Start value saved from that response and appends the orders it gets back.
 */
package com.ixmelor.ixmelor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.MyOrdersAdapter;
import com.ixmelor.ixmelor.pojo.MyOrderReturn;
import com.ixmelor.ixmelor.pojo.MyOrderReturn.MyOrder;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.xlistview.XListView;
import com.ixmelor.ixmelor.view.xlistview.XListView.XListViewListener;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**订单列表
 */
public class MyOrdersActivity extends BaseActivity {
	
	private XListView mListView;
	/**
	 * Backing list shared with mAdapter: update clears and refills it, loadMore appends to it, and
	 * the adapter is only notified, so this same instance must be kept.
	 */
	private ArrayList<MyOrder> mDataList;
	private CustomProgressDialog mDialog;
	private MyOrdersAdapter mAdapter;
	/**
	 * Last response that carried orders. Its getStart value is the offset for the next loadMore,
	 * and it is replaced only when a response has a non-empty list, so an empty page keeps the
	 * previous offset.
	 */
	private MyOrderReturn mMyOrderReturn;
	private ImageView mIvBack;
	/**
	 * Empty-state layout, shown when the first page is empty, rejected or fails, and hidden once
	 * orders arrive.
	 */
	private LinearLayout llyt_my_orders_no;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders);
		
		initView();
	}
	
	private void initView(){
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		llyt_my_orders_no = (LinearLayout)findViewById(R.id.llyt_my_orders_no);
		mIvBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mListView = (XListView) findViewById(R.id.xlv_orders);
		// Both pull gestures start off, and update turns loading on only after a page with orders,
		// so loadMore cannot run before mMyOrderReturn is set.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mDataList = new ArrayList<MyOrder>();
		mListView.setXListViewListener(new XListViewListener() {
			
			// Pull-to-refresh is disabled above, so this stays empty; reloading happens in
			// onRestart instead.
			@Override
			public void onRefresh() {
			}
			
			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
		mDialog = CustomProgressDialog.createCustomDialog(this);
		mDialog.setBackExit(true);
		// The dialog is closed in update's onFinish, which runs after either success or failure.
		mDialog.show();
		update();
	}
	/**获取全部订单列表
	 */
	private void update(){
		RequestParams params = new RequestParams();
		// Unlike loadMore, no Start parameter is sent here.
		params.put("Userid", SPUtils.getUserID(this));
		params.put("Sign", SPUtils.getSignCode(this));
		HttpUtils.get(MyOrdersActivity.this, "http://apiv2.shop.example/User/getMyOrders", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				MyOrderReturn info = JsonUtils.parseJson(MyOrderReturn.class, responseString);
				if (info != null) {
					// Status "0" means success. Any other status shows the server's info text, and
					// + "" turns a null info into the text "null".
					if (info.getStatus().equals("0")) {
						ArrayList<MyOrder> list = info.getOrderList();
						if (list != null&&list.size()>0) {
							mMyOrderReturn = info;
							mListView.setPullLoadEnable(true);
							llyt_my_orders_no.setVisibility(View.GONE);
							// Clearing before addAll makes a reload from onRestart replace the
							// rows rather than duplicate them.
							mDataList.clear();
							mDataList.addAll(list);
							// The adapter is built and bound on the first success only; later
							// reloads just notify it, since it already holds mDataList.
							if (mAdapter == null) {
								mAdapter = new MyOrdersAdapter(MyOrdersActivity.this, mDataList);
								mListView.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
						} else {
							// An empty list shows the empty-state layout without touching
							// mDataList or mMyOrderReturn.
							llyt_my_orders_no.setVisibility(View.VISIBLE);
						}
					} else {
						ToastUtils.showShort(MyOrdersActivity.this, info.getInfo()+"");
						llyt_my_orders_no.setVisibility(View.VISIBLE);
					}
				} else {
					// An unparseable body only shows a toast and leaves the empty-state layout as
					// it was.
					ToastUtils.showShort(MyOrdersActivity.this, "订单详情获取失败！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				ToastUtils.showShort(MyOrdersActivity.this, "订单详情获取失败！");
				llyt_my_orders_no.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				mDialog.dismiss();
			}
		});
	}
	/**加载更多
	 */
	private void loadMore(){
		RequestParams params = new RequestParams();
		params.put("Userid", SPUtils.getUserID(this));
		params.put("Sign", SPUtils.getSignCode(this));
		// Start comes from the last response that had orders. For example, if that response
		// carried start 10, this asks from 10 on, and the new response's start is saved for the
		// next pull.
		params.put("Start", mMyOrderReturn.getStart());
		HttpUtils.get(MyOrdersActivity.this, "http://apiv2.shop.example/User/getMyOrders", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				MyOrderReturn info = JsonUtils.parseJson(MyOrderReturn.class, responseString);
				if (info != null) {
					if (info.getStatus().equals("0")) {
						ArrayList<MyOrder> list = info.getOrderList();
						if (list != null&&list.size()>0) {
							// Saving info here advances the offset only when orders actually came
							// back.
							mMyOrderReturn = info;
							mListView.setPullLoadEnable(true);
							mDataList.addAll(list);
							mAdapter.notifyDataSetChanged();
						} else {
							// Every non-success outcome, network failure included, shows the same
							// no-more-orders toast and leaves the list and offset unchanged.
							ToastUtils.showShort(MyOrdersActivity.this, "已无更多订单！");
						}
					} else {
						ToastUtils.showShort(MyOrdersActivity.this, "已无更多订单！");
					}
				} else {
					ToastUtils.showShort(MyOrdersActivity.this, "已无更多订单！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				ToastUtils.showShort(MyOrdersActivity.this, "已无更多订单！");
			}

			@Override
			public void onFinish() {
				// Resets the list footer's loading state after success or failure.
				mListView.stopLoadMore();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads from the start each time the activity returns after being stopped; the progress
		// dialog is not shown again for these reloads.
		update();
	}
}
