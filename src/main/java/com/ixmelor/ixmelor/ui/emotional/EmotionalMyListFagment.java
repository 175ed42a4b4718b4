/*
 * Shows the questions the user has asked. It puts an EmotionalQuestionAdapter on a DXListView and
 * creates an EmotionalMyListPresenter backed by the application's DataRepository, which fetches
 * the first page straight away. Page 1 replaces the rows through setMyEmotionalList and later
 * pages, requested when the last row becomes visible, are appended through addMyEmotionalList.
 * Unlike the other two list fragments, this one reloads from page 1 when the presenter reports a
 * successfully added question. Tapping a row opens that question in a WebActivity.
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

public class EmotionalMyListFagment extends CommFragment implements PullToRefreshBase.OnLastItemVisibleListener,EmotionalQuestionContract.View ,AdapterView.OnItemClickListener{
    private EmotionalMyListPresenter presenter;
    private Unbinder unbinder;
    private EmotionalQuestionAdapter mEmotionalQuestionAdapter;

    /**
     * Looked up in setAfterContentView; initView and onLastItemVisible need that to have run, or
     * they would dereference null.
     */
    DXListView mListLV;

    public static EmotionalMyListFagment getMyList(){
        return new EmotionalMyListFagment();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_emotional_list;
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // The adapter appears only here, so the presenter's list callbacks must come after
        // initView.
        mEmotionalQuestionAdapter=new EmotionalQuestionAdapter(getContext());
        mListLV.setAdapter(mEmotionalQuestionAdapter);
        // With pull-to-refresh disabled, the only way to request another page is to scroll to the
        // last row.
        mListLV.setPullRefreshEnable(false);
        mListLV.setOnItemClickListener(this);
        mListLV.setOnLastItemVisibleListener(this);
    }

    @Override
    public void initPresenter() {
        // The casts require a CommActivity host whose application is a CommApplication, which
        // supplies the shared DataRepository.
        CommActivity commActivity = (CommActivity) getActivity();
        DataRepository mDataRepository =  ((CommApplication)commActivity.getApplication()).getDataRepository();
        presenter = new EmotionalMyListPresenter(mDataRepository, this);
        // Subscribes before loading so TaskData events, such as a newly added question, are
        // received from the start.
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
        // Shows the loading state; the presenter then asks for one page past those it has
        // received.
        mListLV.loading();
        presenter.loadMore();
    }

    @Override
    public void onDestroy() {
        // Unregisters the presenter from the default EventBus before the fragment is torn down, so
        // no event reaches it afterwards.
        presenter.unsubscrble();
        super.onDestroy();
        unbinder.unbind();
    }


    @Override
    public void setEmotionalList(List<EmotionalQuestionData> listData) {

    }

    @Override
    public void setMyEmotionalList(List<EmotionalQuestionData> listData) {
        // The reset lets a page-1 reply, including one caused by addRefreshListData, replace the
        // shown rows instead of duplicating them.
        mEmotionalQuestionAdapter.reset();
        mEmotionalQuestionAdapter.add(listData);
    }

    @Override
    public void setAttentionEmotionalList(List<EmotionalQuestionData> listData) {

    }

    @Override
    public void addEmotionalList(List<EmotionalQuestionData> listData) {

    }

    @Override
    public void addMyEmotionalList(List<EmotionalQuestionData> listData) {
        // Appends a non-empty page; a null or empty one marks the list as having no further rows.
        if (listData!=null&&listData.size()>0){
            mEmotionalQuestionAdapter.add(listData);
        }else {
            mListLV.nomore();
        }
    }

    @Override
    public void addAttentionEmotionalList(List<EmotionalQuestionData> listData) {

    }

    @Override
    public void addRefreshListData() {
        // Restarting from page 1 shows the progress dialog and replaces the list, so a question
        // the user has just added appears without scrolling.
        presenter.loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Treats each adapter item as an EmotionalQuestionData; its id is appended to a fixed base
        // address, and that address and the title are each passed twice to WebActivity.getIntent.
        EmotionalQuestionData data= (EmotionalQuestionData) parent.getItemAtPosition(position);
        String url="https://apis.app-service.example/answer/question/"+data.getId();
        Intent intent= WebActivity.getIntent(getActivity(),url,data.getTitle(),data.getTitle(),null,url);
        startActivity(intent);
    }
}
