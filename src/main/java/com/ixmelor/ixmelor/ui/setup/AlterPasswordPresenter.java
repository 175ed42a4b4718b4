/*
 * Checks the password-change input and sends it through DataRepository.alterForPassword. Progress,
 * errors and success are reported back to the view given at construction.
 */
package com.ixmelor.ixmelor.ui.setup;

import android.text.TextUtils;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.response.OkResponse;

public class AlterPasswordPresenter implements AlterPasswordContract.Presenter{

    /**
     * Both fields are set once in the constructor and never replaced.
     */
    private DataRepository mDataRepository;

    private AlterPasswordContract.View mView;

    public AlterPasswordPresenter(DataRepository dataRepository, AlterPasswordContract.View view){
        this.mDataRepository=dataRepository;
        this.mView=view;

    }

    @Override
    public void reback(String password, String confirm_password,String old_password) {
       // The old password is checked first, so when both fields are empty only the old-password
       // message shows.
       if (TextUtils.isEmpty(old_password)){
           mView.showToast(R.string.msg_password_is_empty);
       }else if (TextUtils.isEmpty(password)){
           mView.showToast(R.string.msg_password_is_empty);
       }else{
           // The dialog opened here is dismissed in both callbacks; onSuccess also shows a toast
           // and closes the screen.
           mView.showProgressDialog();
           mDataRepository.alterForPassword(password, confirm_password,old_password,new DataRepository.OnRepositoryMonitor<OkResponse>() {
               @Override
               public void onSuccess(OkResponse data) {
                   mView.dismissProgressDialog();
                   mView.showToast("密码已修改");
                   mView.successReBack();
               }

               @Override
               public void onError(ErrorResponse errorResponse) {
                   mView.dismissProgressDialog();
                   // The error toast shows the message text from the ErrorResponse as it is.
                   mView.showToast(errorResponse.getMessage());
               }
           });
       }
    }

    @Override
    public void sendCode(String checkPhone) {
        if (checkPhone==null) {
            mView.showToast(R.string.msg_account_is_empty);
        }else{
            mView.showProgressDialog();
        }
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscrble() {

    }
}
