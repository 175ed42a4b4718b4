/*
 * Shows the homework threads of the forum whose id arrives as the "fid" intent extra, with a
 * header carrying the forum's image, name, description and counts. refresh fetches the first page
 * and replaces the list, while loadMore appends the next page using the start value kept from the
 * last response that had rows. Tapping a row opens its detail screen for a result, and the like
 * and reply changes it returns are added to that row. The add button sends the user to login when
 * no user id is stored, or else to DoHomeworkActivity for this forum.
 */
package com.ixmelor.ixmelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.HomeworkAdapter;
import com.ixmelor.ixmelor.app.App;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.pojo.HomeworkReturn;
import com.ixmelor.ixmelor.pojo.HomeworkReturn.HomeTop;
import com.ixmelor.ixmelor.pojo.HomeworkReturn.Homework;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.xlistview.XListView;
import com.ixmelor.ixmelor.view.xlistview.XListView.XListViewListener;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * 作业列表界面
 */
public class HomeworkActivity extends BaseActivity implements OnClickListener {

	private ImageView mIvBack, mIvAddHomeWork, mIvBgImg;
	private XListView mListView;
	private TextView mTvSub, mTvDesc, mTvHNum, mTvPNum;

	private HomeworkAdapter mAdapter;
	private ArrayList<Homework> mDataList;
	/**
	 * Last response whose thread list had rows; it stays null until then, and loadMore reads its
	 * start value.
	 */
	private HomeworkReturn mHomeworkReturn;
	private String mFid;
	/**
	 * Marks results from HomeworkDetailActivity so onActivityResult updates only after that
	 * screen.
	 */
	private static final int REQUEST_CODE_DETAIL = 1;
	private CustomProgressDialog mDialog;
	/**
	 * Index into mDataList of the last opened row, kept so onActivityResult knows which item to
	 * update.
	 */
	private int mPosClick=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework);
		mFid = getIntent().getStringExtra("fid");
		initView();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		mIvAddHomeWork = (ImageView) findViewById(R.id.iv_right);
		View v = getLayoutInflater().inflate(R.layout.header_homework, null);
		mIvAddHomeWork.setOnClickListener(this);

		mTvSub = (TextView) v.findViewById(R.id.tv_header_homework_sub);
		mTvDesc = (TextView) v.findViewById(R.id.tv_header_homework_dec);
		mTvHNum = (TextView) v.findViewById(R.id.tv_header_homework_hnum);
		mTvPNum = (TextView) v.findViewById(R.id.tv_header_homework_pnum);
		mIvBgImg = (ImageView) v.findViewById(R.id.iv_header_homework_bg);
		mDialog =CustomProgressDialog.createCustomDialog(this);
		mDialog.setBackExit(true);
		mListView = (XListView) findViewById(R.id.xlv_homework);
		// Pull-to-load stays off until a refresh stores a non-empty response, so loadMore never
		// runs with mHomeworkReturn unset.
		mListView.setPullLoadEnable(false);
		mListView.addHeaderView(v);
		mDataList = new ArrayList<>();
		mAdapter = new HomeworkAdapter(this, mDataList);
		mListView.setAdapter(mAdapter);

		mListView.setXListViewListener(new XListViewListener() {

			@Override
			public void onRefresh() {
				refresh(false);
			}

			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 1 is skipped as the header row; data rows are offset by two, so
				// position 2 opens mDataList index 0.
				if (position!=1) {
					mPosClick = position-2;
					Intent intent = new Intent(HomeworkActivity.this, HomeworkDetailActivity.class);
					intent.putExtra("tid", mDataList.get(mPosClick).getTid());
					startActivityForResult(intent, REQUEST_CODE_DETAIL);
				}

			}
		});
		mDialog.show();
		refresh(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as backing out, leaves the counts unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_DETAIL) {
				Homework item =mDataList.get(mPosClick);
				// The extras are deltas added to the current counts, with 0 when absent: 5 likes
				// plus a returned like of 1 gives 6.
				int likes=item.getLikes()+data.getIntExtra("like", 0);
				int replies=item.getReplies()+data.getIntExtra("replies", 0);
				item.setLikes(likes);
				item.setReplies(replies);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 刷新
	 * 
	 * @param isReStart
	 */
	private void refresh(final boolean isReStart) {
		RequestParams params = new RequestParams("Fid", mFid);
		HttpUtils.get(HomeworkActivity.this, "http://api.homework-app.example/Forum/getThreadListByFid", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				HomeworkReturn info = JsonUtils.parseJson(HomeworkReturn.class, result);
				if (info != null && info.getStatus().equals("0")) {
					HomeTop top = info.getForumInfo();
					if (top != null) {
						// A restart refresh redraws only the two counts and shows no failure
						// toast; every call here passes false.
						if (!isReStart) {
							App.btUtils.display(mIvBgImg, top.getFimage());
							mTvSub.setText(top.getForumname());
							mTvDesc.setText(top.getFdesc());
						}
						mTvHNum.setText("今日作业数 :" + top.getTodaythreads());
						mTvPNum.setText("人数:" + top.getAllusers());
					}
					ArrayList<Homework> list = info.getThreadList();
					// Cleared even when the new page is empty, so a successful empty answer
					// empties the list, while mHomeworkReturn keeps its older value.
					mDataList.clear();
					if (list != null && list.size() > 0) {
						// Stored only for a non-empty page, so loadMore asks from the last page
						// that had rows.
						mHomeworkReturn = info;
						mListView.setPullLoadEnable(true);
						mDataList.addAll(list);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					if (!isReStart) {
						ToastUtils.showShort(HomeworkActivity.this, "作业列表获取失败！");
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (!isReStart) {
					ToastUtils.showShort(HomeworkActivity.this, "作业列表获取失败！");
				}
			}

			@Override
			public void onFinish() {
				// Runs after both success and failure, closing the dialog shown in initView and
				// ending the pull-refresh animation.
				mDialog.dismiss();
				mListView.stopRefresh();
			}
		});
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		RequestParams params = new RequestParams("Fid", mFid);
		// Paging continues from the start value of the last stored page.
		params.put("Start", mHomeworkReturn.getStart());
		HttpUtils.get(HomeworkActivity.this, "http://api.homework-app.example/Forum/getThreadListByFid", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				HomeworkReturn info = null;
				// When ForumInfo comes back as an empty array, its 14 characters are replaced by a
				// JSON null, so the field parses as an absent object instead of an array.
				if (result.endsWith("\"ForumInfo\":[]}")) {
					String str = result.substring(result.indexOf("\"ForumInfo"), result.indexOf("\"ForumInfo") + 14);
					result = result.replace(str, "\"ForumInfo\": null");
					info = JsonUtils.parseJson(HomeworkReturn.class, result);
				} else {
					info = JsonUtils.parseJson(HomeworkReturn.class, result);
				}

				if (info != null && info.getStatus().equals("0")) {

					ArrayList<Homework> list = info.getThreadList();
					// An empty page keeps mHomeworkReturn as it was, so the next pull asks again
					// from the same start.
					if (list != null && list.size() > 0) {
						mHomeworkReturn = info;
						mDataList.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// A bad status or an unparsable body is reported as no more homework rather
					// than as an error.
					ToastUtils.showShort(HomeworkActivity.this, "已无更多作业！");
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtils.showShort(HomeworkActivity.this, "已无更多作业！");
			}

			@Override
			public void onFinish() {
				// Ends the load-more footer animation whatever the outcome.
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
		case R.id.iv_right:
			// A missing stored user id means nobody is logged in, so posting a homework starts the
			// login flow instead.
			if (SPUtils.getUserID(this) == null) {
				Global.login(this);
			} else {
				Intent intent = new Intent(this, DoHomeworkActivity.class);
				intent.putExtra("fid", mFid);
				startActivity(intent);
			}
			break;
		}

	}
}
