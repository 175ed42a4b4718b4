/*
 * Sends a comment through DataRepository and reports the outcome to the comment screen. On success
 * it posts the new comment on EventBus so an open ContributionPresenter can put it at the top of
 * the list. subscribe and unsubscrble do nothing here.
 */
package com.ixmelor.ixmelor.ui.contribution;

import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.TaskData;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.type.AddContributionData;

import org.greenrobot.eventbus.EventBus;

public class ContributionCommentPresenter implements ContributionCommentContract.Presenter {

    private DataRepository mDataRepository;
    private ContributionCommentContract.View mView;

    public ContributionCommentPresenter(DataRepository dataRepository,
                                   ContributionCommentContract.View commentActivity) {
        mDataRepository = dataRepository;
        mView = commentActivity;

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscrble() {
    }

    @Override
    public void addComment(int topicid, String content) {
        // The progress dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        mView.showProgressDialog();

        mDataRepository.addContributionComment(topicid, content,
                new DataRepository.OnRepositoryMonitor<AddContributionData>() {
                    @Override
                    public void onSuccess(AddContributionData data) {
                        mView.dismissProgressDialog();
                        // The event carries L_ADD_COMMENT with the returned comment;
                        // ContributionPresenter accepts it only when the data is a
                        // ContributionComment.
                        EventBus.getDefault().post(TaskData.getOkTaskData(DataRepository.L_ADD_COMMENT, data.getComment()));
                        // success closes the screen; the toast is shown after that call.
                        mView.success();
                        mView.showToast("评论成功");

                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        mView.dismissProgressDialog();

                        mView.error();
                        // The server's message is shown as is, and the view stays open so the text
                        // can be sent again.
                        mView.showToast(errorResponse.getMessage());
                    }
                });
    }


}
