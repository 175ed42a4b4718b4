/*
 * Loads the general question list for a View in pages of limit items and listens for TaskData
 * events on the default EventBus. loadData resets the count and requests the first page, and
 * loadMore requests the next. The shared success callback chooses between replacing the list and
 * appending to it. subscribe and unsubscrble bracket the time it may receive events.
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

public class EmotionalListPresenter implements EmotionalQuestionContract.Presenter {
    /**
     * Pages received so far; a request always asks for page + 1, so two successful replies leave
     * it at 2 and the next loadMore asks for page 3.
     */
    private int page = 0;
    /**
     * Page size passed to consultList on every request.
     */
    private int limit = 20;
    private DataRepository mDataRepository;
    private EmotionalQuestionContract.View mView;

    public EmotionalListPresenter(DataRepository mDataRepository, EmotionalQuestionContract.View mView) {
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
     * A success event with id L_ADD_QUESTION_SUCCESS becomes addRefreshListData. Other statuses
     * close the progress dialog, and they show the network-error toast only when the event has no
     * data and an id other than 544.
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
        // page counts the pages loaded: from 0, load asks the server's first page (page 1), and
        // the first successful reply bumps page to 1 and takes the set path.
        page = 0;
        load();
    }

    @Override
    public void loadMore() {
        load();
    }

    private void load() {
        // page is bumped only when a reply succeeds, so a failed request leaves it as it was and
        // the next loadMore asks for the same page again.
        mDataRepository.consultList(page + 1, limit, new DataRepository.OnRepositoryMonitor<List<EmotionalQuestionData>>() {
            @Override
            public void onSuccess(List<EmotionalQuestionData> data) {
                // Once incremented, a value of 1 identifies the reply to loadData's page-1
                // request.
                page++;
                if (page == 1) {
                    mView.dismissProgressDialog();
                    mView.setEmotionalList(data);
                }else{
                    mView.addEmotionalList(data);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
            }
        });
    }
}
