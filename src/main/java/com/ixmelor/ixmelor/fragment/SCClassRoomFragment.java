/*
 * Searches classrooms by keyword and lists them, fetching more pages when the list is pulled from
 * the end. refresh posts the keyword and a cursor, appends any results through SCClassRoomAdapter
 * and stores the response whose start value drives the next page. clearData empties the list,
 * drops that cursor and turns paging off, so a new search begins from nothing. Paging is enabled
 * only after a search returns results.
 */
package com.ixmelor.ixmelor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.pojo.ClassRoomReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * @类文件描述:搜索课堂
 */
public class SCClassRoomFragment extends BaseFragment {
  private PullToRefreshListView mPtrlv;
  private ProgressBar mPb;
  private ArrayList<ClassRoomReturn.ForumListEntity> mDataList;
  private SCClassRoomAdapter mAdapter;
  /**
   * Last response with at least one classroom; null means there is no cursor, which blocks paging.
   */
  private ClassRoomReturn mClassRoomReturn;
  private String mStrKeywords;
  
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_search_classroom, container, false);
  }
  
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView();
  }
  
  private void initView(){
    mPtrlv = (PullToRefreshListView) getView().findViewById(R.id.ptrlv_search_classroom);
    mPb = (ProgressBar) getView().findViewById(R.id.pb_loading);
    // Pulling stays off until results arrive.
    mPtrlv.setMode(PullToRefreshBase.Mode.DISABLED);
    mDataList = new ArrayList<ClassRoomReturn.ForumListEntity>();
    mAdapter = new SCClassRoomAdapter(mActivity,mDataList);
    mPtrlv.setAdapter(mAdapter);
    mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
          // The saved keyword and cursor repeat the current search for its next page.
          if (mClassRoomReturn != null) {
            refresh(mStrKeywords, mClassRoomReturn.getStart());
          }
      }
    });
  }

  /**
   * Posts a classroom search for key starting at cursor start, with "0" for the first page, and
   * appends results without clearing earlier rows. It returns false in every case; results arrive
   * through the handler.
   */
  public boolean refresh(String key, String start) {
    mStrKeywords = key;
    RequestParams params = new RequestParams();
    params.put("Keys",mStrKeywords);
    params.put("Start", start == "0" ? "0" : start);
    HttpUtils.post(mActivity, "http://api.example/Search/searchForum", params, new TextHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, String responseString) {
        ClassRoomReturn info = JsonUtils.parseJson(ClassRoomReturn.class, responseString);
        if (info == null) {
          ToastUtils.showShort(mActivity, "暂无课堂记录！！");
        } else {
          // Only status "0" is treated as success; otherwise the server's info text is shown and
          // nothing changes.
          if (info.getStatus().equals("0")) {
            // The forum list is cast to ArrayList, so getForumList must return one for the cast to
            // succeed.
            ArrayList<ClassRoomReturn.ForumListEntity> list = (ArrayList<ClassRoomReturn.ForumListEntity>) info.getForumList();
            if (list != null && list.size() > 0) {
              mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
              mClassRoomReturn = info;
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
        // A failed request turns paging off, so the user cannot pull again until a new search
        // succeeds.
        mPtrlv.setMode(PullToRefreshBase.Mode.DISABLED);
        ToastUtils.showShort(mActivity, "暂无课堂记录！！");
      }

      @Override
      public void onStart() {
        mPb.setVisibility(View.VISIBLE);
      }

      @Override
      public void onFinish() {
        mPtrlv.onRefreshComplete();
        mPb.setVisibility(View.GONE);
      }
    });
    return false;
  }
  
  /**
   * Resets the search so that the next refresh starts a fresh result set; it is skipped before the
   * view exists.
   */
  public void clearData(){
    if(mDataList != null) {
      mDataList.clear();
      mAdapter.notifyDataSetChanged();
      mClassRoomReturn = null;
      mPtrlv.setMode(PullToRefreshBase.Mode.DISABLED);
    }
  }
}
