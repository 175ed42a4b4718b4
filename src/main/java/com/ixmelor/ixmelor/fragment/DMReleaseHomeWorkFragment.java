/*
 * Shows a pull-to-refresh list of homework threads for one user, filtered by a type code, and
 * opens a thread's detail screen when a row is tapped. newInstance stores the user id and type in
 * the arguments, onCreate reads them back, and onViewCreated builds the list, shows a progress
 * dialog and requests the first page. refresh fetches a page from the thread-list endpoint. A pull
 * down asks for start "0" and replaces the list, while a pull up asks for the cursor saved from
 * the last non-empty response and appends. When the detail screen returns OK, the tapped row's
 * read count is raised by the count it reports.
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
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.CRHomeWorkDetailActivity;
import com.ixmelor.ixmelor.pojo.HomeworkReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class DMReleaseHomeWorkFragment extends BaseFragment {
  /**
   * Request code that ties the detail screen's result back to onActivityResult.
   */
  private static final int REQUEST_CODE_DETAIL = 1;
  
  private PullToRefreshListView mPtrlv;
  private ArrayList<HomeworkReturn.Homework> mDataList;
  private DMReleaseHomeWorkAdapter mAdapter;
  private CustomProgressDialog mDialog;
  /**
   * Last response that carried at least one thread; its start value is the cursor for the next
   * pull-up page. It stays null until such a response arrives.
   */
  private HomeworkReturn mHomeworkReturn;
  /**
   * Type code sent as the Type parameter; "0" and "1" pick which empty-list text shows, and any
   * other value keeps the layout's own text.
   */
  private String mType;
  private String mUserID;
  /**
   * Index into mDataList of the row last tapped, read back when the detail screen returns.
   */
  private int mPosClick;
  
  /**
   * Builds the fragment with its user id and type in the arguments bundle, so they survive
   * recreation and are read again in onCreate.
   */
  public static DMReleaseHomeWorkFragment newInstance(String mUser, String type) {
    DMReleaseHomeWorkFragment newFragment = new DMReleaseHomeWorkFragment();
    Bundle bundle = new Bundle();
    bundle.putString("mUser", mUser);
    bundle.putString("mType", type);
    newFragment.setArguments(bundle);
    return newFragment;
  }
  
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    // Without arguments, both mType and mUserID stay null.
    if (args != null) {
      mType = args.getString("mType");
      mUserID = args.getString("mUser");
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_releasehomework, container, false);
  }
  
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView();
  }
  
  private void initView() {
    mPtrlv = (PullToRefreshListView) getView().findViewById(R.id.xlv_releasehomework);
    TextView empty = (TextView) getView().findViewById(R.id.empty);
    if ("0".equals(mType)) {
      empty.setText(R.string.str_empty_realease_homework);
    } else if ("1".equals(mType)) {
      empty.setText(R.string.str_empty_collect_homework);
    }
    mPtrlv.setEmptyView(empty);
    mDataList = new ArrayList<>();
    mAdapter = new DMReleaseHomeWorkAdapter(mActivity, mDataList);
    
    //设置刷新模式
    mPtrlv.setMode(PullToRefreshBase.Mode.BOTH);
    mPtrlv.setAdapter(mAdapter);
    
    //listview的item点击事件
    mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list reports one leading row before the data, so position 1 is mDataList index 0;
        // the same offset is used for the tid below.
        mPosClick = position - 1;
        Intent intent = new Intent(mActivity, CRHomeWorkDetailActivity.class);
        intent.putExtra("tid", mDataList.get(position - 1).getTid());
        startActivityForResult(intent, REQUEST_CODE_DETAIL);
      }
    });
    mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh(true, "0");
      }
      
      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Paging needs a cursor from an earlier non-empty response. Until one has arrived, pulling
        // up sends no request and only ends the refresh.
        if (mHomeworkReturn != null) {
          refresh(false, mHomeworkReturn.getStart());
        } else {
          mPtrlv.onRefreshComplete();
        }
      }
    });
    
    // The dialog is shown only for this first load; the onFinish of every request dismisses it.
    mDialog = CustomProgressDialog.createCustomDialog(mActivity);
    mDialog.setBackExit(true);
    mDialog.show();
    refresh(true, "0");
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case REQUEST_CODE_DETAIL:
          // Adds the detail screen's readcount extra (0 if absent) to the stored count, e.g. "12"
          // plus 1 becomes "13"; a stored count that is not an integer makes parseInt throw.
          HomeworkReturn.Homework item = mDataList.get(mPosClick);
          String readcount = String.valueOf(
              Integer.parseInt(item.getReadcount()) + data.getIntExtra("readcount", 0));
          item.setReadcount(readcount);
          mAdapter.notifyDataSetChanged();
          break;
      }
    }
  }
  
  /**
   * 刷新请求
   * @param isRrefresh
   * @param start
   */
  private void refresh(final boolean isRrefresh, String start) {
    RequestParams params = new RequestParams();
    params.put("Uid",mUserID);
    params.put("Start", start == "0" ? "0" : start);
    params.put("Type", mType);
    HttpUtils.get(mActivity, "http://api.example/Playground/getThreadList", params, new TextHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, String responseString) {
        HomeworkReturn info = JsonUtils.parseJson(HomeworkReturn.class, responseString);
        if (info != null && !info.getStatus().equals("0")) {
        }
        // An unparseable body changes nothing; onFinish still ends the refresh.
        if (info == null) {
          return;
        }
        ArrayList<HomeworkReturn.Homework> list = info.getThreadList();
        // Only a non-empty page updates the cursor and the rows, so an empty page keeps the
        // previous cursor and list as they were.
        if (list != null && list.size() > 0) {
          mHomeworkReturn = info;
          if (isRrefresh) {
            mDataList.clear();
          }
          mDataList.addAll(list);
          mAdapter.notifyDataSetChanged();
        }
      }
      
      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
      }
      
      @Override
      public void onFinish() {
        mDialog.dismiss();
        mPtrlv.onRefreshComplete();
      }
    });
  }
}
