/*
 * Lists the user's courses in a grid that loads more when pulled from the end. initView builds the
 * grid and its adapter over mDatList, shows a progress dialog and calls loadData, which each pull
 * calls again. After the first successful page, loadData also sends the Start value from the last
 * such response; each new page is appended. The empty-state layout appears only while nothing has
 * been loaded. A header button opens CreateClassActivity.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.ClassRoomAdapter;
import com.ixmelor.ixmelor.pojo.ClassTypeReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * 我的课程
 * 
 */
public class MyCalssActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mIvBack;
	private PullToRefreshGridView mGvData;
	private ClassRoomAdapter mAdapter;
	private ArrayList<ClassTypeReturn.Forum> mDatList;
	/**
	 * The last response that carried courses; its Start value is the paging cursor, and it stays
	 * null until the first such page.
	 */
	private ClassTypeReturn mClassTypeReturn;

	private TextView mTvCreate;
	private LinearLayout mLlytNoClass;

	private CustomProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_class);
		initView();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		mTvCreate = (TextView) findViewById(R.id.tv_my_class_create);
		mTvCreate.setOnClickListener(this);

		mLlytNoClass = (LinearLayout) findViewById(R.id.llyt_my_class_no);

		// 列表
		mGvData = (PullToRefreshGridView) findViewById(R.id.gv_myclass);
		// Only pulling from the end is enabled, so the grid can load more but has no pull-down
		// refresh.
		mGvData.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mGvData.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		mGvData.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		mGvData.getLoadingLayoutProxy(false, true).setReleaseLabel("松开以加载");
		mDatList = new ArrayList<ClassTypeReturn.Forum>();
		// The adapter is given this same list, so addAll followed by notifyDataSetChanged updates
		// the grid.
		mAdapter = new ClassRoomAdapter(this, mDatList, true);
		mGvData.setAdapter(mAdapter);
		mGvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				loadData();
			}
		});
		mDialog = CustomProgressDialog.createCustomDialog(this);
		mDialog.setBackExit(true);
		mDialog.show();
		loadData();
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("Userid", SPUtils.getUserID(this));
		// The first request omits Start; later ones continue from the last saved response.
		if (mClassTypeReturn != null) {
			params.put("Start", mClassTypeReturn.getStart());
		}
		String url = "http://api.example/User/getMyForumList";
		HttpUtils.get(this, url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json) {
				ClassTypeReturn info = JsonUtils.parseJson(ClassTypeReturn.class, json);
				// Once some courses are shown, a failed or non-"0" response is read as the end of
				// the data and only shows a toast.
				if (info == null || !info.getStatus().equals("0")) {
					if (mDatList.size() == 0) {
						mLlytNoClass.setVisibility(View.VISIBLE);
					} else {
						ToastUtils.showShort(MyCalssActivity.this, "已无更多课程！");
					}
					return;
				}
				ArrayList<ClassTypeReturn.Forum> list = info.getForumList();
				// An empty page after earlier pages ends silently, with no toast.
				if (list == null || list.size() <= 0) {
					if (mDatList.size() == 0) {
						mLlytNoClass.setVisibility(View.VISIBLE);
					}
					return;
				}
				mLlytNoClass.setVisibility(View.GONE);
				mDatList.addAll(list);
				// The cursor moves only on a page that has items, so a retry after an empty or
				// failed page sends the same Start again.
				mClassTypeReturn = info;
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (mDatList.size() == 0) {
					mLlytNoClass.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFinish() {
				// Runs after every request; the first one closes the initial dialog, and
				// onRefreshComplete resets the pull state after each load.
				mDialog.dismiss();
				mGvData.onRefreshComplete();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_my_class_create:
			Intent intentCreate = new Intent(this, CreateClassActivity.class);
			startActivity(intentCreate);
			break;

		default:
			break;
		}
	}

}
