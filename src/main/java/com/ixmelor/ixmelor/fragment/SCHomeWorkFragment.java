/*
 * Shows homework search results in a pull-to-refresh list. refresh posts the keywords and a start
 * offset to the thread search endpoint and appends any returned items to the list that the adapter
 * shares. After a non-empty success it turns on pull-from-end and keeps the response, so that the
 * next pull-up asks for that response's start value. clearData empties the list and clears the
 * kept response, which disables further pages. Tapping a row opens the homework detail screen for
 * a result; when that screen returns OK, the row's read count is increased by the amount it sends
 * back.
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
import android.widget.ProgressBar;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.CRClassRoomDetailAdapter;
import com.ixmelor.ixmelor.activity.CRHomeWorkDetailActivity;
import com.ixmelor.ixmelor.pojo.HomeworkReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

//搜索——作业
public class SCHomeWorkFragment extends BaseFragment
{
    /**
     * Index into mDataList of the last tapped row, with the header offset already removed, so
     * onActivityResult knows which item to update; only the most recent tap is remembered.
     */
    private int mPosClick = 0;
    /**
     * Passed to startActivityForResult and checked in onActivityResult to recognise the detail
     * screen's reply.
     */
    private int REQUEST_CODE_DETAIL = 1;

    private ProgressBar mPb;
    private PullToRefreshListView mPtrlv;
    private  CRClassRoomDetailAdapter mAdapter;
    /**
     * Last non-empty successful response; its start value is the offset for the next pull-up load,
     * and null makes onRefresh do nothing.
     */
    private HomeworkReturn mHomeworkReturn;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<HomeworkReturn.Homework> mDataList;
    private String mStrKeywords;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_search_homework, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView looks views up through getView(), which returns the inflated layout only after
        // onCreateView has finished, so it runs here.
        initView();
    }
    private void initView()
    {
        mPtrlv = (PullToRefreshListView) getView().findViewById(R.id.ptrlv_search_homework);
        mPb = (ProgressBar) getView().findViewById(R.id.pb_loading);
        // Pulling stays off until a search returns at least one item; refresh then switches to
        // PULL_FROM_END.
        mPtrlv.setMode(PullToRefreshBase.Mode.DISABLED);
        mDataList = new ArrayList<>();
        mAdapter = new CRClassRoomDetailAdapter(mActivity, mDataList);
        mPtrlv.setAdapter(mAdapter);
        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // With no earlier result there is no start offset to page from, so the pull does
                // nothing.
                if(mHomeworkReturn!=null)
                {
                    refresh(mStrKeywords,mHomeworkReturn.getStart());
                }
            }
        });

        //点击进入详细信息
        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                mPosClick = position-1;//列表带刷新头部，位置需减一

                Intent intent = new Intent(mActivity,CRHomeWorkDetailActivity.class);

                intent.putExtra("tid", mDataList.get(mPosClick).getTid());
                startActivityForResult(intent,REQUEST_CODE_DETAIL);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_DETAIL)
        {
            HomeworkReturn.Homework homework = mDataList.get(mPosClick);

            // The stored count is a string: "12" plus a returned extra of 1 gives "13"; a missing
            // extra counts as 0 and leaves it unchanged.
            String readcount = String.valueOf(Integer.parseInt(homework.getReadcount()) + data.getIntExtra("readcount",0));

            homework.setReadcount(readcount);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Results are appended, so a new search needs clearData first; pass "0" for the first page and
     * the last response's start for later pages. Returns false at once, and the outcome arrives
     * through the handler callbacks.
     */
    public boolean refresh(String key,String start)
    {
        mStrKeywords = key;
        RequestParams params = new RequestParams();
        params.put("Keys", mStrKeywords);
        params.put("Start",start == "0" ? "0" : start);

        HttpUtils.post(mActivity, "http://app.example/Search/searchThread", params, new TextHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                // A response that does not parse is reported as no records.
                HomeworkReturn info = JsonUtils.parseJson(HomeworkReturn.class, responseString);

                if(info == null)
                {
                    ToastUtils.showShort(mActivity, "暂无作业记录！！");
                }
                else
                {
                    // Status "0" means success; any other status shows the server's info text.
                    if(!info.getStatus().equals("0"))
                    {
                        ToastUtils.showShort(mActivity, info.getInfo()+"");
                    }
                    else
                    {
                        ArrayList<HomeworkReturn.Homework> list =info.getThreadList();
                        // An empty list changes nothing: the mode and the kept response stay as
                        // they were.
                        if(list!=null&&list.size()>0)
                        {
                            mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            mHomeworkReturn = info;
                            mDataList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                ToastUtils.showShort(mActivity, "暂无作业记录！！");
                // After a failure, load-more is switched off until a later success turns it back
                // on.
                mPtrlv.setMode(PullToRefreshBase.Mode.DISABLED);
            }

            @Override
            public void onStart()
            {
                mPb.setVisibility(View.VISIBLE);
            }
            @Override
            public void onFinish()
            {
                // onFinish runs after both success and failure, so the pull indicator and spinner
                // are always reset here.
                mPtrlv.onRefreshComplete();
                mPb.setVisibility(View.GONE);
            }
        });
        return false;
    }

    public void clearData()
    {
        // mDataList is null until initView runs.
        if(mDataList!=null)
        {
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
            // Dropping the kept response makes onRefresh a no-op until a new search succeeds.
            mHomeworkReturn = null;
            mPtrlv.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }



}
