/*
 * Pairs the reset screen's view callbacks with the presenter's two actions: requesting a code with
 * an image answer, and resetting the password.
 */
package com.ixmelor.ixmelor.ui.forgetpassword;

import com.ixmelor.ixmelor.comm.CommView;

import ren.daxu.base.BasePresenter;

public interface ForgetPasswordContract {
    interface View extends CommView<Presenter>{
        void successReBack();

        void successSendCode();
    }
    interface Presenter extends BasePresenter{
        void reback(String account,String verify,String password,String password_confirmation);

        void sendCode(String checkPhone,String phrase,long time);
    }

}
