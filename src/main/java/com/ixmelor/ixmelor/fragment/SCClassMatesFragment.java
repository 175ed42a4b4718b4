/*
 * Searches users by keyword and shows them in a grid, loading further pages by pulling from the
 * end. A caller starts a search with refresh(key, "0") and empties the grid with clearData between
 * searches. refresh stores the keyword, so later pulls repeat it with the cursor saved from the
 * last non-empty response. Paging stays disabled until a search returns results, and a failure or
 * clearData disables it again.
 */
package com.ixmelor.ixmelor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.pojo.UserReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshGridView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * @类文件描述:搜索同学
 */
public class SCClassMatesFragment extends BaseFragment {
  private PullToRefreshGridView mPtrgv;
  private ProgressBar mPb;
  private ArrayList<UserReturn.UsersList> mDataList;
  private CMClassmatesAdapter mAdapter;
  /**
   * Last response with at least one user; its start value is the cursor for the next page.
   */
  private UserReturn mUserReturn;
  /**
   * Keyword of the latest search, reused when the grid asks for the next page.
   */
  private String mStrKeywords;
  
  
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_search_classmates, container, false);
  }
  
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView();
  }
  
  private void initView(){
    mPtrgv = (PullToRefreshGridView) getView().findViewById(R.id.ptrgv_search_classmats);
    mPb = (ProgressBar) getView().findViewById(R.id.pb_loading);
    // No pulling is possible until a search has produced results.
    mPtrgv.setMode(PullToRefreshBase.Mode.DISABLED);
    mDataList = new ArrayList<UserReturn.UsersList>();
    mAdapter = new CMClassmatesAdapter(mActivity,mDataList);
    mPtrgv.setAdapter(mAdapter);
    mPtrgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
      @Override
      public void onRefresh(PullToRefreshBase<GridView> refreshView) {
          // Before any result there is no cursor, so a pull sends no request.
          if (mUserReturn != null) {
            refresh(mStrKeywords, mUserReturn.getStart());
          }
      }
    });
  }
  
  /**
   * Posts a user search for key from cursor start and appends any results to the grid. Rows are
   * never cleared here, so a new search needs clearData first. It always returns false; the
   * outcome shows only through the callbacks.
   */
  public boolean refresh(String key, String start) {
    mStrKeywords = key;
    RequestParams params = new RequestParams();
    params.put("Keys", mStrKeywords);
    params.put("Start", start == "0" ? "0" : start);
    HttpUtils.post(mActivity, "http://api.example/Search/searchUser", params, new TextHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, String responseString) {
        UserReturn info = JsonUtils.parseJson(UserReturn.class, responseString);
        if (info == null) {
          ToastUtils.showShort(mActivity, "暂无用户记录！！");
        } else {
          // Status "0" marks success; any other status shows the server's info text as a toast and
          // leaves the grid unchanged.
          if (info.getStatus().equals("0")) {
            ArrayList<UserReturn.UsersList> list = info.getUsersList();
            if (list != null && list.size() > 0) {
              // Results enable pulling from the end so that the next page can be requested.
              mPtrgv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
              mUserReturn = info;
              mDataList.addAll(list);
              mAdapter.notifyDataSetChanged();
            }
          } else {
            ToastUtils.showShort(mActivity, "" + info.getInfo());
          }
        }
      }
      
      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        mPtrgv.setMode(PullToRefreshBase.Mode.DISABLED);
        ToastUtils.showShort(mActivity, "暂无用户记录！！");
      }

      @Override
      public void onStart() {
        mPb.setVisibility(View.VISIBLE);
      }

      @Override
      public void onFinish() {
        // Ends the pull indicator and hides the spinner whether the request succeeded or failed.
        mPtrgv.onRefreshComplete();
        mPb.setVisibility(View.GONE);
      }

    });
    return false;
  }

  /**
   * Empties the grid and turns paging off; it does nothing if called before the view was built.
   */
  public void clearData(){
    if(mDataList != null) {
      mDataList.clear();
      mPtrgv.setMode(PullToRefreshBase.Mode.DISABLED);
      mAdapter.notifyDataSetChanged();
    }
  }
}
