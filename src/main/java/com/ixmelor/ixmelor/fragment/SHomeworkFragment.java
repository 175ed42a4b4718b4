/*
 * Shows the homework results of a keyword search in an XListView that loads more at its bottom,
 * and opens a detail screen for the item the user taps. refresh posts the keyword with Type 0 and
 * replaces the list with the first page, and loadMore adds the Start of the last page that had
 * results and appends. When the detail screen returns OK, the like and reply counts it reports are
 * added to the tapped item and the list is redrawn. A failed refresh empties the list and shows a
 * retry button that searches again with the last keyword.
 */
package com.ixmelor.ixmelor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.HomeworkDetailActivity;
import com.ixmelor.ixmelor.adapter.HomeworkAdapter;
import com.ixmelor.ixmelor.pojo.HomeworkReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.view.xlistview.XListView;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * 搜索里面的 作业页
 */
public class SHomeworkFragment extends BaseFragment
{
	private HomeworkAdapter mAdapter;
	/**
	 * Same list instance the adapter holds; the item click and onActivityResult index into it
	 * directly.
	 */
	private ArrayList<HomeworkReturn.Homework> mDataList;
	private XListView mListView;
	private ProgressBar mPbLoading;
	/**
	 * Last response that added results; loadMore reads its Start without a null check, and
	 * load-more is only enabled at the point where this is set.
	 */
	private HomeworkReturn mHomeworkReturn;
	private String mStrKeywords;
	/**
	 * Parse result of the latest refresh response, read again by refresh's return value.
	 */
	private HomeworkReturn info;
	/**
	 * Set to 1 when a refresh fails and back to 0 on a successful response; refresh returns false
	 * while it is 1.
	 */
	private int tag = 0;
	private ImageView iv_fail404;
	private Button bt_load_again;

