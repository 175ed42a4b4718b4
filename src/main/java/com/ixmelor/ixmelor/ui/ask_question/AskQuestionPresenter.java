/*
 * Sends a question to the repository and shows the outcome on the ask-question view. consult opens
 * a progress dialog, and each repository callback closes it before reporting success with a toast,
 * or error. subscribe and unsubscrble do nothing.
 */
package com.ixmelor.ixmelor.ui.ask_question;

import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.response.OkResponse;

public class AskQuestionPresenter implements AskQuestionContract.Presenter {

    private DataRepository mDataRepository;

    private AskQuestionContract.View mView;

    public AskQuestionPresenter(DataRepository dataRepository, AskQuestionContract.View view) {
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
    public void consult(String title, String Content,int type) {
        mView.showProgressDialog();
        // The title, content and type go to the repository unchanged. Nothing here checks for
        // empty input.
        mDataRepository.consult(title, Content, type,new DataRepository.OnRepositoryMonitor<OkResponse>() {
            @Override
            public void onSuccess(OkResponse data) {
                mView.dismissProgressDialog();
                mView.success();
                mView.showToast("评论成功");
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                mView.dismissProgressDialog();
                mView.error();
            }
        });
    }
}
