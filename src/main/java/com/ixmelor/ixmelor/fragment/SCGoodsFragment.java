/*
 * Searches goods by keyword and shows them in a grid through SMGoodsTypeAdapter, loading later
 * pages by pulling from the end. refresh posts the keyword with a cursor and appends any returned
 * goods. The last non-empty response is kept, so a pull repeats the search from its start value.
 * clearData empties the grid, drops the cursor and disables pulling, which readies the fragment
 * for a new keyword.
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
import com.ixmelor.ixmelor.pojo.GoodsListReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshGridView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * @类文件描述:搜索商品
 */
public class SCGoodsFragment extends BaseFragment {

  private PullToRefreshGridView mPtrlv;
  private ProgressBar mPb;
  private ArrayList<GoodsListReturn.GoodsInfo> mDataList;
  private SMGoodsTypeAdapter mAdapter;
  /**
   * Last response that returned goods; its start value is the next page's cursor, and while it is
   * null no page request is made.
   */
  private GoodsListReturn mGoodsListReturn;
  /**
   * Keyword of the current search, sent again with each next-page request.
   */
  private String mStrKeywords;

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_search_goods, container, false);
  }
  
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView();
  }

  private void initView(){
    mPtrlv = (PullToRefreshGridView) getView().findViewById(R.id.ptrgv_search_goods);
    mPb = (ProgressBar) getView().findViewById(R.id.pb_loading);
    mPtrlv.setMode(PullToRefreshBase.Mode.DISABLED);
    mDataList = new ArrayList<GoodsListReturn.GoodsInfo>();
    mAdapter = new SMGoodsTypeAdapter(mActivity,mDataList);
    mPtrlv.setAdapter(mAdapter);
    mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
      @Override
      public void onRefresh(PullToRefreshBase<GridView> refreshView) {
          // No cursor yet means no request; the grid is pull-disabled in that state, since pulling
          // is only enabled together with setting the cursor.
          if (mGoodsListReturn != null) {
            refresh(mStrKeywords, mGoodsListReturn.getStart());
          }
      }
    });
  }

  /**
   * Posts a goods search for key from cursor start ("0" for the first page). Results are appended,
   * so a new keyword needs clearData first. It always returns false; outcomes are handled in the
   * callbacks.
   */
  public boolean refresh(String key, String start) {
    mStrKeywords = key;
    RequestParams params = new RequestParams();
    params.put("Keys", mStrKeywords);
    params.put("Start", start == "0" ? "0" : start);
    HttpUtils.post(mActivity, "http://api.example/Search/searchGoods", params, new TextHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, String responseString) {

        GoodsListReturn info = JsonUtils.parseJson(GoodsListReturn.class, responseString);
        if (info == null) {
          ToastUtils.showShort(mActivity, "暂无商品记录！！");
        } else {
          // Status "0" means success; other statuses toast the server's info text and keep the
          // grid unchanged.
          if (info.getStatus().equals("0")) {
            ArrayList<GoodsListReturn.GoodsInfo> list =info.getGoodsList();
            // An empty page neither adds rows nor moves the cursor, and leaves pulling enabled if
            // an earlier page had enabled it.
            if (list != null && list.size() > 0) {
              mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
              mGoodsListReturn = info;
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
        // A failure disables pulling and shows the same no-records toast as an unparseable body.
        mPtrlv.setMode(PullToRefreshBase.Mode.DISABLED);
        ToastUtils.showShort(mActivity, "暂无商品记录！！");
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
   * Empties the grid and forgets the cursor; it does nothing before initView has created the list.
   */
  public void clearData(){
    if(mDataList != null) {
      mDataList.clear();
      mAdapter.notifyDataSetChanged();
      mGoodsListReturn = null;
      mPtrlv.setMode(PullToRefreshBase.Mode.DISABLED);
    }
  }
}
