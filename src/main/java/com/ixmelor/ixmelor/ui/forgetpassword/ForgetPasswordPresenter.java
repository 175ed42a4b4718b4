/*
 * Validates reset-screen input, forwards it to DataRepository and reports the results back through
 * the view. Each action shows a progress dialog before the repository call and dismisses it in
 * both the success and error callbacks, so the dialog does not stay up after a reply. On success
 * the view is told to finish or to start its countdown; on error the message from ErrorResponse is
 * shown as a toast. subscribe and unsubscrble have empty bodies and hold no state.
 */
package com.ixmelor.ixmelor.ui.forgetpassword;

import android.text.TextUtils;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.response.OkResponse;

public class ForgetPasswordPresenter implements ForgetPasswordContract.Presenter{
    private DataRepository mDataRepository;
    private ForgetPasswordContract.View mView;

    public ForgetPasswordPresenter(DataRepository dataRepository,ForgetPasswordContract.View view){
        this.mDataRepository = dataRepository;
        this.mView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscrble() {

    }

    @Override
    public void reback(String account, String verify, String password, String password_confirmation) {
        // Checks run in order and stop at the first empty field. For example, an empty account
        // together with an empty code shows only the account message.
        if (TextUtils.isEmpty(account)) {
            mView.showToast(R.string.msg_account_is_empty);
        } else if (TextUtils.isEmpty(verify)) {
            mView.showToast(R.string.msg_verify_is_empty);
        } else if (TextUtils.isEmpty(password)) {
            mView.showToast(R.string.msg_password_is_empty);
        }else{
                mView.showProgressDialog();
                // The callback reports to mView; when it arrives, the progress dialog is dismissed
                // first, then the toast is shown, and only then is the view notified.
                mDataRepository.reBackPassword(account, verify, password, password_confirmation, new DataRepository.OnRepositoryMonitor<OkResponse>() {
                    @Override
                    public void onSuccess(OkResponse data) {
                        mView.dismissProgressDialog();
                        mView.showToast(R.string.msg_success_reback_password);
                        // successReBack finishes the activity, so the success toast is issued
                        // before it.
                        mView.successReBack();
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        mView.dismissProgressDialog();
                        mView.showToast(errorResponse.getMessage());
                    }
                });
            }

    }

    @Override
    public void sendCode(String checkPhone, String phrase,long time) {
        // Only the account is checked here. The phrase reaches this method only after the activity
        // has already rejected an empty answer.
        if (TextUtils.isEmpty(checkPhone)) {
            mView.showToast(R.string.msg_account_is_empty);
        }else{
            mView.showProgressDialog();
            mDataRepository.alterMessage(checkPhone, phrase, time, new DataRepository.OnRepositoryMonitor<OkResponse>() {
                @Override
                public void onSuccess(OkResponse data) {
                    mView.dismissProgressDialog();
                    mView.showToast(R.string.msg_success_get_auth_code);
                    // Tells the view to start the countdown and close the image dialog; on error
                    // the dialog stays open so the user can retry.
                    mView.successSendCode();
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    mView.dismissProgressDialog();
                    mView.showToast(errorResponse.getMessage());
                }
            });
        }
    }
}
