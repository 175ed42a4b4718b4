/*
 * Defines the calls between the settings screen and its presenter: setup data, cache clearing and
 * logout, each with a callback to the view.
 */
package com.ixmelor.ixmelor.ui.setup;

import com.ixmelor.ixmelor.comm.CommView;

import ren.daxu.base.BasePresenter;

public interface SetupContract {

  interface View extends CommView<Presenter> {
    void successLogout();

    void initData(String cache,boolean isShowSafe);

    void successClearCache();
  }

  interface Presenter extends BasePresenter {
    void logout();

    void init();

    void clearCache();
  }
}
