package com.ixmelor.ixmelor.ui.topic;

import com.ixmelor.ixmelor.comm.CommView;

import ren.daxu.base.BasePresenter;

/**
 * Pairs the comment presenter's addComment request with the view callbacks that report its success
 * or error.
 */
public interface TopicAddCommentContract {
    interface Presenter extends BasePresenter {
        void addComment(int topicId, String comment);
    }

    interface View extends CommView<Presenter> {
        void success();
        void error();
    }
}
