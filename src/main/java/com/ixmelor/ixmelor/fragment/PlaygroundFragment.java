/*
 * Shows a pull-to-refresh list of forum threads fetched from one endpoint and pages through it
 * with a "Start" offset taken from the last response. refresh replaces the list and loadMore
 * appends to it; both share mDataList, which the adapter renders, and mPlaygroundReturn, which
 * holds the next offset. A network failure clears the list and shows an error image with a retry
 * button that calls refresh again. Opening a thread remembers its index so that like and reply
 * counts returned by the detail screen can be added to that row.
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
import com.ixmelor.ixmelor.adapter.PlaygroundAdapter;
import com.ixmelor.ixmelor.pojo.PlaygroundReturn;
import com.ixmelor.ixmelor.pojo.PlaygroundReturn.Playground;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.view.xlistview.XListView;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

public class PlaygroundFragment extends BaseFragment
{
	private ProgressBar mPbLoading;
	private XListView mListView;
	private PlaygroundAdapter mAdapter;
	private ArrayList<Playground> mDataList;
	/**
	 * Last successful non-empty response; its getStart() is the offset for the next loadMore.
	 */
	private PlaygroundReturn mPlaygroundReturn;
	private static final int REQUEST_CODE_DETAIL = 1;
	/**
	 * Index in mDataList of the last opened thread, used when the detail screen returns.
	 */
	private int mPosClick = 0;
	  private ImageView iv_fail404;
	  private Button bt_load_again;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_playground, container, false);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initView();
	}
	
	private void initView()
	{
		iv_fail404 = (ImageView) getView().findViewById(R.id.iv_fail404);
        bt_load_again = (Button) getView().findViewById(R.id.bt_load_again);
		mPbLoading = (ProgressBar) getView().findViewById(R.id.pb_loading);
		mListView = (XListView) getView().findViewById(R.id.xlv_playground);
		// Pull-up stays off until refresh stores a non-empty response, so loadMore does not run
		// while mPlaygroundReturn is still null.
		mListView.setPullLoadEnable(false);
		mDataList = new ArrayList<Playground>();
		mAdapter = new PlaygroundAdapter(mActivity, mDataList);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(new XListView.XListViewListener()
		{
			@Override
			public void onRefresh()
			{
				refresh(false);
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The listener's position is one ahead of the data index, so position 1 maps to
				// mDataList index 0.
				mPosClick = position - 1;
				Intent intent = new Intent(mActivity, HomeworkDetailActivity.class);
				intent.putExtra("tid", mDataList.get(mPosClick).getTid());
				startActivityForResult(intent, REQUEST_CODE_DETAIL);
			}
		});
		refresh(false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case REQUEST_CODE_DETAIL:
					Playground playGround = mDataList.get(mPosClick);
					// The returned values are added as deltas: 10 likes with a "like" extra of 1
					// gives 11, and a missing extra adds 0.
					int likes = playGround.getLikes() + data.getIntExtra("like", 0);
					int replies = playGround.getReplies() + data.getIntExtra("replies", 0);
					playGround.setLikes(likes);
					playGround.setReplies(replies);
					mAdapter.notifyDataSetChanged();
					break;
			}
		}
	}
	
	/**
	 * isResume is true only when the retry button calls this; it suppresses the toast for a bad
	 * status but not for a network failure.
	 */
	private void refresh(final boolean isResume)
	{
		HttpUtils.get(mActivity, "http://api.example/Forum/index", new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String json)
			{
				PlaygroundReturn info = JsonUtils.parseJson(PlaygroundReturn.class, json);
				// Any HTTP success hides the error views, even when the status or list turns out
				// to be bad.
				isNetWork(true);
				if (info != null && info.getStatus().equals("0"))
				{
					ArrayList<Playground> list = info.getThreadList();
					// An empty or null list leaves the current rows and the pull-up setting
					// unchanged.
					if (list != null && list.size() > 0)
					{
						mListView.setPullLoadEnable(true);
						mPlaygroundReturn = info;
						// Clears and refills the same list object, so the adapter's reference
						// stays valid.
						mDataList.clear();
						mDataList.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				}
				else if(!isResume)
				{
					ToastUtils.showShort(mActivity, "教授推荐加载失败！");
					
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				isNetWork(false);
				ToastUtils.showShort(mActivity, "教授推荐加载失败！");
			}
			
			@Override
			public void onFinish()
			{
				// Runs after both success and failure, ending the spinner and the pull-down
				// animation.
				mPbLoading.setVisibility(View.GONE);
				mListView.stopRefresh();
			}
		});
	}
	
	private void loadMore()
	{
		// Sends the offset from the previous response, so it relies on mPlaygroundReturn having
		// been set by refresh.
		HttpUtils.get(mActivity, "http://api.example/Forum/index", new RequestParams("Start", mPlaygroundReturn.getStart()), new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String json)
			{
				PlaygroundReturn info = JsonUtils.parseJson(PlaygroundReturn.class, json);
				isNetWork(true);
				if (info != null && info.getStatus().equals("0"))
				{
					ArrayList<Playground> list = info.getThreadList();
					if (list != null && list.size() > 0)
					{
						mPlaygroundReturn = info;
						mDataList.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				}
				else
				{
					// A null parse or non-zero status is reported as having no more threads.
					ToastUtils.showShort(mActivity, "已无更多教授推荐！");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				ToastUtils.showShort(mActivity, "教授推荐加载失败！");
			}
			
			@Override
			public void onFinish()
			{
				mListView.stopLoadMore();
			}
		});
	}
	 private void isNetWork(Boolean iswork){
	        if(iswork){
	         
	            iv_fail404.setVisibility(View.GONE);
	            bt_load_again.setVisibility(View.GONE);
	        }else{
	             // Clears the rows so that only the error image and retry button show; the retry
	             // listener is set again on each failure.
	             mDataList.clear() ;
	             mAdapter.notifyDataSetChanged();
	            iv_fail404.setVisibility(View.VISIBLE);
	            bt_load_again.setVisibility(View.VISIBLE);
	            bt_load_again.setOnClickListener(new View.OnClickListener() {
                     //重新加载
                    @Override
                    public void onClick(View v) {
                        refresh(true);
                    }
                });
	        }
	    }
}
