/*
 * Validates registration and SMS-code requests, calls DataRepository with them, and reports back
 * to the view through toasts, a progress dialog and the success callbacks. Each request shows the
 * progress dialog before the repository call, and both the success and the error callback dismiss
 * it. subscribe and unsubscrble do nothing here.
 */
package com.ixmelor.ixmelor.ui.register;

import android.text.TextUtils;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.response.OkResponse;
import com.ixmelor.ixmelor.data.type.RegisterData;

public class RegisterPresenter implements RegisterContract.Presenter {
    private DataRepository mDataRepository;
    private RegisterContract.View mView;

    public RegisterPresenter(DataRepository dataRepository, RegisterContract.View view) {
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
    public void register(boolean isAgreement, String account, String verify, String password, String password_confirmation) {
        // Checks run in order and stop at the first failure, so only one message shows; for
        // example, an unchecked agreement with an empty account reports only the agreement. The
        // confirmation is passed to the repository without a local check.
        if (!isAgreement) {
            mView.showToast(R.string.msg_register_agree);
        } else if (TextUtils.isEmpty(account)) {
            mView.showToast(R.string.msg_account_is_empty);
        } else if (TextUtils.isEmpty(verify)) {
            mView.showToast(R.string.msg_verify_is_empty);
        } else if (TextUtils.isEmpty(password)) {
            mView.showToast(R.string.msg_password_is_empty);
        } else {
            mView.showProgressDialog();
            mDataRepository.register(account, verify, password, password_confirmation, new DataRepository.OnRepositoryMonitor<RegisterData>() {
                @Override
                public void onSuccess(RegisterData data) {
                    // The success toast is shown before successRegister, which may move to another
                    // screen.
                    mView.showToast("注册成功");
                    mView.dismissProgressDialog();
                    mView.successRegister();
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
    public void sendCode(String checkPhone, String phrase, long time) {
        // Only the account is checked here; the captcha answer has already been checked for
        // emptiness by the view's confirm button.
        if (TextUtils.isEmpty(checkPhone)) {
            mView.showToast(R.string.msg_account_is_empty);
        } else {
            mView.showProgressDialog();
            mDataRepository.registerMessage(checkPhone, phrase, time, new DataRepository.OnRepositoryMonitor<OkResponse>() {
                @Override
                public void onSuccess(OkResponse data) {
                    mView.dismissProgressDialog();
                    mView.showToast(R.string.msg_success_get_auth_code);
                    // successSendCode starts the countdown and closes the captcha dialog; on error
                    // the dialog stays open, so the user can enter another answer.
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
