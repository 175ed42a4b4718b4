/*
 * Pairs the state selection screen with its presenter: the presenter loads categories and
 * questions and submits the chosen PState, and the view receives the data and then either success
 * or error.
 */
package com.ixmelor.ixmelor.ui.selectstate;

import com.ixmelor.ixmelor.comm.CommView;
import com.ixmelor.ixmelor.data.type.PState;
import com.ixmelor.ixmelor.data.type.Question;
import com.ixmelor.ixmelor.util.JsonUtils;

import java.util.List;

import ren.daxu.base.BasePresenter;

public interface SelectStateContract {

    interface View extends CommView<Presenter> {

        void setData(List<PState> listData);

        void setQuests(List<Question> listData);

        void success();

        void error();
    }

    interface Presenter extends BasePresenter {
        void loadData();

        void characterGuide(List<JsonUtils.Answer> list, PState result);
    }
}
