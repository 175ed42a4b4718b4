/*
 * Shows the goods results of a keyword search in a grid that loads further pages when the user
 * pulls up from its end. refresh posts the keyword with Type 1 and replaces the list with the
 * first page, and loadMore posts the same keyword plus the Start of the last page that had results
 * and appends. mDataList is the adapter's own list, so every change is followed by
 * notifyDataSetChanged. Pulling stays off until a refresh brings results, and clearData turns it
 * off again. A failed refresh empties the grid and shows a retry button that repeats the last
 * search.
 */
package com.ixmelor.ixmelor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.GoodsClass3Adapter;
import com.ixmelor.ixmelor.pojo.GoodsListReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * 搜索里面的 宝物页
 */
public class SGoodsFragment extends BaseFragment
{

	private GoodsClass3Adapter mAdapter;
	/**
	 * Same list instance the adapter holds, so it is only changed in place and never replaced.
	 */
	private ArrayList<GoodsListReturn.GoodsInfo> mDataList;
	private PullToRefreshGridView mPullToRefreshGridView;
	private ProgressBar mPbLoading;
	/**
	 * Last response that added results; loadMore sends its Start, and while this is null loadMore
	 * sends no Start at all.
	 */
	private GoodsListReturn mGoodsListReturn;
	private String mStrKeywords;
	/**
	 * Parse result of the latest refresh response, kept in a field because refresh's return value
	 * reads it.
	 */
	private GoodsListReturn info;
	/**
	 * Set to 1 when a refresh fails and back to 0 on any successful response; refresh returns
	 * false while it is 1.
	 */
	private int tag = 0;
	private ImageView iv_fail404;
	private Button bt_load_again;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_sgoods, container, false);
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
		mPullToRefreshGridView = (PullToRefreshGridView) getView()
				.findViewById(R.id.gv_sgoods);

		// Only the end of the grid can be pulled, and pulling stays disabled until a refresh has
		// put results in the list.
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshGridView.setPullToRefreshEnabled(false);
		// The labels are set on the end-side loading layout only, matching the PULL_FROM_END mode.
		mPullToRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		mPullToRefreshGridView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		mPullToRefreshGridView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开以加载");

		mDataList = new ArrayList<>();
		mAdapter = new GoodsClass3Adapter(mActivity, mDataList);
		mPullToRefreshGridView.setAdapter(mAdapter);

		mPullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>()
				{
					@Override
					public void onRefresh(PullToRefreshBase<GridView> refreshView)
					{
						// Pulling up at the end of the grid asks for the next page.
						loadMore();
					}
				});

	}

	/**
	 * 获取列表数据
	 * 
	 * @param work
	 *            : 传入要搜索的内容
	 */
	public boolean refresh(String work)
	{
		// Kept so that loadMore and the retry button search with the same keyword.
		mStrKeywords = work;
		RequestParams params = new RequestParams();
		params.put("Keywords", mStrKeywords);
		// Type 1 is sent here; the homework page sends Type 0 to the same address.
		params.put("Type", 1);
		HttpUtils.post(mActivity, "http://app.example/Public/Search", params,
				new TextHttpResponseHandler()
				{
					@Override
					public void onSuccess(int arg0, Header[] arg1, String json)
					{
						info = JsonUtils.parseJson(GoodsListReturn.class, json);
						isNetWork(true);
						// A successful response clears the failure mark even when its body can't
						// be parsed.
						tag = 0;
						iv_fail404.setVisibility(View.GONE);
						bt_load_again.setVisibility(View.GONE);
						// A null parse result only shows a toast and leaves the existing list. A
						// non-"0" status also clears the list and its paging offset.
						if (info == null)
						{
							ToastUtils.showShort(mActivity, "暂无内容！！");
						} else
						{
							if (!info.getStatus().equals("0"))
							{
								ToastUtils.showShort(mActivity, info.getInfo() + "");
								clearData();
								mGoodsListReturn = null;
							} else
							{
								ArrayList<GoodsListReturn.GoodsInfo> list = info
										.getGoodsList();
								// The list is cleared before the size check, so a success with no
								// goods leaves an empty grid with pulling off.
								clearData();
								if (list != null && list.size() > 0)
								{
									// Recorded only when there are results, so loadMore continues
									// from the page that is actually shown.
									mGoodsListReturn = info;

									mPullToRefreshGridView.setPullToRefreshEnabled(true);
									mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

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
						// Empties the grid and shows the failure image and retry button before the
						// toast.
						isNetWork(false);
						ToastUtils.showShort(mActivity, "暂无内容！！");
						// Marks the failure for refresh's return value and for the next refresh
						// call.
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
					}
				});

		// The result is read from info and tag as they stand when HttpUtils.post returns; for
		// example, the first call, with info still null, returns false.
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
		// Turning pulling off keeps loadMore from being triggered on an empty grid with an old
		// offset.
		mPullToRefreshGridView.setPullToRefreshEnabled(false);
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
		params.put("Type", 1);
		// Without a page on record, Start is left out of the request.
		if (mGoodsListReturn != null)
		{
			params.add("Start", mGoodsListReturn.getStart());
		}
		HttpUtils.post(mActivity, "http://app.example/Public/Search", params,
				new TextHttpResponseHandler()
				{

					@Override
					public void onSuccess(int arg0, Header[] arg1, String json)
					{
						// This local shadows the field, so loadMore never changes what refresh
						// returns.
						GoodsListReturn info = JsonUtils.parseJson(
								GoodsListReturn.class, json);
						// A successful response hides the failure image and retry button.
						isNetWork(true);
						if (info == null)
						{
							ToastUtils.showShort(mActivity, "已无更多相关宝贝！");
						} else
						{
							if (!info.getStatus().equals("0"))
							{
								ToastUtils.showShort(mActivity, "已无更多相关宝贝！");
							} else
							{
								ArrayList<GoodsListReturn.GoodsInfo> list = info
										.getGoodsList();
								// Only a non-empty page moves the offset on; a null, non-"0" or
								// empty result just toasts, so the next pull sends the same Start
								// again.
								if (list != null && list.size() != 0)
								{
									mGoodsListReturn = info;

									mDataList.addAll(list);
									mAdapter.notifyDataSetChanged();
								} else
								{
									ToastUtils.showShort(mActivity, "已无更多相关宝贝！");
								}
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3)
					{
						// A failed page request only toasts; the list and the offset stay as they
						// were.
						ToastUtils.showShort(mActivity, "已无更多相关宝贝！");
					}

					@Override
					public void onFinish()
					{
						// Ends the pulling state whatever the outcome, so the footer does not stay
						// in its loading state.
						mPullToRefreshGridView.onRefreshComplete();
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
			// A new listener is set on each failure and replaces the previous one.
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
