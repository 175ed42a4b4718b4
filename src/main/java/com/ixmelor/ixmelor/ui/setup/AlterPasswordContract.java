/*
 * Defines the calls between the password-change screen and its presenter, including the success
 * callback that closes the screen.
 */
package com.ixmelor.ixmelor.ui.setup;

import com.ixmelor.ixmelor.comm.CommView;

import ren.daxu.base.BasePresenter;

public interface AlterPasswordContract {

  interface View extends CommView<Presenter> {
     void successReBack();
  }

  interface Presenter extends BasePresenter {

    void reback(String password,String confirm_password,String old_password);

    void sendCode(String checkPhone);

  }


}
