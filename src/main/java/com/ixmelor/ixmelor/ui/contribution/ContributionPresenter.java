/*
 * Loads a contribution and its comments in pages and reacts to EventBus events for the
 * contribution screen. loadData always starts over at offset 0 and has the view replace
 * everything. loadMore appends a page, but only when no load is running. Both go through load, and
 * two flags shared with its callbacks decide which view method receives the reply. It registers on
 * EventBus in subscribe and unregisters in unsubscrble, to receive like and new-comment events.
 */
package com.ixmelor.ixmelor.ui.contribution;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.TaskData;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.response.OkResponse;
import com.ixmelor.ixmelor.data.type.ContributionData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ContributionPresenter implements ContributionContract.Presenter {
    private DataRepository mDataRepository;
    private ContributionContract.View mView;
    /**
     * isRefresh decides whether a reply replaces the content or is appended; isRefreshing marks a
     * request that has not answered yet.
     */
    private boolean isRefresh = true;
    private boolean isRefreshing = false;
    /**
     * start is the offset of the next request, and limit is the page size sent with every request.
     */
    private int start = 0;
    private int limit = 20;
    private int mId;

    public ContributionPresenter(DataRepository dataRepository,
                            ContributionContract.View commentActivity, int id) {
        mId = id;
        mDataRepository = dataRepository;
        mView = commentActivity;
    }

    @Override
    public void subscribe() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscrble() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(TaskData taskData) {
        if (taskData == null) {
            return;
        }
        if (taskData.getStatus() == 1) {
            if (taskData.getId() == DataRepository.L_CONTRIBUTION_PRAISES) {
                ContributionData.ContributionComment topicComment = (ContributionData.ContributionComment) taskData.getData();
                // The adapter has already raised the count shown on screen; if the request fails,
                // everything is reloaded so the display matches the server again.
                mDataRepository.praisesContribution(topicComment.getId(),
                        new DataRepository.OnRepositoryMonitor<OkResponse>() {
                            @Override
                            public void onSuccess(OkResponse data) {

                            }

                            @Override
                            public void onError(ErrorResponse errorResponse) {
                                mView.showToast(R.string.msg_net_err);
                                loadData();
                            }
                        });
            } else if (taskData.getId() == DataRepository.L_ADD_COMMENT && taskData.getData() instanceof ContributionData.ContributionComment) {
                mView.addFirst((ContributionData.ContributionComment) taskData.getData());
            }
        } else if (taskData != null && taskData.getData() != null) {
            ErrorResponse errorResponse = (ErrorResponse) taskData.getData();

            if (taskData.getId() == 39) {

            }
        } else if (taskData.getId() != 544) {
            mView.showToast(R.string.msg_net_err);
        }
    }

    @Override
    public void loadData() {
        // Starts again from offset 0 even while another load is running, and shows the progress
        // dialog that both callbacks dismiss.
        mView.showProgressDialog();
        isRefresh = true;
        isRefreshing = true;
        start = 0;
        load(start);
    }

    @Override
    public void loadMore(int start) {
        // Ignored while any load is running, which stops repeated last-item events from requesting
        // the same page twice.
        if (!isRefreshing) {
            isRefresh = false;
            isRefreshing = true;
            load(start);
        }
    }

    private void load(int start) {
        mDataRepository.contribution(mId,
                start, limit, new DataRepository.OnRepositoryMonitor<ContributionData>() {
                    @Override
                    public void onSuccess(ContributionData data) {
                        mView.dismissProgressDialog();
                        // isRefresh is read when the reply arrives, so it reflects the most recent
                        // loadData or loadMore call.
                        if (isRefresh) {
                            mView.setDatas(data);
                            isRefreshing = false;
                        } else {
                            mView.addDatas(data);
                            isRefreshing = false;
                        }

                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        mView.dismissProgressDialog();
                        mView.refreshError();
                        // Clearing the flag lets the next loadMore call try again.
                        isRefreshing = false;
                    }
                });
    }


}
