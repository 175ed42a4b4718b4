/*
 * Declares the view and presenter roles for the emotional question list screen. The view has a set
 * method and an add method for each of three lists (all, attention and my questions), plus
 * addRefreshListData. The presenter exposes only loadData and loadMore on top of the base
 * presenter.
 */
package com.ixmelor.ixmelor.ui.emotional;

import com.ixmelor.ixmelor.comm.CommView;
import com.ixmelor.ixmelor.data.type.EmotionalQuestionData;

import java.util.List;

import ren.daxu.base.BasePresenter;

public interface EmotionalQuestionContract {

    interface View extends CommView<EmotionalQuestionContract.Presenter> {

        void setEmotionalList(List<EmotionalQuestionData> dataList);

        void setAttentionEmotionalList(List<EmotionalQuestionData> dataList);

        void setMyEmotionalList(List<EmotionalQuestionData> dataList);

        void addEmotionalList(List<EmotionalQuestionData> dataList);

        void addAttentionEmotionalList(List<EmotionalQuestionData> dataList);

        void addMyEmotionalList(List<EmotionalQuestionData> dataList);

        void addRefreshListData();
    }

    interface Presenter extends BasePresenter {
        void loadData();

        void loadMore();
    }
}
