/*
 * Shows the general list of questions. It builds an EmotionalQuestionAdapter on a DXListView and
 * creates an EmotionalListPresenter with the application's DataRepository, which requests the
 * first page as soon as it is set up. The presenter replaces the rows through setEmotionalList for
 * page 1 and appends later pages through addEmotionalList, which the fragment triggers whenever
 * the last row comes into view. A tap on a row opens a WebActivity page for that question. The
 * my-list and attention callbacks stay empty because this presenter never calls them.
 */
package com.ixmelor.ixmelor.ui.emotional;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.comm.CommApplication;
import com.ixmelor.ixmelor.comm.CommFragment;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.type.EmotionalQuestionData;
import com.ixmelor.ixmelor.ui.web.WebActivity;
import com.ixmelor.ixmelor.widget.DXListView;

import java.util.List;

public class EmotionalListFagment extends CommFragment implements PullToRefreshBase.OnLastItemVisibleListener,EmotionalQuestionContract.View ,AdapterView.OnItemClickListener{
    private EmotionalListPresenter presenter;
    private Unbinder unbinder;
    private EmotionalQuestionAdapter mEmotionalQuestionAdapter;

    /**
     * Filled in by setAfterContentView; initView and onLastItemVisible use it and would hit a null
     * reference if that had not run first.
     */
    DXListView mListLV;

    public static EmotionalListFagment getList(){
        return new EmotionalListFagment();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_emotional_list;
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // The adapter is created here, so setEmotionalList and addEmotionalList only work once
        // initView has run.
        mEmotionalQuestionAdapter=new EmotionalQuestionAdapter(getContext());
        mListLV.setAdapter(mEmotionalQuestionAdapter);
        // Pull-to-refresh is turned off, so new pages come only from reaching the last row.
        mListLV.setPullRefreshEnable(false);
        mListLV.setOnLastItemVisibleListener(this);
        mListLV.setOnItemClickListener(this);
    }

    @Override
    public void initPresenter() {
        // Assumes the host activity is a CommActivity and its application a CommApplication; the
        // DataRepository comes from the application.
        CommActivity commActivity = (CommActivity) getActivity();
        DataRepository mDataRepository =  ((CommApplication)commActivity.getApplication()).getDataRepository();
        presenter = new EmotionalListPresenter(mDataRepository, this);
        // The presenter subscribes to the event bus before loadData shows the progress dialog and
        // requests page 1.
        presenter.subscribe();
        presenter.loadData();
    }

    @Override
    public void setAfterContentView(View view) {
        unbinder = ButterKnife.bind(view);
        mListLV = view.findViewById(R.id.list);
    }

    @Override
    public void onLastItemVisible() {
        // Shows the list's loading state, then the presenter requests page + 1 of its count.
        mListLV.loading();
        presenter.loadMore();
    }

    @Override
    public void onDestroy() {
        // Taking the presenter off the default EventBus here keeps TaskData events from reaching a
        // destroyed fragment.
        presenter.unsubscrble();
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void setEmotionalList(List<EmotionalQuestionData> listData) {
        // Clearing first means a page-1 reply, for example after a second loadData, replaces the
        // old rows instead of stacking them.
        mEmotionalQuestionAdapter.reset();
        mEmotionalQuestionAdapter.add(listData);
    }

    @Override
    public void setMyEmotionalList(List<EmotionalQuestionData> listData) {

    }

    @Override
    public void setAttentionEmotionalList(List<EmotionalQuestionData> listData) {

    }

    @Override
    public void addEmotionalList(List<EmotionalQuestionData> listData) {
        // An empty or null page ends paging: the list is marked as having no more rows. Any page
        // with items is appended after the existing ones.
        if (listData!=null&&listData.size()>0){
            mEmotionalQuestionAdapter.add(listData);
        }else {
            mListLV.nomore();
        }
    }

    @Override
    public void addMyEmotionalList(List<EmotionalQuestionData> listData) {

    }

    @Override
    public void addAttentionEmotionalList(List<EmotionalQuestionData> listData) {

    }

    /**
     * Empty here, so a successful new question does not reload this list.
     */
    @Override
    public void addRefreshListData() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every adapter item is expected to be an EmotionalQuestionData; its id is appended to a
        // fixed base address, and the title is passed for both of the title arguments of
        // WebActivity.getIntent.
        EmotionalQuestionData data= (EmotionalQuestionData) parent.getItemAtPosition(position);
        String url="https://apis.app-service.example/answer/question/"+data.getId();
        Intent intent= WebActivity.getIntent(getActivity(),url,data.getTitle(),data.getTitle(),null,url);
        startActivity(intent);
    }
}
