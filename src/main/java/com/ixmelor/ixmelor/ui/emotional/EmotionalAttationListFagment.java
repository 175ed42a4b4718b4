/*
 * Shows the list of questions the user follows. It fills a DXListView through an
 * EmotionalQuestionAdapter and creates an EmotionalAttationListPresenter backed by the
 * application's DataRepository, which loads the first page at once. The presenter calls
 * setAttentionEmotionalList to replace the rows with page 1 and addAttentionEmotionalList to
 * append each later page; the fragment asks for a later page when the last row becomes visible.
 * Tapping a row opens a WebActivity page for that question's id. Of the list callbacks, the
 * presenter calls only the attention variants, so the others are left empty here.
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

public class EmotionalAttationListFagment extends CommFragment implements PullToRefreshBase.OnLastItemVisibleListener,EmotionalQuestionContract.View ,AdapterView.OnItemClickListener{
    private EmotionalAttationListPresenter presenter;
    private Unbinder unbinder;
    private EmotionalQuestionAdapter mEmotionalQuestionAdapter;

    /**
     * Assigned by the findViewById call in setAfterContentView, so initView and onLastItemVisible
     * depend on that method having run first; until then it is null.
     */
    DXListView mListLV;

    public static EmotionalAttationListFagment getAttationList(){
        return new EmotionalAttationListFagment();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_emotional_list;
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // The adapter only exists from here on, so the presenter's set and add callbacks must not
        // arrive before initView has run.
        mEmotionalQuestionAdapter=new EmotionalQuestionAdapter(getContext());
        mListLV.setAdapter(mEmotionalQuestionAdapter);
        mListLV.setOnItemClickListener(this);
        // With pull-to-refresh off, the only way to fetch more rows is scrolling to the end, which
        // reaches onLastItemVisible.
        mListLV.setPullRefreshEnable(false);
        mListLV.setOnLastItemVisibleListener(this);
    }

    @Override
    public void initPresenter() {
        // The cast assumes the host is a CommActivity whose application is a CommApplication; both
        // casts throw ClassCastException otherwise.
        CommActivity commActivity = (CommActivity) getActivity();
        DataRepository mDataRepository =  ((CommApplication)commActivity.getApplication()).getDataRepository();
        presenter = new EmotionalAttationListPresenter(mDataRepository, this);
        // Registering on the event bus comes first so the presenter receives TaskData events while
        // the first page is loading.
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
        // Puts the list in its loading state before the request; the presenter then asks for the
        // page after the last one it received.
        mListLV.loading();
        presenter.loadMore();
    }

    @Override
    public void onDestroy() {
        // Unregisters the presenter from the default EventBus, so it stops forwarding TaskData
        // events to this destroyed fragment.
        presenter.unsubscrble();
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void setEmotionalList(List<EmotionalQuestionData> listData) {

    }

    @Override
    public void setMyEmotionalList(List<EmotionalQuestionData> listData) {

    }

    @Override
    public void setAttentionEmotionalList(List<EmotionalQuestionData> listData) {
        // The reset makes a page-1 reply replace every row already shown instead of adding to it,
        // so repeated loadData calls do not duplicate rows.
        mEmotionalQuestionAdapter.reset();
        mEmotionalQuestionAdapter.add(listData);
    }

    @Override
    public void addEmotionalList(List<EmotionalQuestionData> listData) {

    }

    @Override
    public void addMyEmotionalList(List<EmotionalQuestionData> listData) {

    }

    @Override
    public void addAttentionEmotionalList(List<EmotionalQuestionData> listData) {
        // A page with at least one item is appended. A null or empty page means the server has run
        // out, so the list is told it has no more rows.
        if (listData!=null&&listData.size()>0){
            mEmotionalQuestionAdapter.add(listData);
        }else {
            mListLV.nomore();
        }
    }

    /**
     * Left empty, so an L_ADD_QUESTION_SUCCESS event does not reload this list.
     */
    @Override
    public void addRefreshListData() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on every adapter item being an EmotionalQuestionData; the question id is
        // appended to a fixed base address to form the page to open.
        EmotionalQuestionData data= (EmotionalQuestionData) parent.getItemAtPosition(position);
        String url="https://apis.app-service.example/answer/question/"+data.getId();
        Intent intent= WebActivity.getIntent(getActivity(),url,data.getTitle(),data.getTitle(),null,url);
        startActivity(intent);
    }
}
