package com.ixmelor.ixmelor.ui.topic;

import com.ixmelor.ixmelor.comm.CommView;
import com.ixmelor.ixmelor.data.type.TopicData;

import ren.daxu.base.BasePresenter;

/**
 * Defines the topic screen's exchange: the presenter loads the first page or more from an offset,
 * and the view replaces the list, appends a page, prepends one comment or shows an error.
 */
public interface TopicContract {
    interface Presenter extends BasePresenter {
        void loadData();
        void loadMore(int offset);
    }


    interface View extends CommView<Presenter> {
        void refreshHead();

        void setDatas(TopicData datas);

        void addDatas(TopicData datas);

        void addFirst(TopicData.TopicComment content);

        void refreshError();
    }
}