	/**
	 * Kept between the click and onActivityResult, which updates the item at this index.
	 */
	private int mPosClick = 0; // 当前点击的 这一项
	private static final int REQUEST_CODE_DETAIL = 1;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_shomework, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	/**
	 * 绑定控件
	 */
	private void initView()
	{

		iv_fail404 = (ImageView) getView().findViewById(R.id.iv_fail404);
		bt_load_again = (Button) getView().findViewById(R.id.bt_load_again);
		mPbLoading = (ProgressBar) getView().findViewById(R.id.pb_loading);

		mListView = (XListView) getView().findViewById(R.id.xlv_homework);
		// Both pull actions start off; refresh turns load-more on once it has results.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mDataList = new ArrayList<>();
		mAdapter = new HomeworkAdapter(mActivity, mDataList);
		mListView.setAdapter(mAdapter);

		mListView.setXListViewListener(new XListView.XListViewListener()
		{
			// Pull-to-refresh is disabled, so nothing happens here.
			@Override
			public void onRefresh()
			{
			}

			@Override
			public void onLoadMore()
			{
				loadMore();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// 跳转到 作业详情
				mPosClick = position - 1; // 第一项从 1 开始
				// For example, position 3 opens item 2 of mDataList, passing that item's tid to
				// the detail screen.
				Intent intent = new Intent(mActivity,
						HomeworkDetailActivity.class);
				intent.putExtra("tid", mDataList.get(mPosClick).getTid());
				// The request code lets onActivityResult tell this result from others.
				startActivityForResult(intent, REQUEST_CODE_DETAIL);

			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The returned extras are added to the shown counts: with like 1 and 5 likes shown, the
		// item becomes 6; a missing extra adds 0.
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == REQUEST_CODE_DETAIL)
			{
				HomeworkReturn.Homework item = mDataList.get(mPosClick);
				int tempLike = data.getIntExtra("like", 0) + item.getLikes();
				int tempReplie = data.getIntExtra("replies", 0)
						+ item.getReplies();
				item.setLikes(tempLike);
				item.setReplies(tempReplie);

				// Redraws the list so the updated counts show.
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * 获取列表数据
	 * 
	 * @param work
	 *            : 传入要搜索的内容
	 */
	public boolean refresh(String work)
	{
		mStrKeywords = work;
		RequestParams params = new RequestParams();
		params.put("Keywords", mStrKeywords);
		// Type 0 is sent here; the goods page sends Type 1 to the same address.
		params.put("Type", 0);
		HttpUtils.post(mActivity, "http://app.example/Public/Search", params,
				new TextHttpResponseHandler()
				{
					@Override
					public void onSuccess(int arg0, Header[] arg1, String json)
					{
						info = JsonUtils.parseJson(HomeworkReturn.class, json);
						tag = 0;
						isNetWork(true);
						if (info == null)
						{
							ToastUtils.showShort(mActivity, "暂无内容！！");
						} else
						{
							// A non-"0" status only shows the server's info message; the current
							// list and offset stay, unlike on the goods page.
							if (!info.getStatus().equals("0"))
							{
								ToastUtils.showShort(mActivity, info.getInfo() + "");
							} else
							{
								ArrayList<HomeworkReturn.Homework> list = info.getThreadList();
								// Cleared before the size check, so a success with no homework
								// leaves an empty list with load-more off.
								clearData();
								if (list != null && list.size() > 0)
								{
									mHomeworkReturn = info;
									// Load-more is turned on only here, right after
									// mHomeworkReturn is set.
									mListView.setPullLoadEnable(true);
									mDataList.addAll(list);
									mAdapter.notifyDataSetChanged();
								}
							}
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3)
					{
						isNetWork(false);
						ToastUtils.showShort(mActivity, "暂无内容！！");
						tag = 1;
					}

					@Override
					public void onStart()
					{
						mPbLoading.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish()
					{
						mPbLoading.setVisibility(View.GONE);
						// Ends the list's refresh state whatever the outcome.
						mListView.stopRefresh();
					}
				});
		// The result is read from info and tag as they stand when HttpUtils.post returns; with
		// info still null it returns false.
		if (info == null || tag == 1)
		{
			return false;
		} else
		{
			return true;
		}

	}

	/**
	 * 清除数据
	 */
	public void clearData()
	{
		// Turning load-more off stops loadMore from running on an empty list.
		mListView.setPullLoadEnable(false);
		mDataList.clear();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 上拉加载更多
	 */
	private void loadMore()
	{
		RequestParams params = new RequestParams();
		params.put("Keywords", mStrKeywords);
		params.put("Type", 0);
		// Start comes from the last page that had results.
		params.put("Start", mHomeworkReturn.getStart());
		HttpUtils.post(mActivity, "http://app.example/Public/Search", params,
				new TextHttpResponseHandler()
				{

					@Override
					public void onSuccess(int arg0, Header[] arg1, String json)
					{
						// This local shadows the field, so loadMore never changes what refresh
						// returns.
						HomeworkReturn info = JsonUtils.parseJson(	HomeworkReturn.class, json);
						isNetWork(true);
						if (info == null)
						{
							ToastUtils.showShort(mActivity, "已无更多相关作业！");
						} else
						{
							if (!info.getStatus().equals("0"))
							{
								ToastUtils.showShort(mActivity, "已无更多相关作业！");
							} else
							{
								ArrayList<HomeworkReturn.Homework> list = info.getThreadList();
								// An empty page adds nothing and leaves the offset unchanged, and
								// no toast is shown for it.
								if (list != null && list.size() > 0)
								{
									mHomeworkReturn = info;

									mDataList.addAll(list);
									mAdapter.notifyDataSetChanged();
								}
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,	Throwable arg3)
					{
						ToastUtils.showShort(mActivity, "已无更多相关作业！");
					}

					@Override
					public void onFinish()
					{
						// Ends the load-more footer state whatever the outcome.
						mListView.stopLoadMore();
					}
				});
	}

	/**
	 * True hides the failure image and retry button; false also empties the list and arms the
	 * button to search again.
	 */
	private void isNetWork(Boolean iswork)
	{
		if (iswork)
		{
			iv_fail404.setVisibility(View.GONE);
			bt_load_again.setVisibility(View.GONE);
		} else
		{
			mDataList.clear();
			mAdapter.notifyDataSetChanged();
			iv_fail404.setVisibility(View.VISIBLE);
			bt_load_again.setVisibility(View.VISIBLE);
			bt_load_again.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The retry button searches again with the last keyword.
					refresh(mStrKeywords);
				}
			});
		}
	}
}
