/*
 * Loads a topic's comments page by page from DataRepository into the view, and reacts to task
 * results posted on the EventBus. loadData restarts from offset 0 and replaces the list, while
 * loadMore appends from a caller-given offset. Both go through getTopicData, and the isRefresh
 * flag set beforehand decides in the callback whether setDatas or addDatas is called. isRefreshing
 * stays true until the request's callback or a failed task event clears it, and blocks loadMore
 * meanwhile. subscribe must be called before events can arrive, and unsubscrble when the view goes
 * away.
 */
package com.ixmelor.ixmelor.ui.topic;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.TaskData;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.response.OkResponse;
import com.ixmelor.ixmelor.data.type.TopicData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopicPresenter implements TopicContract.Presenter {

    private DataRepository mDataRepository;
    private TopicContract.View mView;
    /**
     * loadData resets page to 1 and each appended page increments it, but requests are addressed
     * by the start offset, not by page.
     */
    private int page = 1;
    /**
     * Page size sent with every request.
     */
    private final int limit = 20;
    private boolean isRefresh = true;
    private boolean isRefreshing = false;

    /**
     * Topic whose comments are fetched; fixed at construction.
     */
    private int mId;

    public TopicPresenter(DataRepository mDataRepository, TopicContract.View mView,int id) {
        mId = id;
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
     * Runs for every TaskData posted on the default EventBus while registered. Status 1 is handled
     * per task id; any other status counts as a failure and ends any refresh in progress.
     */
    @Subscribe
    public void onMessageEvent(TaskData taskData) {
        if (taskData != null) {
            if (taskData.getStatus() == 1) {
                if (taskData.getId() == DataRepository.L_PRAISES) {
                    TopicData.TopicComment topicComment = (TopicData.TopicComment) taskData.getData();
                    // A successful praise changes nothing in the view; a failed one shows the
                    // network error and reloads the whole list from offset 0.
                    mDataRepository.praises(topicComment.getId(), new DataRepository.OnRepositoryMonitor<OkResponse>() {
                        @Override
                        public void onSuccess(OkResponse data) {
                        }
                        @Override
                        public void onError(ErrorResponse errorResponse) {
                            mView.showToast(R.string.msg_net_err);
                            loadData();
                        }
                    });
                } else if (taskData.getId() == DataRepository.L_ADD_COMMENT && taskData.getData() instanceof TopicData.TopicComment) {
                    // A newly added comment goes to the head of the list with no network call.
                    mView.addFirst((TopicData.TopicComment) taskData.getData());
                }
            } else {
                // A failed task clears progress and refresh state, so a later loadMore is not
                // blocked by isRefreshing.
                mView.dismissProgressDialog();
                mView.refreshError();
                isRefreshing = false;
                if (taskData == null || taskData.getData() == null) {
                    if (taskData.getId() == 544) {

                    } else {
                        mView.showToast(R.string.msg_net_err);
                    }
                } else {
                    if (taskData.getId() == 39) {

                    }
                }
            }
        }
    }


    @Override
    public void loadData() {
        // There is no isRefreshing guard here, so a refresh can start while a load-more is in
        // flight; whichever callback returns reads the isRefresh value that was set last.
        mView.showProgressDialog();
        isRefresh = true;
        isRefreshing = true;
        page = 1;
        getTopicData(0);
    }

    @Override
    public void loadMore(int start) {
        // Ignored while a request is pending, so a scroll that fires several times sends only one
        // request.
        if (!isRefreshing) {
            isRefresh = false;
            isRefreshing = true;
            getTopicData(start);
        }
    }

    private void getTopicData(final int start) {
        // The callback reads isRefresh when it fires, not when the request was made.
        mDataRepository.topic(mId,start, limit, new DataRepository.OnRepositoryMonitor<TopicData>() {
            @Override
            public void onSuccess(TopicData data) {
                mView.dismissProgressDialog();
                if (isRefresh) {
                    mView.setDatas(data);
                    isRefreshing = false;
                } else {
                    page++;
                    mView.addDatas(data);
                    isRefreshing = false;
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                mView.dismissProgressDialog();
                mView.refreshError();
                // Clearing isRefreshing on error lets the user retry by scrolling or refreshing.
                isRefreshing = false;
                mView.showToast(R.string.msg_net_err);
            }
        });
    }

}
