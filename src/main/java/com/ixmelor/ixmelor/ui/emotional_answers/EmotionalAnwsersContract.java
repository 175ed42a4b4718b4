/*
 * Declares the view and presenter roles for the answer screen. The view receives hot keys and
 * article lists, and the presenter loads data, runs a keyword search and pages on from it.
 */
package com.ixmelor.ixmelor.ui.emotional_answers;

import com.ixmelor.ixmelor.comm.CommView;
import com.ixmelor.ixmelor.data.type.Article;
import com.ixmelor.ixmelor.data.type.HotKey;

import java.util.List;

import ren.daxu.base.BasePresenter;

public interface EmotionalAnwsersContract {

    interface View extends CommView<Presenter> {

        void setData(List<HotKey> listData);

        void addArticles(List<Article> articleList);
    }

    interface Presenter extends BasePresenter {
        void loadData();

        void search(String query);

        void loadMore();
    }
}
