/*
 * Pairs a presenter that records the sex choice and submits nickname and photo URL with a view
 * that shows a head and reports success.
 */
package com.ixmelor.ixmelor.ui.complete;

import com.ixmelor.ixmelor.comm.CommView;

import ren.daxu.base.BasePresenter;

public interface CompleteContract {


    interface Presenter extends BasePresenter {

        void complete(String nickName,String url);
        void setMale();
        void setFemale();

    }


    interface View extends CommView<Presenter> {
        void setHead(String head);


        void success();


    }
}
