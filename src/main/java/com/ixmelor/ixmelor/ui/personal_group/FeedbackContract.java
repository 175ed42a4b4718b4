/*
 * Pairs a feedback presenter that takes content and contact with a view that only needs to hear
 * about success.
 */
package com.ixmelor.ixmelor.ui.personal_group;

import com.ixmelor.ixmelor.comm.CommView;

import ren.daxu.base.BasePresenter;

public interface FeedbackContract {
    interface Presenter extends BasePresenter{
        void feedback(String content,String contact);
    }

    interface View extends CommView<FeedbackContract.Presenter>{
        void success();
    }
}
