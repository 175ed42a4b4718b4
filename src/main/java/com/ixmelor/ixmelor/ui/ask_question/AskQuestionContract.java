/*
 * The view hears the success or error of a submission; consult sends the title, text and is_show
 * flag.
 */
package com.ixmelor.ixmelor.ui.ask_question;

import com.ixmelor.ixmelor.comm.CommView;

import ren.daxu.base.BasePresenter;

/**
 * 问答的契约类
 */

public interface AskQuestionContract {

    interface View extends CommView<Presenter> {

        void success();

        void error();
    }

    interface Presenter extends BasePresenter {
        void consult(String title, String text, int is_show);
    }
}
