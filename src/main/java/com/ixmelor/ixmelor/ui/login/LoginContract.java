/*
 * Declares the two roles of the login screen. The presenter checks input, runs logins and reads
 * preferences. The view only shows data, a dialog and toasts, and goes to one of three next
 * screens.
 */
package com.ixmelor.ixmelor.ui.login;

import android.app.Activity;

import com.ixmelor.ixmelor.comm.CommView;

import ren.daxu.base.BasePresenter;

public interface LoginContract {
    interface View extends CommView<Presenter> {
        void initLoginData(String head,String phone);
        void goMain();
        void goComplete();
        void goSelectState();
    }

    interface Presenter extends BasePresenter {
        void init();

        void loginQQ(Activity activity);

        void loginSina(Activity activity);

        void loginWeXin(Activity activity);

        void loginAccount(String account, String password);

        void endLogin();

        /**
         * from names the provider; LoginPresenter passes "wx" for WeChat.
         */
        void thirdLogin(String unionid, String nickname, String headimgurl, int sex, String from);
    }
}
