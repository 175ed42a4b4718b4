/*
 * Lists the user's homework threads in an XListView and opens a detail screen for a tapped item.
 * refresh loads the first page with only the user id. If that page has items, load-more is turned
 * on, and loadMore then asks for later pages using the Start value from the last successful
 * response. Both calls append to mDataList, which the adapter shares. Pull-down refresh is off and
 * its callback does nothing. Detail screens are started for a result with REQUEST_CODE_DETAIL.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.HomeworkAdapter;
import com.ixmelor.ixmelor.pojo.HomeworkReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.xlistview.XListView;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * 我的作业
 * 
 */
public class MyHomeworkActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llyt_my_homework_no;

	private ImageView mIvBack;
	private XListView mListView;
	private HomeworkAdapter mAdapter;
	private ArrayList<HomeworkReturn.Homework> mDataList;
	/**
	 * Paging cursor, null until refresh gets items; loadMore reads getStart() from it directly.
	 */
	private HomeworkReturn mHomeworkReturn;
	private CustomProgressDialog mDialog;

	private int mPosClick = 0;
	private final static int REQUEST_CODE_DETAIL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_homework);
		initView();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		llyt_my_homework_no = (LinearLayout) findViewById(R.id.llyt_my_homework_no);
		mIvBack.setOnClickListener(this);

		mListView = (XListView) findViewById(R.id.xlv_homework);
		// Both are off at first; load-more is switched on only after the first page sets
		// mHomeworkReturn, which keeps loadMore from running while the cursor is null.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mDataList = new ArrayList<HomeworkReturn.Homework>();
		mAdapter = new HomeworkAdapter(this, mDataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyHomeworkActivity.this, HomeworkDetailActivity.class);
				// One is subtracted from the list position to index mDataList, so position 1 reads
				// element 0.
				intent.putExtra("tid", mDataList.get(position - 1).getTid());
				startActivityForResult(intent, REQUEST_CODE_DETAIL);
			}
		});
		mListView.setXListViewListener(new XListView.XListViewListener() {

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
		mDialog.show();
		refresh();
	}

	private void refresh() {
		// The first page is requested with the user id alone and no Start.
		RequestParams params = new RequestParams("Userid", SPUtils.getUserID(this));
		String url = "http://api.example/User/getMyThreadList";
		HttpUtils.get(this, url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String json) {
				HomeworkReturn info = JsonUtils.parseJson(HomeworkReturn.class, json);
				// A parse failure, a non-"0" status and an empty list each show the empty-state
				// layout; the first two also show a toast.
				if (info == null) {
					ToastUtils.showShort(MyHomeworkActivity.this, "我的作业列表获取失败！");
					llyt_my_homework_no.setVisibility(View.VISIBLE);
				} else if (!info.getStatus().equals("0")) {
					ToastUtils.showShort(MyHomeworkActivity.this, info.getInfo() + "");
					llyt_my_homework_no.setVisibility(View.VISIBLE);
				} else {
					ArrayList<HomeworkReturn.Homework> list = info.getThreadList();
					if (list != null && list.size() > 0) {
						mHomeworkReturn = info;
						// Load-more is enabled only here, after the cursor has been stored.
						mListView.setPullLoadEnable(true);
						mDataList.addAll(list);
						mAdapter.notifyDataSetChanged();
					} else {
						llyt_my_homework_no.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtils.showShort(MyHomeworkActivity.this, "我的作业列表获取失败！");
				llyt_my_homework_no.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				mDialog.dismiss();
				// Closes the initial dialog and ends any header state after success or failure.
				mListView.stopRefresh();
			}
		});
	}

	private void loadMore() {
		RequestParams params = new RequestParams("Userid", SPUtils.getUserID(this));
		// Continues from the last response that returned items.
		params.put("Start", mHomeworkReturn.getStart());

		String url = "http://api.example/User/getMyThreadList";
		HttpUtils.get(this, url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String json) {
				HomeworkReturn info = JsonUtils.parseJson(HomeworkReturn.class, json);
				// A failed parse, a non-"0" status, an empty page and a network failure are all
				// reported as having no more homework.
				if (info == null || !info.getStatus().equals("0")) {
					ToastUtils.showShort(MyHomeworkActivity.this, "已无更多作业！");
				} else {
					ArrayList<HomeworkReturn.Homework> list = info.getThreadList();
					if (list != null && list.size() > 0) {
						// The cursor moves only when the page has items, so the next pull repeats
						// the same Start after an empty or failed page.
						mHomeworkReturn = info;
						mDataList.addAll(list);
						mAdapter.notifyDataSetChanged();
					} else {
						ToastUtils.showShort(MyHomeworkActivity.this, "已无更多作业！");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtils.showShort(MyHomeworkActivity.this, "已无更多作业！");
			}

			@Override
			public void onFinish() {
				// Ends the footer loading state; the progress dialog is not used for further
				// pages.
				mListView.stopLoadMore();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
