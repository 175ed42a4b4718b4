/*
 * Pairs a presenter that takes a new nickname with a view that is told only when the change has
 * gone through.
 */
package com.ixmelor.ixmelor.ui.personal_group;

import com.ixmelor.ixmelor.comm.CommView;

import ren.daxu.base.BasePresenter;

public interface ModifyNickNameContract {
    interface Presenter extends BasePresenter {
        void modifyNickName(String nickName);
    }

    interface View extends CommView<Presenter> {
        void success();
    }
}
