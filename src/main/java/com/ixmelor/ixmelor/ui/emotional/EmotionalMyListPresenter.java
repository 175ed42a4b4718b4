/*
 * Pages through the user's own questions for a View and listens for TaskData events on the default
 * EventBus. loadData resets the count and requests the first page, and loadMore requests the next
 * one. Both go through load, whose success callback replaces the list for page 1 and appends
 * otherwise. Its addRefreshListData event is the one that EmotionalMyListFagment answers by
 * calling loadData again.
 */
package com.ixmelor.ixmelor.ui.emotional;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.TaskData;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.type.EmotionalQuestionData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EmotionalMyListPresenter implements EmotionalQuestionContract.Presenter {
    /**
     * Pages received so far; a request asks for page + 1, so after two replies the next loadMore
     * asks for page 3.
     */
    private int page = 0;
    /**
     * Page size sent with every myConsultList request.
     */
    private int limit = 20;
    private DataRepository mDataRepository;
    private EmotionalQuestionContract.View mView;
    private String mSearchText;

    public EmotionalMyListPresenter(DataRepository mDataRepository, EmotionalQuestionContract.View mView) {
        this.mDataRepository = mDataRepository;
        this.mView = mView;
    }
    @Override
    public void subscribe() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscrble() {
        EventBus.getDefault().unregister(this);
    }


    /**
     * Status 1 with id L_ADD_QUESTION_SUCCESS triggers the View's refresh, which for the my-list
     * fragment restarts from page 1. Any other status closes the progress dialog and shows the
     * network toast only if there is no data and the id is not 544.
     */
    @Subscribe
    public void onMessageEvent(TaskData taskData){
        if (null != taskData) {
            if (taskData.getStatus()==1) {
                if (taskData.getId()==DataRepository.L_ADD_QUESTION_SUCCESS){
                    mView.addRefreshListData();
                }
            }else{
                mView.dismissProgressDialog();
                if (taskData!=null&&taskData.getData()!=null){
                    ErrorResponse errorResponse=(ErrorResponse)taskData.getData();
                }else if (taskData.getId()!=544){
                    mView.showToast(R.string.msg_net_err);
                }
            }
        }
    }

    @Override
    public void loadData() {
        mView.showProgressDialog();
        // page counts the pages loaded. With page at 0, load asks page 1, and the increment in
        // onSuccess gives 1, which picks replace over append.
        page = 0;
        load();
    }

    public void search(String text) {
    }

    @Override
    public void loadMore() {
        load();
    }

    private void load() {
        // page only moves forward in onSuccess, so after a failed request the next loadMore
        // repeats the same page number.
        mDataRepository.myConsultList(page + 1, limit, new DataRepository.OnRepositoryMonitor<List<EmotionalQuestionData>>() {
            @Override
            public void onSuccess(List<EmotionalQuestionData> data) {
                // After this, 1 means the reply belongs to loadData's request for page 1.
                page++;
                if (page == 1) {
                    mView.dismissProgressDialog();
                    mView.setMyEmotionalList(data);
                }else{
                    mView.addMyEmotionalList(data);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
            }
        });
    }
}
