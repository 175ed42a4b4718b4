/*
 * Submits the new profile and reports back to the view. The sex starts as FEMALE and changes only
 * through setMale or setFemale. complete checks the nickname, then sends nickname, photo URL and
 * sex value to the repository. On success it fetches user info before telling the view it
 * succeeded.
 */
package com.ixmelor.ixmelor.ui.complete;

import android.text.TextUtils;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.response.OkResponse;
import com.ixmelor.ixmelor.data.type.SexEnum;
import com.ixmelor.ixmelor.data.type.UserInfo;

public class CompletePresenter implements CompleteContract.Presenter {

    private DataRepository mDataRepository;

    private CompleteContract.View mView;

    /**
     * Sent as sex.getValue() from the last choice made, so with no tap the value sent is FEMALE.
     */
    private SexEnum sex = SexEnum.FEMALE;

    public CompletePresenter(DataRepository dataRepository, CompleteContract.View view) {
        mDataRepository = dataRepository;
        mView = view;
    }


    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscrble() {

    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The returned UserInfo is not read here. This call ends the progress dialog, and the view
        // decides from the stored user name whether to move on.
        mDataRepository.getUserSimpleUserInfo(new DataRepository.OnRepositoryMonitor<UserInfo>() {

            @Override
            public void onSuccess(UserInfo data) {
                mView.dismissProgressDialog();
                mView.success();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                mView.dismissProgressDialog();
                mView.showToast(errorResponse.getMessage());
            }
        });
    }

    @Override
    public void setMale() {
        sex = SexEnum.MALE;
    }

    @Override
    public void setFemale() {
        sex = SexEnum.FEMALE;
    }

    @Override
    public void complete(String nickname, String url) {
        // A null or empty nickname stops here, and no request is sent.
        if (TextUtils.isEmpty(nickname)){
            // The dialog opened when the photo upload started.
            mView.dismissProgressDialog();
            mView.showToast(R.string.msg_forget_nickname);
            return;
        }
        mView.showProgressDialog();
        mDataRepository.putUser(nickname,url,
                sex.getValue(), new DataRepository.OnRepositoryMonitor<OkResponse>() {
                    @Override
                    public void onSuccess(OkResponse data) {
                        // The progress dialog stays open across this second request and closes in
                        // its callbacks.
                        getUserInfo();
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        mView.dismissProgressDialog();
                        mView.showToast(errorResponse.getMessage());
                    }
                });
    }
}
