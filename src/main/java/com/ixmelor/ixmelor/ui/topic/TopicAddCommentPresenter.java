/*
 * Submits a new topic comment through DataRepository and reports the outcome to the view.
 * addComment shows a progress dialog, then the repository callback dismisses it on either outcome
 * before notifying the view. subscribe and unsubscrble hold no state to manage.
 */
package com.ixmelor.ixmelor.ui.topic;

import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.TaskData;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.type.AddTopicData;

import org.greenrobot.eventbus.EventBus;

public class TopicAddCommentPresenter implements TopicAddCommentContract.Presenter {
    private DataRepository mDataRepository;

    private TopicAddCommentContract.View mView;

    public TopicAddCommentPresenter(DataRepository dataRepository, TopicAddCommentContract.View view) {
        mDataRepository = dataRepository;
        mView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscrble() {

    }

    @Override
    public void addComment(int topicid, String content) {
        // The dialog is dismissed in onSuccess and onError.
        mView.showProgressDialog();
        mDataRepository.addcomment(topicid, content, new DataRepository.OnRepositoryMonitor<AddTopicData>() {
            @Override
            public void onSuccess(AddTopicData addTopicData) {
                mView.dismissProgressDialog();
                // The saved comment is broadcast on EventBus before success runs, so subscribers
                // receive it even though the view then finishes itself.
                EventBus.getDefault().post(TaskData.getOkTaskData(DataRepository.L_ADD_COMMENT, addTopicData.getComment()));
                mView.success();
                mView.showToast("评论成功");
            }

            @Override
            public void onError(ErrorResponse error) {
                mView.dismissProgressDialog();
                // Only the dialog and the view callback are handled; no toast or retry happens
                // here.
                mView.error();
            }
        });
    }
}
