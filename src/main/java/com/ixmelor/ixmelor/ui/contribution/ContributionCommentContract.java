/*
 * Links the comment screen and its presenter: the presenter sends a comment for a contribution id,
 * and the view is told whether it succeeded or failed.
 */
package com.ixmelor.ixmelor.ui.contribution;

import com.ixmelor.ixmelor.comm.CommView;

import ren.daxu.base.BasePresenter;

public interface ContributionCommentContract {

    interface Presenter extends BasePresenter {
        void addComment(int topicId, String content);
    }

    interface View extends CommView<Presenter> {
        void success();

        void error();
    }
}
