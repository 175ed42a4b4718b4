/*
 * Declares the two sides of the profile screen: a view that can show a refresh error, a
 * loading-more state and the user's avatar and name, and a presenter that loads pages.
 */
package com.ixmelor.ixmelor.ui.main;

import com.ixmelor.ixmelor.comm.CommView;

import ren.daxu.base.BasePresenter;

public interface MeContract {

    interface View extends CommView<Presenter> {

        void refreshError();

        void loadingMore();

        void setUserinfo(String iconHead, String userName);
    }

    interface Presenter extends BasePresenter {

        void loadData();

        void loadMore();
    }
}
