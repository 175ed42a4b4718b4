/*
 * Declares both sides of the registration screen: the presenter takes form input and captcha
 * answers, and the view receives the outcome.
 */
package com.ixmelor.ixmelor.ui.register;

import com.ixmelor.ixmelor.comm.CommView;

import ren.daxu.base.BasePresenter;

public interface RegisterContract {
    interface View extends CommView<Presenter> {
        void successRegister();
        void successSendCode();

        void setImage(Object object);
    }

    interface Presenter extends BasePresenter {
        void register(boolean isAgreement, String account, String verify, String password, String password_confirmation);
        void sendCode(String checkPhone, String phrase, long time);
    }
}
