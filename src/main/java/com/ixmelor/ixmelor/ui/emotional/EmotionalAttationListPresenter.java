/*
 * Feeds the followed-question list to a View page by page and reacts to TaskData events on the
 * default EventBus. loadData shows a progress dialog and starts again from the first page, and
 * loadMore asks for the next one. Both go through load, whose success callback replaces the list
 * for page 1 and appends any later page. subscribe has to be called before events can arrive, and
 * unsubscrble once the View is gone.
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

public class EmotionalAttationListPresenter implements EmotionalQuestionContract.Presenter {
    /**
     * Number of pages received so far; load asks for page + 1, so after loadData and two loadMore
     * replies page is 3 and the next request asks for page 4.
     */
    private int page = 0;
    /**
     * Items per page sent with every request.
     */
    private int limit = 20;
    private DataRepository mDataRepository;
    private EmotionalQuestionContract.View mView;
    private String mSearchText;

    public EmotionalAttationListPresenter(DataRepository mDataRepository, EmotionalQuestionContract.View mView) {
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
     * Status 1 with id L_ADD_QUESTION_SUCCESS asks the View to refresh. Any other status closes
     * the progress dialog and shows the network error toast, except when the event carries data or
     * its id is 544.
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
        // page counts the pages loaded. Resetting to 0 makes load ask page 1 and the increment in
        // onSuccess land on 1, which selects replace instead of append.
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
        // page changes only inside onSuccess, so after a failed request page stays the same and
        // the next loadMore asks for the same page number again.
        mDataRepository.myAttentionConsultList(page + 1, limit, new DataRepository.OnRepositoryMonitor<List<EmotionalQuestionData>>() {
            @Override
            public void onSuccess(List<EmotionalQuestionData> data) {
                // After this increment, a value of 1 means the reply answered loadData's request
                // for page 1.
                page++;
                if (page == 1) {
                    mView.dismissProgressDialog();
                    mView.setAttentionEmotionalList(data);
                }else{
                    mView.addAttentionEmotionalList(data);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
            }
        });
    }
}
