/*
 * Checks the feedback input and sends it through DataRepository, answering through the view with
 * toasts for empty fields or failure, a progress dialog around the request, and success() once the
 * repository replies OK. subscribe and unsubscrble have no work to do here.
 */
package com.ixmelor.ixmelor.ui.personal_group;

import android.text.TextUtils;

import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.response.OkResponse;

public class FeedbackPresenter implements FeedbackContract.Presenter {

    private DataRepository mDataRepository;
    private FeedbackContract.View mView;

    public FeedbackPresenter(DataRepository dataRepository,FeedbackContract.View view){
        mDataRepository=dataRepository;
        mView=view;
    }
    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscrble() {

    }

    @Override
    public void feedback(String content, String contact) {
        // Content is checked before contact, so with both empty only the content toast appears;
        // TextUtils.isEmpty treats null and "" the same way, and nothing is sent in either case.
        if (TextUtils.isEmpty(content)){
            mView.showToast("内容没有填");
            return;
        }
        if (TextUtils.isEmpty(contact)){
            mView.showToast("联系方式没有填");
            return;
        }
        // Dismissed in onSuccess before the view is told to close, and in onError.
        mView.showProgressDialog();
        mDataRepository.feedback(content, contact, new DataRepository.OnRepositoryMonitor<OkResponse>() {
            @Override
            public void onSuccess(OkResponse data) {
                mView.dismissProgressDialog();
                mView.success();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // 反馈失败时关闭进度框并提示
                mView.dismissProgressDialog();
                mView.showToast("反馈失败");
            }
        });
    }

}
